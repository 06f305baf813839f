package com.garvivan.uplink.model;

/**
 * Start and end are stored as given, with no check that start is at most end.
 */
public class Segment {
	private int start;
	private int end;
	private String label;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

}
