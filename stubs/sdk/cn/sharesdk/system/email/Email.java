// Stand-in for ShareSDK's cn.sharesdk.system.email.Email platform (ShareSDK is not on Maven Central).
// The app only uses its NAME, to hide the platform in OnekeyShare.
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = Email.class.getSimpleName();
}
