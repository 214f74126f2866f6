package com.telnorix.yxf.bean;

/**
 * A sticker set: its name and how many images it holds.
 */
public class FaceItem {

	private String name;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
