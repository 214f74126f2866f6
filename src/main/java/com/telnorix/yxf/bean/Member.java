package com.telnorix.yxf.bean;

/**
 * A member of a list that ItemSorter orders: flag 1 comes first.
 */
public class Member {

	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
