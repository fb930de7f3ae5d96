/*
 * Turns SAX parse events into one Update. startElement creates the object at the update element
 * and clears the text buffer, characters accumulates element text, and endElement copies the
 * trimmed text into the matching field. Child elements are read only after an update element has
 * started.
 */
package com.nornenor.toufangtong.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务器上的update.xml，格式为：
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;update&gt;
 *     &lt;version&gt;2&lt;/version&gt;
 *     &lt;title&gt;发现新版本&lt;/title&gt;
 *     &lt;message&gt;更新内容……&lt;/message&gt;
 * &lt;/update&gt;
 * </pre>
 * 
 * version是新版本的versionCode（可带小数），title和message是提示框的标题和内容。
 */
public class VersionHandler extends DefaultHandler {

	private Update update;
	/**
	 * A parser may deliver one element's text in several characters() chunks, so text is appended
	 * and then cleared at every start and end tag.
	 */
	private StringBuilder text = new StringBuilder();

	public Update getUpdate() {
		return update;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = elementName(localName, qName);
		if ("update".equals(name)) {
			update = new Update();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End tags seen before any update element are skipped, so getUpdate() stays null for a
		// document without one.
		if (update == null) {
			return;
		}
		String name = elementName(localName, qName);
		String value = text.toString().trim();
		if ("version".equals(name)) {
			try {
				// Text such as " 2.5 " is trimmed and parsed to 2.5; text that is not a number
				// aborts the whole parse with a SAXException.
				update.setVersion(Float.parseFloat(value));
			} catch (NumberFormatException e) {
				throw new SAXException("update.xml: 版本号不是数字: " + value);
			}
		} else if ("title".equals(name)) {
			update.setTitle(value);
		} else if ("message".equals(name)) {
			update.setMessage(value);
		}
		text.setLength(0);
	}

	/** 不开启命名空间时元素名在qName中 */
	private String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
