/*
 * Pairs a key string with a value string, both set only by the constructor.
 */
package com.garvivan.uplink.model;

public class KeyValue {
	private String key;
	private String value;

	public KeyValue(String k, String v) {
		key = k;
		value = v;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}
}
