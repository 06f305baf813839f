package com.garvivan.uplink.model;

/**
 * A subway line: its id and name.
 */
public class SubwayLine extends NamedItem {
}
