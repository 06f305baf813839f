/*
 * Empty base type shared by the charge and transaction records.
 */
package com.garvivan.nfc.card;

public class CardRecord {

    public CardRecord(){
        super();
    }
}
