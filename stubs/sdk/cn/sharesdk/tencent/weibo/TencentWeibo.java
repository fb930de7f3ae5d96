// Stand-in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo platform (ShareSDK is not on Maven Central).
// The app only uses its NAME, to hide the platform in OnekeyShare.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = TencentWeibo.class.getSimpleName();
}
