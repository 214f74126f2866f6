package com.telnorix.yxf.bean;

/**
 * A user of the encounter lists (whom I like, who likes me), as the encounter answer gives it.
 */
public class EncounterUser {

	private String uid;
	private String nick;
	private String avatar;
	private int sex;
	private String age;
	private String active;
	private String about;
	private String bindId;
	private String time;

	/** gender is the sex as text ("1" male, "2" female) or null when the answer has none. */
	public EncounterUser(String uid, String nick, String avatar, String gender, String age,
			String active, String about, String bindId, String time) {
		this.uid = uid;
		this.nick = nick;
		this.avatar = avatar;
		this.sex = gender == null ? 0 : Integer.parseInt(gender);
		this.age = age;
		this.active = active;
		this.about = about;
		this.bindId = bindId;
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getAbout() {
		return about;
	}

	public String getTime() {
		return time;
	}
}
