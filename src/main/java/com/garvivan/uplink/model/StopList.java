package com.garvivan.uplink.model;

import java.util.ArrayList;

/**
 * Entries are only added, in insertion order; the list is never exposed.
 */
public class StopList {
	private String address;
	private String name;
	private ArrayList entries;

	@SuppressWarnings("unchecked")
	public StopList() {
		entries = new ArrayList();
	}

	public String getAddress() {
		return address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void addEntry(String entry) {
		entries.add(entry);
	}
}
