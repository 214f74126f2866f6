package com.telnorix.yxf.util;

/** The password rule of registration: 6 to 16 letters or digits. */
public class PasswordChecker {

	public static boolean isValid(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
