/*
 * Reads a transport card over NFC by sending fixed APDU commands through the shared NfcCardReader
 * and loading each answer into a TransportCard. getInstance must run before readCard, because
 * getInstance is where the static reader is set. readCard connects and selects the issuer
 * application. readTransportCard then reads the card files in a fixed order, checks the last two
 * response bytes for status 0x9000, and throws CardException on any other status. readRecords and
 * readValidRecords fetch numbered records from one SFI and pack them into a buffer the caller
 * supplies.
 */
package com.garvivan.nfc.card;

import android.nfc.Tag;

import com.garvivan.nfc.exception.CardException;
import com.garvivan.nfc.util.ByteUtils;

import java.io.IOException;

public class CardReader {

	private static NfcCardReader reader;
	private boolean busy = false;
	private byte state = 0;
	public boolean debugMode = false;

	/**
	 * Big-endian unsigned 16-bit read: the mask drops the sign extension of the first byte, so
	 * bytes FF 00 give 0xFF00 = 65280 rather than a negative number.
	 */
	public static final long readUint16(byte[] buffer, short offset) {
		return ((((long) buffer[offset]) << 8) & 0xFFFFL)
				| (((long) buffer[offset + 1]) & 0xFFL);
	}

	private static final byte[] SELECT_ISSUER_APP_CMD = { 0x00, (byte) 0xa4,
			0x00, 0x00, 0x02, (byte) 0x10, 0x01 };
	private static final byte[] READ_CARD_INFO_CMD = { (byte) 0x80, 0x5c, 0x00,
			0x02, 0x04 };
	private static final byte[] GET_PURSE_BALANCE_CMD = { (byte) 0x80,
			(byte) 0xca, (byte) 0x9f, 0x79, 0x00 };
	private static final byte[] GET_PURSE_LIMIT_CMD = { (byte) 0x80,
			(byte) 0xca, (byte) 0x9f, 0x77, 0x00 };
	private static final byte[] SELECT_PSE_CMD = { 0x00, (byte) 0xa4, 0x04,
			0x00, 0x0e, 0x31, 0x50, 0x41, 0x59, 0x2e, 0x53, 0x59, 0x53, 0x2e,
			0x44, 0x44, 0x46, 0x30, 0x31 };
	private static final byte[] READ_FILE_84_CMD = { 0x00, (byte) 0xb0,
			(byte) 0x84, 0x00, 0x00 };
	private static final byte[] READ_FILE_85_CMD = { 0x00, (byte) 0xb0,
			(byte) 0x85, 0x00, 0x00 };
	private static final byte[] READ_FILE_8C_CMD = { 0x00, (byte) 0xb0,
			(byte) 0x8c, 0x00, 0x00 };
	private static final byte[] READ_RECORD_1_CMD = { 0x00, (byte) 0xb2, 0x01,
			(byte) 0x9c, 0x00 };
	private static final byte[] READ_FILE_94_CMD = { 0x00, (byte) 0xb0,
			(byte) 0x94, 0x00, 0x00 };
	private static final byte[] READ_FILE_95_CMD = { 0x00, (byte) 0xb0,
			(byte) 0x95, 0x00, 0x00 };

	// 按SFI逐条读取记录，返回读取成功的条数
	private short readRecords(short recordCount, short sfi, short recordLength,
			byte[] buffer) throws IOException {
		// READ RECORD by number: P2 is sfi << 3 | 4. Records that answer 9000 are packed from the
		// start of the buffer; any other record is skipped and not counted.
		byte[] command = new byte[5];
		int count = 0;
		command[0] = 0x00;
		command[1] = (byte) 0xb2;
		command[2] = 0x01;
		command[3] = 0x04;
		for (int j = 1; j <= recordCount; j++) {
			command[2] = (byte) j;
			// For SFI 0x13 this is 0x98 + 4 = 0x9C; it is rewritten on each pass even though the
			// value never changes.
			command[3] = (byte) ((sfi << 3) + 0x04);
			byte[] response = reader.transceive(command);
			if (0x9000 == ByteUtils.toUint16(response, response.length - 2)) {
				count++;
				// Only the first recordLength bytes of the response are copied, so a response
				// shorter than that makes arraycopy throw, and the buffer must hold recordCount
				// times recordLength bytes.
				System.arraycopy(response, 0, buffer, (count - 1) * recordLength, recordLength);
			}
		}
		return (short) count;
	}

	public static CardReader getInstance() {
		if (instance == null)
			instance = new CardReader();
		// This runs on every call, so the static reader always points at the current NfcCardReader
		// instance.
		reader = NfcCardReader.getInstance();
		return instance;
	}

