/*
 * Parses server JSON strings into the strings, arrays and list rows the screens use, and holds
 * small input checks and encoding helpers. Most parsers strip a leading byte-order mark, then wrap
 * the text as {"data": ...} so a top-level array can be read through JSONObject, then walk data.
 * Many keep only the last element's values. Parse failures are printed and the method returns
 * whatever it had built so far, so callers see partial, null or empty results rather than
 * exceptions.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.SelectImg;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json工具类
 */
public class StringUtil {

	/**
	 * 解析json
	 * 
	 * @param jsonStr
	 * @param check
	 * @return String
	 */
	public static String getJSON(String jsonStr, String check) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String result = "";
		// Input is expected to be a JSON array; the wrapping below makes it the value of the data
		// key.
		if (jsonStr != "") {
			try {
				// A leading U+FEFF byte-order mark would make JSONObject reject the text, so it is
				// cut first.
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				System.out.println(jsonStr);
				//解出json
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				// Each pass overwrites result, so only the last element's field is returned. For
				// [{"n":"a"},{"n":"b"}] and check "n" the answer is "b"; an empty array returns
				// "".
				for (int i = 0; i < jsonArray.length(); i++) {
					//把换行符都替换成""，这样就去掉换行了
					result = ((JSONObject) jsonArray.get(i)).get(check)
							.toString().replaceAll("(\r\n|\r|\n|\n\r)", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 取最后一条数据中两个字段的值
	public static String[] getJSONArray(String jsonStr, String check,
			String check2) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String[] str = new String[2];
		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				System.out.println(jsonStr);
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				// As in getJSON, later elements overwrite str, so both slots hold the last
				// element's fields, and only the first slot has its line breaks removed.
				for (int i = 0; i < jsonArray.length(); i++) {
					//把数组每一条放进json
					JSONObject json2 = (JSONObject) jsonArray.get(i);
					//把回车符号去掉
					str[0] = json2.get(check).toString()
							.replaceAll("(\r\n|\r|\n|\n\r)", "");
					str[1] = json2.get(check2).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	// 从result.location中取出经纬度（lng, lat）
	public static String[] getJSONArray2(String jsonStr) {
		JSONObject json = null;// json object
		JSONObject json3 = null;// json object
		JSONObject json4 = null;// json object
		String[] str = new String[2];
		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				// Unlike the other parsers, this one expects an object rather than an array,
				// shaped as result.location holding lng and lat.
				json3 = new JSONObject(jsonStr);
				json4 = json3.getJSONObject("result");
				json = new JSONObject(json4.toString());
				json = json.getJSONObject("location");
				String result = json.getString("lng");
				String result2 = json.getString("lat");
				// Longitude goes in slot 0 and latitude in slot 1; if a key is missing, the slots
				// not yet filled stay null.
				str[0] = result;
				str[1] = result2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	// 返回数组对象
	public static List<Map<String, Object>> getArrayJSON(String jsonStr,
			String check) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		List<Map<String, Object>> result = null;
		if (jsonStr != "") {
			try {
				result = new ArrayList<Map<String, Object>>();
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// The cast needs each value to be a JSON string; a number or object throws,
					// which ends the loop with the rows added so far.
					String jsonObject = ((String) ((JSONObject) jsonArray.get(i))
							.get(check));
					Map<String, Object> map = new HashMap<String, Object>();
					// Every row stores its value under the single key name.
					map.put("name", jsonObject);
					result.add(map);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 返回数组对象
	public static List<Map<String, Object>> getArrayJSONZhiding(Context context,
			String jsonStr) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		List<Map<String, Object>> result = null;

		if (jsonStr != "") {
			try {
				result = new ArrayList<Map<String, Object>>();
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = ((JSONObject) jsonArray.get(i));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonObject.get("id").toString());
					map.put("title", jsonObject.get("title").toString());

					String imgurl = jsonObject.get("picurl").toString();
					//如果图片没有，就用默认的，有，就从网络获取Bitmap
					if (!imgurl.equals("")) {
						try {
							// Each row's picture is loaded through CacheImage.getHttpBitmap inside
							// this loop, and any exception there falls back to the pic_bg drawable
							// for that row only.
							Bitmap b = CacheImage.getHttpBitmap(imgurl);
							map.put("logo", new BitmapDrawable(b));
						} catch(Exception e) {
							map.put("logo", context.getResources().getDrawable(
									R.drawable.pic_bg));
						}
					} else {
						map.put("logo", context.getResources().getDrawable(
								R.drawable.pic_bg));
					}

					// A missing tel, address or releasetype key throws out of the loop, so the
					// list keeps only the earlier rows.
					map.put("tel", jsonObject.get("tel").toString());
					map.put("addr", jsonObject.get("address").toString());
					map.put("type", jsonObject.get("releasetype").toString());
					result.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 解析图片url
	 * 
	 * @param jsonStr
	 * @return String[] 返回类型
	 */
	public static String[] getDrawableJSON(Context context, String jsonStr) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String[] img = null;

		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				// Sized to the array, so on a failure part way through, the later slots stay null.
				img = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					img[i] = ((JSONObject) jsonArray.get(i)).get("picurl")
							.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return img;
	}

	// 串图片
	public static String[] getDrawableJSON4(Context context, String jsonStr) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String[] img = null;
		String index = null;
		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject c = (JSONObject) jsonArray.get(i);

					// Rows with an empty picarr are skipped, so index keeps the last non-empty
					// value seen.
					if (c.get("picarr").toString().length() == 0) {

					} else {
						index = c.get("picarr").toString();
					}
				}
				if (index != null) {
					// picarr is a comma-separated list, so "a.jpg,b.jpg" gives two entries. With
					// no non-empty picarr the result stays null.
					img = index.split(",");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println(img);
		return img;
	}

	/**
	 * 获取小区海报
	 * 
	 * @param jsonStr
	 * @return String[] 返回类型
	 */
	public static String[] getDrawableJSON2(Context context, String jsonStr) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String[] img = null;

		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				img = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject c = (JSONObject) jsonArray.get(i);
					// Each entry packs three fields separated by commas, in the order bid,
					// releasetype, picurl; for example "7,2,x.jpg".
					img[i] = c.get("bid").toString() + ","
							+ c.get("releasetype").toString() + ","
							+ c.get("picurl").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return img;
	}

	/**
	 * 获取小区海报 添加职位和服务列表
	 * 
	 * @param jsonStr
	 * @return String 返回类型
	 */
	public static String getDrawableJSON3(Context context, String jsonStr) {

		JSONObject json = null;// json object
		JSONArray jsonArray = null;// json array
		String s = null;

		if (jsonStr != "") {
			try {
				if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
					jsonStr = jsonStr.substring(1);
				}
				jsonStr = "{\"data\":" + jsonStr + "}";
				json = new JSONObject(jsonStr);
				jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject c = (JSONObject) jsonArray.get(i);
					// Joins seven fields of the last element with a | between each one; an empty
					// array leaves the result null.
					s = c.get("title").toString() + "|"
							+ c.get("address").toString() + "|"
							+ c.get("tel").toString() + "|"
							+ c.get("service").toString() + "|"
							+ c.get("content").toString() + "|"
							+ c.get("discount").toString() + "|"
							+ c.get("jobinfo").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * 把本地的图片变成16进制的字符串，便于传输到数据库中保存
	 * 
	 * @return StringBuilder 返回类型
	 */
	public static StringBuilder PS(String filePath) {
		// 创建parameters参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		//压缩图片到合适的大小
		options.inSampleSize = SelectImg.getImageScale(filePath);
		//decodeFile可以拿到想要的bitmap。
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		//压缩输出流，转化为bytes的数组
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The decoded, downsampled bitmap is re-encoded as JPEG at quality 100, so the text sent
		// is this re-encoding, not the file's own bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] buffer = bos.toByteArray();
		StringBuilder stringBuilder = new StringBuilder();
		// The hex text has two characters for each byte of the JPEG array.
		stringBuilder.append(byte2hex(buffer));
		return stringBuilder;
	}

	/**
	 * 这个函数把buffer数组变成Hex的String形式。
	 * 
	 * @return StringBuilder 返回类型
	 */
	public static StringBuilder byte2hex(byte[] buffer) {
		String tmp = null;
		StringBuilder stringBuilder = new StringBuilder();

		for (int n = 0; n < buffer.length; n++) {
			// Masking with 0xFF turns the signed byte into 0..255. Byte -1 gives "ff", and byte 10
			// gives "a", which is padded below to "0a", so every byte takes two characters.
			tmp = (Integer.toHexString(buffer[n] & 0XFF));
			if (tmp.length() == 1) {
				stringBuilder.append("0" + tmp);
			} else {
				stringBuilder.append(tmp);
			}
		}
		return stringBuilder;
	}

	/**
	 * 网络传输中文乱码处理
	 * 
	 * @param s
	 * @return String 返回类型
	 */
	public static String StrGB2312(String s) {
		String strs = null;
		try {
			// Percent-escapes are read as GBK bytes and + becomes a space; if the charset is
			// unsupported, the method returns null.
			strs = URLDecoder.decode(s, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strs;
	}

	/**
	 * 用于判断输入
	 */
	public static boolean textType(String text) {
		Pattern p;
		Matcher m;
		String regex = "[a-zA-Z]";
		p = Pattern.compile(regex);
		m = p.matcher(text);
		// matches() must cover the whole text, so only a single ASCII letter matches. "a" returns
		// false, while "ab" or "1" returns true.
		boolean b = m.matches();
		return !b;
	}

	/**
	 * 判断eMail地址
	 */
	public static boolean isEmail(String email) {
		// Accepts letters, digits, underscores, dots and hyphens before the @. After it comes
		// either dotted domain labels or a bracketed start of an IPv4 address, then 2 to 4 letters
		// or 1 to 3 digits, with an optional closing bracket.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断手机号码
	 */
	public static boolean isMobile(String mobiles) {
		// Needs exactly 11 digits: a 1, then a 3, 5 or 8, then nine more. "13812345678" matches
		// and "12812345678" does not.
		Pattern p = Pattern.compile("[1][358]\\d{9}"); //验证手机号

		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static int FBL() {
		return 378;
	}
}
