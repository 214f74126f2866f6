package com.telnorix.yxf.util;

/** The phone rule of registration: digits only, at most 15 (the national number). */
public class PhoneValidator {

	public static boolean isValid(String phone) {
		return phone != null && phone.matches("[0-9]{1,15}");
	}
}
