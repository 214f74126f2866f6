package com.telnorix.yxf.bean;

/** A gift of the gift screen: its id, price, image address and name (the name is also its words). */
public class Gift {

	private final String id;
	private final String price;
	private final String url;
	private final String name;

	public Gift(String id, String price, String url) {
		this(id, price, url, null);
	}

	public Gift(String id, String price, String url, String name) {
		this.id = id;
		this.price = price;
		this.url = url;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	/** The words sent with the gift: its name. */
	public String getWords() {
		return name;
	}
}
