/*
 * Holds the raw bytes CardReader pulls from the card and turns them into balance, number, station,
 * trip and record values. CardReader calls the load methods in its fixed order, and each copies
 * slices at fixed offsets into fields. The getters only read those fields, so a getter called
 * before its load returns zeros. Charges and transactions are stored as packed 23-byte records
 * with counts, and getCharges and getTransactions build new record objects from them on every
 * call.
 */
package com.garvivan.nfc.card;

import com.garvivan.nfc.util.ByteUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransportCard extends CardInfo {
    /**
     * Four bytes, signed big-endian, in fen; set by loadBalance.
     */
    private byte[]  balanceBytes = new byte[4];
    private byte[]  cardNoBytes  = new byte[8];
    /**
     * Room for ten 23-byte records, 230 bytes.
     */
    private byte[]  transactionBytes  = new byte[231];
    /**
     * Room for three 23-byte records, 69 bytes.
     */
    private byte[]  chargeBytes  = new byte[70];
    private short transactionCount = 0;
    private short chargeCount = 0;
    private byte status = 0;

    private byte[] issuerBytes = new byte[4];
    private byte[] appBytes = new byte[4];
    private byte[] expiryBytes = new byte[2];
    /**
     * Set by loadCardDetails, and overwritten with 0 by getAmountText outside the matching month.
     */
    private short amount = 0;
    private long entryStation = 0;
    private long exitStation = 0;

    private byte[] headerBytes = new byte[5];
    private byte[] timestampBytes  = new byte[5];
    private short  busStatus = 0;
    private byte[] serialBytes  = new byte[6];
    private byte[] exitTimeBytes = new byte[5];
    private short  sequenceNo  = 0;
    private byte[] counterBytes  = new byte[4];
    private long busLine;
    private long totalCounter;
    private short exitFlag;

    /**
     * Turns a 4-byte big-endian signed amount in fen into yuan text. Negative values are
     * one's-complemented in a copy, so the caller's array stays, and then 1 is added: FF FF FF 9B
     * gives 0x64 = 100, plus 1 is 101, giving "-1.01".
     */
    public static String formatAmount(byte[] bytes) {
        bytes = bytes.clone();
        long balance = 0;
        long yuan = 0;
        short fen = 0;

        if ((bytes[0] & 0x80) == 0x80) {
            for (int i = 0; i < 4; i++) {
                bytes[i] = (byte) (0xffffffff ^ bytes[i]);
            }

            balance = (CardReader.readUint16(bytes, (short) 0) << 16) | CardReader.readUint16(bytes, (short) 2);
            yuan = (balance + 1) / 100;
            fen = (short) ((balance + 1) % 100);
            return "-" + String.valueOf(yuan) + "." + (fen < 10 ? "0" : "") + String.valueOf(fen);
        } else {
            // Bytes 00 00 27 10 give 10000, which formats as "100.00"; a fen value of 5 is padded
            // to "05".
            balance = (CardReader.readUint16(bytes, (short) 0) << 16) | CardReader.readUint16(bytes, (short) 2);
            yuan = balance / 100;
            fen = (short) (balance % 100);
            return String.valueOf(yuan) + "." + (fen < 10 ? "0" : "") + String.valueOf(fen);
        }
    }

    @Override
    public String getCardNo() {
        return ByteUtils.toHexString(cardNoBytes);
    }

    public void loadBalance(byte buffer [], short offset) {
        System.arraycopy(buffer,offset, balanceBytes,0,4);
    }

    @Override
    public String getBalance() {
        return formatAmount(balanceBytes);
    }

    public void loadCardHeader(byte buffer[]) {
        // The buffer must hold at least 32 bytes: the card number is at 0..7, the status at 8 and
        // the issuer at 28..31.
        System.arraycopy(buffer, 0, cardNoBytes, 0, 8);
        status = buffer[8];
        System.arraycopy(buffer, 28, issuerBytes, 0, 4);
    }

    public void loadCardDetails(byte buffer[], short offset) {
        short uCount = 0;

        // Little-endian and signed: byte 40 = 0x10 and byte 41 = 0x27 give 0x2710 = 10000 fen.
        amount = (short) (buffer[41] << 8 | buffer[40] & 0xFF);

        // Example: byte 14 = 5 makes uCount 6, so the exit station survives only if byte 29 is 6.
        uCount = buffer[14];
        uCount++;
        // The entry station is read from bytes 5..6 and the exit station from bytes 20..21.
        entryStation = CardReader.readUint16(buffer, (short) 5);

        exitStation = CardReader.readUint16(buffer, (short) 20);
        System.arraycopy(buffer, 0, headerBytes, 0, 5);
        System.arraycopy(buffer, 15, timestampBytes, 0, 5);

        // The exit station is kept only when byte 29 equals byte 14 plus one.
        if (uCount != buffer[29]) {
            exitStation = 0;
        }

        // The year and month come from bytes 15 and 16, which are also the first two bytes of
        // timestampBytes.
        expiryBytes[0] = buffer[15];
        expiryBytes[1] = buffer[16];
    }

    public List getTransactions() {
        List transactions = new ArrayList();

        if (transactionCount != 0) {
            for (int i = 0; i < transactionCount; i++) {
                TransactionRecord transaction = new TransactionRecord();
                // Record i starts at i * 23, matching how readValidRecords packs the buffer.
                transaction.load(transactionBytes, (short) (i * 23));
                transactions.add(transaction);
            }
        }

        return transactions;
    }

    public void loadAppInfo(byte[] buffer) {
        System.arraycopy(buffer, 28, appBytes, 0, 4);
    }

    public void loadTransactions(byte[] buffer, short counter) {
        transactionCount = counter;
        // counter must be at most 10, or the copy runs past the 231-byte field and throws.
        System.arraycopy(buffer, 0, transactionBytes, 0, counter * 23);
    }

    public List getCharges() {
        List charges = new ArrayList();

        if (chargeCount != 0) {
            for (int i = 0; i < chargeCount; i++) {
                ChargeRecord charge = new ChargeRecord();
                charge.load(chargeBytes, (short) (i * 23));
                charges.add(charge);
            }
        }

        return charges;
    }

    public void loadStationInfo(byte[] buffer) {
        System.arraycopy(buffer, 10, exitTimeBytes, 0, 5);
        // Keeps only bits 4 and 5 of byte 9: 0x3F gives 0x30.
        busStatus = (short) (buffer[9] & 0x30);
        exitFlag = buffer[15];
    }

    public void loadCharges(byte[] buffer, short counter) {
        chargeCount = counter;
        // counter must be at most 3, because 3 * 23 = 69 fits the 70-byte field.
        System.arraycopy(buffer, 0, chargeBytes, 0, counter * 23);
    }

    public byte getStatus() {
        return status;
    }

    public void loadCounters(byte[] buffer) {
        byte[] shortBytes  = new byte[2];

        System.arraycopy(buffer, 0, serialBytes, 0, 6);
        sequenceNo = buffer[6];
        counterBytes[0] = 0;
        counterBytes[1] = 0;
        // Bytes 7 and 8 are stored swapped as a big-endian value: 7 = 0x34 and 8 = 0x12 give 00 00
        // 12 34. Bytes 9 and 10 are swapped the same way for busLine, so 01 02 gives 0x0201 = 513.
        counterBytes[2] = buffer[8];
        counterBytes[3] = buffer[7];
        shortBytes[0] = buffer[10];
        shortBytes[1] = buffer[9];
        busLine = CardReader.readUint16(shortBytes, (short) 0);
        // 24 bits: byte 11 is the high byte and bytes 12..13 are the low part, so 01 00 02 gives
        // 65538.
        totalCounter = (((long) buffer[11] << 16) & 0xFFFFFF) | (CardReader.readUint16(buffer, (short) 12) & 0xFFFFFFFF);
    }

    /**
     * expiryBytes holds BCD year-after-2000 and month. The amount counts only while they are the
     * current year and month, and is set to 0 in any other month.
     */
    public String getAmountText() {
        Calendar expiry = Calendar.getInstance();
        Calendar today = (Calendar) expiry.clone();

        expiry.set(Calendar.YEAR, 2000 + ByteUtils.bcdToInt(expiryBytes[0]));
        expiry.set(Calendar.MONTH, ByteUtils.bcdToInt(expiryBytes[1]) - 1);

        // Both calendars start at the same instant, so they differ only if the year or month just
        // set differs from today's.
        if (expiry.compareTo(today) != 0) {
            amount = 0;
        }

        // Example: an amount of -250 gives yuan 2 and fen 50, which prints as "-2.50".
        short yuan = (short) (Math.abs(amount) / 100);
        short fen = (short) (Math.abs(amount) % 100);

        return (amount < 0 ? "-" : "") + String.valueOf(yuan) + "." + (fen >= 0 && fen < 10 ? "0" : "") + String.valueOf(fen);
    }

    public long getEntryStation() {
        return entryStation;
    }

    public long getExitStation() {
        return exitStation;
    }

    public short getBusStatus() {
        return busStatus;
    }

    /**
     * The exit time as yyyyMMddHHmmss: the hex of a space byte (the century 20), the 5 BCD time
     * bytes and a zero byte for the seconds.
     */
    public String getExitTime() {
        byte[] bytes = new byte[7];

        bytes[0] = ' ';
        bytes[6] = 0;
        System.arraycopy(exitTimeBytes, 0, bytes, 1, 5);
        return ByteUtils.toHexString(bytes);
    }

    public long getBusLine() {
        return busLine;
    }

    public short getExitFlag() {
        return exitFlag;
    }
}
