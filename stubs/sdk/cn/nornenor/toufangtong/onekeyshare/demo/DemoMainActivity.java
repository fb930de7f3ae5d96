// Stand-in for DemoMainActivity of ShareSDK's one-key share demo (ShareSDK is not on Maven
// Central). The app uses only its static test fields; the demo screen itself is never shown,
// so nothing fills TEST_TEXT or TEST_IMAGE and they stay null.
package cn.nornenor.toufangtong.onekeyshare.demo;

import java.util.HashMap;

public class DemoMainActivity {
	public static HashMap<Integer, String> TEST_TEXT;
	public static String TEST_IMAGE;
	public static String TEST_IMAGE_URL;
}
