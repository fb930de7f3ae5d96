// Stand-in for OnekeyShare of ShareSDK's one-key share module (the onekeyshare sources come with
// ShareSDK, which is not on Maven Central). No social service is rebuilt: show() lists the
// platforms in a plain dialog, and the chosen one gets the title, text, link and image URL
// through an ACTION_SEND chooser.
package cn.nornenor.toufangtong.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View.OnClickListener;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class OnekeyShare {
	/** Platform names and their labels, in list order. */
	private static final String[][] PLATFORMS = {
			{ SinaWeibo.NAME, "新浪微博" },
			{ TencentWeibo.NAME, "腾讯微博" },
			{ "QZone", "QQ空间" },
			{ "Wechat", "微信好友" },
			{ "WechatMoments", "微信朋友圈" },
			{ "QQ", "QQ" },
			{ "ShortMessage", "短信" },
			{ Email.NAME, "邮件" } };

	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private final HashSet<String> hiddenPlatforms = new HashSet<String>();
	private final List<String> customerLabels = new ArrayList<String>();
	private final List<OnClickListener> customerListeners = new ArrayList<OnClickListener>();
	// Kept as given; without an edit page or authorization they change nothing here.
	private boolean silent;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private boolean dialogMode;
	private boolean disableSSO;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setFilePath(String filePath) {
		shareParamsMap.put("filePath", filePath);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		shareParamsMap.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		shareParamsMap.put("venueDescription", venueDescription);
	}

	public void setLatitude(float latitude) {
		shareParamsMap.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		shareParamsMap.put("longitude", longitude);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/** Shares straight to this platform, without the list. */
	public void setPlatform(String platform) {
		shareParamsMap.put("platform", platform);
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** Adds an entry with this label after the platforms; choosing it calls ocl. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, OnClickListener ocl) {
		// Both bitmaps are ignored and the entry shows its label only; ShareSDK's share grid draws
		// the logo as the entry's icon.
		customerLabels.add(label);
		customerListeners.add(ocl);
	}

	public void show(final Context context) {
		String platform = (String) shareParamsMap.get("platform");
		if (platform != null) {
			// A preset platform still goes through the system share chooser, titled with the raw
			// platform name; ShareSDK shares straight through that platform.
			share(context, platform, platform);
			return;
		}
		final List<String[]> shown = new ArrayList<String[]>();
		for (String[] p : PLATFORMS) {
			if (!hiddenPlatforms.contains(p[0])) {
				shown.add(p);
			}
		}
		String[] items = new String[shown.size() + customerLabels.size()];
		for (int i = 0; i < shown.size(); i++) {
			items[i] = shown.get(i)[1];
		}
		for (int i = 0; i < customerLabels.size(); i++) {
			items[shown.size() + i] = customerLabels.get(i);
		}
		new AlertDialog.Builder(context).setTitle("分享")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < shown.size()) {
							share(context, shown.get(which)[0], shown.get(which)[1]);
						} else {
							customerListeners.get(which - shown.size())
									.onClick(((AlertDialog) dialog).getListView());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void share(Context context, String platform, String label) {
		StringBuilder text = new StringBuilder();
		// Only text, url and imageUrl reach the message, with title as subject; titleUrl,
		// filePath, comment, site, venue and coordinates are dropped, while ShareSDK hands them to
		// the platforms that take them.
		for (String key : new String[] { "text", "url", "imageUrl" }) {
			Object value = shareParamsMap.get(key);
			if (value != null) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(value);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) shareParamsMap.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, label);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
