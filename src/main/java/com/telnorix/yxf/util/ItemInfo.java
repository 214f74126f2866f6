package com.telnorix.yxf.util;

/**
 * Plain holder of a number, a label, a description and whether it is enabled. The setters do no
 * checks.
 */
public class ItemInfo {
	private int number;
	private String label;
	private String description;
	private boolean enabled;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
