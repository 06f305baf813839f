package com.garvivan.uplink.model;

/**
 * Name paired with an id; both fields start as null and 0.
 */
public class NamedItem {
	/**
	 * SubwayLine inherits both fields and adds nothing.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
