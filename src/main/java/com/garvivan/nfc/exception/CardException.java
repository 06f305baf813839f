/*
 * Checked exception carrying a readable message for card reading failures.
 */
package com.garvivan.nfc.exception;

public class CardException extends Exception {

    /**
     * Private, so every instance must carry a message.
     */
    private CardException() {

    }

    public CardException(String error) {
        super(error);
    }
}
