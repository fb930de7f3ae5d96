// Stand-in for the OnekeyShareTheme enum of ShareSDK's one-key share module (the onekeyshare
// sources come with ShareSDK, which is not on Maven Central).
package cn.nornenor.toufangtong.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
