/*
 * Groups KeyValue entries under an integer code and a title. addItem appends in call order, and
 * getItems returns the same list the group appends to.
 */
package com.garvivan.uplink.model;

import java.util.ArrayList;

public class ItemGroup {
	private int code;
	private ArrayList items;
	private String title;

	@SuppressWarnings("unchecked")
	public ItemGroup(int c, String t) {
		code = c;
		items = new ArrayList();
		title = t;
	}

	public String getTitle() {
		return title;
	}

	public void addItem(KeyValue item) {
		items.add(item);
	}

	public ArrayList getItems() {
		return items;
	}

	public int getCode() {
		return code;
	}
}
