package com.garvivan.uplink.model;

/**
 * Name paired with a count; both fields start as null and 0.
 */
public class CountedName {
	private int count;
	private String name;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
