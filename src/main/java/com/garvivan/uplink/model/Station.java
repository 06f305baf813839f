package com.garvivan.uplink.model;

/**
 * A station of a line: its row id, the station id that fares and landmarks use, and its name.
 */
public class Station {
	private int id;
	/**
	 * Kept apart from id; lookups of fares and landmarks use this value, not the row id.
	 */
	private int stationId;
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

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getName() {
		return name;
	}

}
