/*
 * Holds one recharge record sliced from the charge buffer and derives the charged amount as text.
 * load copies three slices at offsets 0, 8 and 11. getAmount reads only beforeBytes, treating its
 * two 24-bit halves as the old and new balances, and formats the difference through
 * TransportCard.formatAmount.
 */
package com.garvivan.nfc.card;

public class ChargeRecord extends CardRecord {

    private byte[] beforeBytes = new byte[6];
    private byte[] amountBytes = new byte[3];
    private byte[] afterBytes  = new byte[6];

    public ChargeRecord() {
        super();
    }

    public String getAmount(){
        // The copy is inverted in place below, so the field keeps the card's bytes across calls.
        byte[] beforeBytes = this.beforeBytes.clone();
        byte[] bytes = new byte[4];
        long oldCharge = 0;
        long newCharge = 0;
        long total = 0;

        // Reads two 24-bit values from beforeBytes 0..2 and 3..5. A high first byte marks a
        // negative old balance, whose three bytes are inverted in a copy to give its size less 1.
        if ((beforeBytes[0] & 0x80) == 0x80) {
            for (int i = 0; i < 3; i++) {
                beforeBytes[i] = (byte) (beforeBytes[i] ^ 0xff);
            }

            oldCharge = (((long) beforeBytes[0] & 0xFF) << 16) | CardReader.readUint16(beforeBytes, (short) 1);
            // Inverted FF FF 9C becomes 00 00 63 = 99, and adding 1 gives 100, which stands for an
            // old balance of -100. The charge is then 100 plus the new balance.
            oldCharge = oldCharge + 1;
            newCharge = (((long) beforeBytes[3] & 0xFF) << 16) | CardReader.readUint16(beforeBytes, (short) 4);
            total = oldCharge + newCharge;
        } else {
            oldCharge = (((long) beforeBytes[0] & 0xFF) << 16) | CardReader.readUint16(beforeBytes, (short) 1);
            newCharge = (((long) beforeBytes[3] & 0xFF) << 16) | CardReader.readUint16(beforeBytes, (short) 4);
            // An old balance of 0x0003E8 = 1000 and a new balance of 0x0007D0 = 2000 give 1000,
            // which formats as "10.00".
            total =  newCharge - oldCharge;
        }

        // Packs total as 4 big-endian bytes, the layout formatAmount expects.
        bytes[0] = (byte) (total >> 24);
        bytes[1] = (byte) (total >> 16);
        bytes[2] = (byte) (total >> 8);
        bytes[3] = (byte) total;

        return TransportCard.formatAmount(bytes);
    }

    public void load(byte[] buffer, short offset) {
        // The buffer must hold offset + 17 bytes; TransportCard passes offsets in steps of 23.
        System.arraycopy(buffer, offset + 0, beforeBytes, 0, 6);
        System.arraycopy(buffer, offset + 8, amountBytes, 0, 3);
        System.arraycopy(buffer, offset + 11, afterBytes, 0, 6);
    }
}
