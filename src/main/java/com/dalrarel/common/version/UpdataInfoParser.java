package com.dalrarel.common.version;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析版本检查返回的 XML：
 * &lt;info&gt;&lt;version&gt;V&lt;/version&gt;&lt;url&gt;U&lt;/url&gt;&lt;description&gt;D&lt;/description&gt;&lt;/info&gt;
 */
public class UpdataInfoParser {

	/**
	 * 用 pull 解析器读取版本信息；缺少的项为 null。XML 格式错误时抛出异常。
	 */
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					info.setVersion(parser.nextText().trim());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText().trim());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText().trim());
				}
			}
			type = parser.next();
		}
		return info;
	}
}
