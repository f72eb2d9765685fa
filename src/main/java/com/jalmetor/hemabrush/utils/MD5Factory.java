/*
 * Hashes a text's UTF-8 bytes with MD5. Call digestStr first, since getResult returns null until
 * then.
 */
package com.jalmetor.hemabrush.utils;

import java.security.MessageDigest;

/** 文本的 MD5，十六进制 */
public class MD5Factory {
	private final String text;
	private String result;

	public MD5Factory(String text) {
		this.text = text;
	}

	public void digestStr() {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// %02X turns each signed byte into two uppercase hex digits (-1 becomes FF),
				// giving 32 characters for the 16-byte digest.
				sb.append(String.format("%02X", b));
			}
			result = sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getResult() {
		return result;
	}
}
