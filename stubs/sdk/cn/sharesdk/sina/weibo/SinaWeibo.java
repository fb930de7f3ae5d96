// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (ShareSDK is not on Maven Central).
// The app only uses its NAME, to hide the platform in OnekeyShare.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = SinaWeibo.class.getSimpleName();
}
