package com.garvivan.uplink.model;

/**
 * Write-only holder; the id, card id and balance have no getters.
 */
public class Superpass {
	private int id;
	private String cardId;
	/**
	 * float: cent amounts such as 0.10 are not exact in binary.
	 */
	private float balance;

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
