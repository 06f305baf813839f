package com.garvivan.uplink.model;

/**
 * Shared fields for transit list entries; the card id has a setter but no getter.
 */
public abstract class TransitItem {
	
	private int id;

	private int type;

	private String cardId;
	private String date;

	private float amount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getDate() {
		return this.date;
	}
	public float getAmount() {
		return this.amount;
	}

	public int getType() {
		return type;
	}

}
