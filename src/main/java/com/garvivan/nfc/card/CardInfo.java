/*
 * Abstract card result that exposes the card number and balance as text.
 */
package com.garvivan.nfc.card;

public abstract class CardInfo {

    public CardInfo() {
        super();
    }

    public abstract String getCardNo();

    public abstract String getBalance();
}
