/*
 * Holds one 23-byte transaction record and exposes its fields as numbers or text. load must run
 * first, because every getter reads only the slices it copied. Dates are formatted through
 * ByteUtils, and times and unsigned reads through CardReader.
 */
package com.garvivan.nfc.card;

import com.garvivan.nfc.util.ByteUtils;

public class TransactionRecord extends CardRecord {

    private byte[]  sequenceBytes = new byte[2];
    private byte[]  amountBytes = new byte[4];
    private byte    typeCode = 0;
    private byte[]  terminalBytes = new byte[6];
    private byte[]  dateBytes = new byte[4];
    private byte[]  timeBytes = new byte[3];

    public String getDateTime() {
        // formatTime starts with a space, so the date and the time come out separated.
        String date = ByteUtils.formatDate(dateBytes);
        String time = CardReader.formatTime(timeBytes);
        return date + time;
    }

    /**
     * Layout from offset: 0..1 sequence, 5..8 amount, 9 type, 10..15 terminal, 16..19 date,
     * 20..22 time. Bytes 2..4 are skipped.
     */
    public void load(byte[] buffer, short offset) {
        System.arraycopy(buffer, offset + 0,  sequenceBytes, 0, 2);
        System.arraycopy(buffer, offset + 5,  amountBytes, 0, 4);
        typeCode = buffer[offset + 9];
        System.arraycopy(buffer, offset + 10, terminalBytes, 0, 6);
        System.arraycopy(buffer, offset + 16, dateBytes, 0, 4);
        System.arraycopy(buffer, offset + 20, timeBytes, 0, 3);
    }

    public TransactionRecord() {
        super();
    }

    public String getTerminalId() {
        return ByteUtils.toHexString(terminalBytes);
    }

    public long getTerminalNo() {
        // Three 16-bit reads are joined into 48 bits: terminal bytes 00 01 02 03 04 05 give
        // 0x000102030405.
        long val = ((CardReader.readUint16(terminalBytes, (short) 0) << 32) & 0xFFFFFFFFFFFFL) | ((CardReader.readUint16(terminalBytes, (short) 2)) << 16 & 0xFFFFFFFFFFFFL)
                | (CardReader.readUint16(terminalBytes, (short) 4) & 0xFFFFL);

        return val;
    }

    public byte getTypeCode() {
        return typeCode;
    }

    public String getAmountText() {
        // Four big-endian signed bytes in fen; see TransportCard.formatAmount.
        return TransportCard.formatAmount(amountBytes);
    }

    public long getSequenceNo() {
        // Unsigned, so the range is 0 to 65535.
        return CardReader.readUint16(sequenceBytes, (short) 0);
    }
}
