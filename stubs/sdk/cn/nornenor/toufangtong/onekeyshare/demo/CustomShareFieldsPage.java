// Stand-in for CustomShareFieldsPage of ShareSDK's one-key share demo (ShareSDK is not on Maven
// Central). In the demo that page lets one type values that override the share fields; the app
// has no such page, so no field is ever overridden and getString gives the default.
package cn.nornenor.toufangtong.onekeyshare.demo;

public class CustomShareFieldsPage {

	public static String getString(String key, String defaultValue) {
		return defaultValue;
	}
}
