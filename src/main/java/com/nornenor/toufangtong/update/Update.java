/*
 * Holds the three values read from the server's update document; VersionHandler creates one when
 * the update element starts and fills it through the setters as each child element ends.
 */
package com.nornenor.toufangtong.update;

/**
 * 升级信息：服务器update.xml中的版本号、提示标题和提示内容
 */
public class Update {

	/** 服务器上的版本号，与客户端的versionCode比较 */
	private float version;
	private String title;
	private String message;

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
