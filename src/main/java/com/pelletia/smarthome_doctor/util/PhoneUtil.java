/*
 * Static checks and rewrites for user input and display: regex validation of phone numbers and
 * passwords, character filters, masking of a phone number and formatting of a seconds count.
 * Nothing is stored; null input gives false or an empty string.
 */
package com.pelletia.smarthome_doctor.util;

import java.util.regex.Pattern;

/**
 * 手机号、密码及输入文字的校验与处理
 */
public final class PhoneUtil {

	/** 11位手机号，以1开头 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** 6-16位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	private PhoneUtil() {
	}

	/**
	 * 是否为有效手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 密码是否符合格式（6-16位字母或数字）
	 */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 去掉密码中字母和数字以外的字符
	 */
	public static String filterPassword(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * 去掉输入文字中的表情等四字节字符（基本平面以外的字符）。 Filtering its own output changes
	 * nothing, so the text watchers stop after one rewrite.
	 */
	public static String filterText(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Both halves of a surrogate pair are dropped, and a lone surrogate too, so an emoji
			// vanishes whole.
			if (!Character.isSurrogate(c)) {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * 隐藏手机号中间四位，如 138****5678；过短的号码原样返回
	 */
	public static String maskPhoneNumber(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() < 7) {
			return phone;
		}
		// Keeps the first three and last four characters: 13812345678 becomes 138****5678, while a
		// 7-character number shows every digit around the stars.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 通话时长（秒）转为“X小时X分X秒”；不是秒数的文字原样返回
	 */
	public static String formatDuration(String seconds) {
		if (seconds == null) {
			return "";
		}
		long total;
		try {
			total = Long.parseLong(seconds.trim());
		} catch (NumberFormatException e) {
			return seconds;
		}
		long hours = total / 3600;
		// For 3725: hours 1, 3725 % 3600 = 125, so minutes 2 and seconds 5, giving "1小时2分5秒".
		long minutes = total % 3600 / 60;
		long secs = total % 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分" + secs + "秒";
		}
		if (minutes > 0) {
			return minutes + "分" + secs + "秒";
		}
		return secs + "秒";
	}
}
