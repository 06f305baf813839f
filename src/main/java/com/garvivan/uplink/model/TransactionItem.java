/*
 * Adds a terminal number and a terminal id string to TransitItem; both stay 0 and null until set.
 */
package com.garvivan.uplink.model;

/**
 * 卡上的一笔交易
 *
 */
public class TransactionItem extends TransitItem{
	
	
	private long terminalNo;
	private String terminalId;
	
	/**
	 * 终端编号
	 */
	public void setTerminalNo(long terminalNo) {
		this.terminalNo = terminalNo;
	}
	
	
	/**
	 * 终端标示
	 */
	public void setTerminalId(String string) {
		terminalId = string;
	}
	public long getTerminalNo() {
		return terminalNo;
	}
}
