package com.garvivan.uplink.model;

/**
 * 标注了持续时间的公共交通项
 *
 */
public class TimedTransitItem extends TransitItem{
	
	
	private long duration;
	private String label;
	
	/**
	 * 持续时间
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	
	/**
	 * 标示
	 */
	public void setLabel(String string) {
		label = string;
	}
	public long getDuration() {
		return duration;
	}
}
