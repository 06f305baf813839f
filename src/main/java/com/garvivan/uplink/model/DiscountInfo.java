/*
 * Holds one discount tier produced by TransitHelper.getDiscountInfo: a level, the remaining gap
 * and the tier width, with getTip turning the level into a label.
 */
package com.garvivan.uplink.model;

public class DiscountInfo {

	private byte level;
	private float gap;
	private int threshold;

	public DiscountInfo() {

	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setGap(float gap) {
		this.gap = gap;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public float getGap() {
		return gap;
	}

	public int getThreshold() {
		return threshold;
	}

	/**
	 * Levels 1 to 3 have their own tip; level 0 and any unmatched level keep the first text.
	 */
	public String getTip() {
		String tip = "距8折还差:";
		switch (level) {

		case 1:
			tip = "距5折还差:";
			break;
		case 2:
			tip = "距无优惠仅剩:";
			break;
		case 3:
			tip = "已超过最高优惠额度";
			break;
		}

		return tip;
	}
}
