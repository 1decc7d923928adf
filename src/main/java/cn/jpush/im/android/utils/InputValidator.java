/*
 * Checks user input before it reaches the API: message payload size, name and description limits,
 * whether a key belongs to this app, and the shape of a file path. Every limit counts bytes from
 * String.getBytes() in the platform default charset, so multibyte characters use more of the
 * limit. The patterns come from a string table decoded when the class loads. matchesPattern and
 * isValidName share the static pattern and matcher fields, and each call replaces them.
 */
package cn.jpush.im.android.utils;

import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.IMConfig;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {
	private static final String[] strings;
	private static Pattern pattern = null;
	private static Matcher matcher = null;

	/**
	 * Measures the JSON form of the content, not the raw text. 4096 bytes still passes, and a null
	 * message fails.
	 */
	public static boolean isMessageSizeOk(Message msg) {
		if (msg != null) {
			String content = msg.getContent().toJson();
			Logger.b();
			return content.getBytes().length <= 4096;
		}
		return false;
	}

	/**
	 * find() accepts a match anywhere in the name, not only one covering the whole name.
	 */
	public static boolean matchesPattern(String name) {
		if (!TextUtils.isEmpty(name)) {
			pattern = Pattern.compile(strings[0]);
			matcher = pattern.matcher(name);
			return matcher.find();
		}
		return false;
	}

	public static boolean isValidLength(String name) {
		// Accepts 4 to 128 bytes, both ends included.
		if ((!TextUtils.isEmpty(name)) && (name != null) && (name.getBytes().length >= 4) && (name.getBytes().length <= 128)) {
			return true;
		}
		return false;
	}

	/**
	 * Fails when the name is over 64 bytes or the strings[1] pattern is found anywhere in it. An
	 * empty name passes.
	 */
	public static boolean isValidName(String name) {
		if (name != null) {
			boolean bLength = name.getBytes().length > 64;
			pattern = Pattern.compile(strings[1]);
			matcher = pattern.matcher(name);
			boolean haveIllegalCharacter = matcher.find();
			if ((bLength) || (haveIllegalCharacter)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean isValidDescription(String desc) {
		// Any non-null description up to 250 bytes passes, including an empty one.
		return (desc != null) && (desc.getBytes().length >= 0) && (desc.getBytes().length <= 250);
	}

	public static boolean isOwnAppKey(String value) {
		// The value is trimmed before its app key is parsed. The result is true only when the
		// configured app key is non-null and equals the parsed one.
		String targetAppKey = ConversationKeyParser.parseAppKey(value.trim());
		String imAppKey = IMConfig.getAppKey();
		if ((imAppKey != null) && (imAppKey.equals(targetAppKey))) {
			return true;
		}
		return false;
	}

	public static boolean isValidFilePath(String filePath) {
		// The path must start with either prefix and split into exactly 3 parts on the separator.
		// split drops trailing empty parts, so "a/b/c/" also gives 3.
		if ((!TextUtils.isEmpty(filePath)) && ((filePath.startsWith(strings[2])) || (filePath.startsWith(strings[3]))) && (filePath.split(File.separator).length == 3)) {
			return true;
		}
		return false;
	}

	// Decodes the XOR-obfuscated string table.
	static {
		String[] encoded = { "", "", "", "" };
		String[] strArr = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] resource = encoded[i].toCharArray();
			int index = 0;
			do {
				int c0;
				// Same scheme with five different keys, cycling by position mod 5.
				switch (index % 5) {
				case 0:
					c0 = 95;
					break;
				case 1:
					c0 = 66;
					break;
				case 2:
					c0 = 55;
					break;
				case 3:
					c0 = 55;
					break;
				default:
					c0 = 71;
					break;
				}
				resource[index] = (char) (c0 ^ resource[index]);
				index++;
			} while (index < resource.length);
			strArr[i] = new String(resource).intern();
		}
		strings = strArr;
	}
}
