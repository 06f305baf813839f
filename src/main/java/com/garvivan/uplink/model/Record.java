package com.garvivan.uplink.model;

/**
 * Write-only holder; the id, name and weight have no getters.
 */
public class Record {
	private int id;
	private String name;
	private float weight;

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