	/**
	 * Needs at least 3 BCD bytes; formats the first 3 as the time " hh:mm:ss" with a leading space.
	 */
	public static String formatTime(byte[] bytes) {
		// Only the first six hex digits are used; bytes 13 45 07 give " 13:45:07".
		String hex = ByteUtils.toHexString(bytes);
		return " " + hex.charAt(0) + hex.charAt(1) + ":" + hex.charAt(2)
				+ hex.charAt(3) + ":" + hex.charAt(4) + hex.charAt(5);
	}

	/**
	 * Every step loads into the same TransportCard, and a bad status or an IOException at any step
	 * abandons it, so the caller gets either a fully loaded card or an exception.
	 */
	private CardInfo readTransportCard() throws CardException, IOException {
		TransportCard transportCard = new TransportCard();
		byte[] loadBalanceBytes = reader.transceive(READ_CARD_INFO_CMD);
		if (0x9000 != ByteUtils.toUint16(loadBalanceBytes,
				loadBalanceBytes.length - 2))
			throw new CardException("卡片不是公交一卡通");
		transportCard.loadBalance(loadBalanceBytes, (short) 0);
		byte[] charges = new byte[70];
		short chosenCharges = readRecords((short) 3, (short) 0x13, (short) 23, charges);

		transportCard.loadCharges(charges, chosenCharges);

		byte[] counters = reader.transceive(READ_FILE_94_CMD);
		if (0x9000 != ByteUtils.toUint16(counters, counters.length - 2)) {
			throw new CardException("卡片不是公交一卡通");
		}
		transportCard.loadCounters(counters);

		byte[] cardDet = reader.transceive(READ_FILE_95_CMD);
		if (0x9000 != ByteUtils.toUint16(cardDet, cardDet.length - 2)) {
			throw new CardException("卡片不是公交一卡通");
		}
		transportCard.loadCardDetails(cardDet, (short) 0);

		byte[] choicedTrans = new byte[450];
		// SFI 24 gives P2 (24 << 3) + 4 = 0xC4. Up to ten 23-byte records (230 bytes) fit both
		// here and in the card's 231-byte copy.
		short chosenTrans = readValidRecords((short) 10, (short) 24, (short) 23, choicedTrans);
		transportCard.loadTransactions(choicedTrans, chosenTrans);
		byte[] pse = reader.transceive(SELECT_PSE_CMD);
		// The status word is read but not checked, so a failed PSE select does not stop the reads
		// of files 84, 85 and 8C.
		ByteUtils.toUint16(pse, pse.length - 2);

		byte[] header = reader.transceive(READ_FILE_84_CMD);
		if (0x9000 != ByteUtils.toUint16(header, header.length - 2))
			throw new CardException("卡片不是公交一卡通");
		transportCard.loadCardHeader(header);

		byte[] stationInfo = reader.transceive(READ_FILE_85_CMD);
		if (0x9000 != ByteUtils.toUint16(stationInfo, stationInfo.length - 2))
			throw new CardException("卡片不是公交一卡通");
		transportCard.loadStationInfo(stationInfo);

		byte[] appInfo = reader.transceive(READ_FILE_8C_CMD);
		if (0x9000 != ByteUtils.toUint16(appInfo, appInfo.length - 2))
			throw new CardException("卡片不是公交一卡通");
		transportCard.loadAppInfo(appInfo);
		return transportCard;
	}

	// 同readRecords，但只保留第17字节为0x20的记录
	private short readValidRecords(short recordCount, short sfi, short recordLength, byte[] buffer) throws IOException {
		// Index 0x10 is the 17th byte. A rejected record is skipped, and the kept ones are packed.
		byte[] command = new byte[5];
		int count = 0;
		command[0] = 0x00;
		command[1] = (byte) 0xb2;
		command[2] = 0x01;
		command[3] = 0x04;
		for (int i = 1; i <= recordCount; i++) {
			command[2] = (byte) i;
			command[3] = (byte) ((sfi << 3) + 0x04);
			byte[] response = reader.transceive(command);
			if ((0x9000 == ByteUtils.toUint16(response, response.length - 2))
					&& (response[0x10] == 0x20)) {
				count++;
				System.arraycopy(response, 0, buffer, (count - 1) * recordLength, recordLength);
			}
		}
		return (short) count;
	}

	public CardInfo readCard(Tag tag) throws CardException, IOException {
		// false means the tag type is not supported; a tag with neither IsoDep nor NfcA makes
		// connect throw IOException instead.
		if (!reader.connect(tag)) {
			throw new CardException("暂时不支持该卡类型");
		}

		byte[] response = reader.transceive(SELECT_ISSUER_APP_CMD);
		if (0x9000 != ByteUtils.toUint16(response, response.length - 2)) {
			throw new CardException("卡片非公交金融卡");
		}

		return readTransportCard();
	}

	/**
	 * Set lazily by getInstance; static fields are initialised before any static method runs, so
	 * placing the field after the methods changes nothing.
	 */
	private static CardReader instance = null;
}
