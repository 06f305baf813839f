package com.garvivan.uplink.model;

/**
 * Shared fields for transit list entries; the id has a setter but the name has none.
 */
public abstract class TransitItem {
	
	private int id;

	private int type;

	private String name;
	private String address;

	private float distance;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return this.address;
	}
	public float getDistance() {
		return this.distance;
	}

	public int getType() {
		return type;
	}

}
