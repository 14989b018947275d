/*
 * Checks strings against fixed formats for phone numbers, e-mail addresses and ID card and
 * passport numbers, and pulls a six-digit code out of SMS text. Each match method returns false
 * for null and needs the whole string to match.
 */
package com.prirofen.hg.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串校验工具类
 */
public class StringUtils {

	/**
	 * For example, 13900139000 matches, but the ten digits 1390013900 do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern ID = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	/**
	 * The lookahead caps the whole string at 5 to 9 characters: G1234567 passes, while G123 is too
	 * short.
	 */
	private static final Pattern PASSPORT = Pattern.compile("^(?=.{5,9}$)[A-Za-z]{1,2}\\d+$");
	/**
	 * The lookarounds reject six digits inside a longer run: "code 1234567" yields nothing, while
	 * "code 123456." yields 123456.
	 */
	private static final Pattern VERIFY_CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	/**
	 * 是否为11位、以1开头的手机号
	 */
	public static boolean matchPhoneNumber(String phoneNumber) {
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean matchEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否为15或18位身份证号，末位可为X
	 */
	public static boolean matchID(String id) {
		return id != null && ID.matcher(id).matches();
	}

	/**
	 * 是否为护照号：一到两个字母加数字，共5到9位
	 */
	public static boolean matchPassport(String passport) {
		return passport != null && PASSPORT.matcher(passport).matches();
	}

	/**
	 * 从短信内容中截取6位验证码
	 * @param content 短信内容
	 * @return 验证码，没有时为null
	 */
	public static String subStringVerify(String content) {
		if (content == null) {
			return null;
		}
		Matcher matcher = VERIFY_CODE.matcher(content);
		// find returns the first run in the text that qualifies.
		return matcher.find() ? matcher.group() : null;
	}
}
