package com.garvivan.uplink;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.garvivan.nfc.util.ByteUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A transit card made for the tests. The card is a device: this shadow of IsoDep answers each
 * APDU from the answers map (hex command to answer), and anything not in it with 6A82.
 */
@Implements(IsoDep.class)
public class TestCard extends ShadowBasicTagTechnology {

    /**
     * Static and shared by every test in the run. load() resets it, and tests edit it afterwards
     * to change one answer.
     */
    static final Map<String, byte[]> answers = new HashMap<>();
    /**
     * Keys must be in the same case as ByteUtils.toHexString output, or the command falls through
     * to 6A82.
     */
    static final String SELECT = "00A40000021001", CARD_INFO = "805C000204";

    @Implementation
    protected byte[] transceive(byte[] command) {
        byte[] answer = answers.get(ByteUtils.toHexString(command));
        // 6A82 is the ISO 7816 status for file not found.
        return answer != null ? answer : new byte[] {0x6A, (byte) 0x82};
    }

    /** Data followed by the status word 9000. */
    static byte[] ok(int... data) {
        byte[] answer = new byte[data.length + 2];
        for (int i = 0; i < data.length; i++) {
            answer[i] = (byte) data[i];
        }
        // The byte after 0x90 stays 0, completing 9000. For example, ok(1, 2) gives 01 02 90 00.
        answer[data.length] = (byte) 0x90;
        return answer;
    }

    /**
     * Zero-pads to size data bytes with head in front. size below head.length makes arraycopy
     * throw.
     */
    static byte[] sized(int size, int... head) {
        int[] data = new int[size];
        System.arraycopy(head, 0, data, 0, head.length);
        return ok(data);
    }

    /** A trip record: sequence, amount in fen, type, subway terminal of line one, date and time. */
    static byte[] trip(int sequence, int fen, int type, int dateByte) {
        // The amount is two big-endian bytes, so 201 fen gives 00 C9. The sequence also fills two
        // other fields.
        return ok(0, sequence, 0, 0, 0, 0, 0, fen >> 8, fen & 0xFF, type, 0x30, 0x00, 0x10, 0, 0, sequence,
                dateByte, 0x26, 0x12, 0x01, 0x08, 0x30, sequence);
    }

    /**
     * Card 1000 2000 3000 4000 with 34.00 yuan, a top-up of 50 yuan, 120 yuan spent this month
     * and three trips; the last journey went from 西单 (code 260) to 国贸 (263) and left five
     * minutes ago. Record 4 is not dated 20xx and record 5 fails, so neither counts.
     */
    static void load() {
        answers.clear();
        answers.put(SELECT, ok());
        answers.put(CARD_INFO, ok(0, 0, 0x0D, 0x48));
        answers.put("00B2019C00", ok(0, 0, 0, 0, 0x13, 0x88, 0, 0, 0, 0x13, 0x88, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        answers.put("00B0940000", sized(14, 1, 2, 3, 4, 5, 6, 7, 0, 0, 0x10, 0x00));

        for (int i = 1; i <= 3; i++) {
            // Trips 1 to 3 cost 201, 202 and 203 fen. Only the first has type 2.
            answers.put(String.format("00B2%02XC400", i), trip(i, 200 + i, i == 1 ? 2 : 6, 0x20));
        }
        answers.put("00B204C400", trip(4, 500, 6, 0x19));
        answers.put("00A404000E315041592E5359532E4444463031", ok());
        answers.put("00B0840000", sized(32, 0x10, 0x00, 0x20, 0x00, 0x30, 0x00, 0x40, 0x00, 0x01));
        String left = new SimpleDateFormat("yyMMddHHmm").format(new Date(System.currentTimeMillis() - 5 * 60000));
        int[] station = new int[16];
        for (int i = 0; i < 5; i++) {
            // Each pair of decimal digits is read as hex, so the digits become BCD: "45" turns
            // into 0x45.
            station[10 + i] = Integer.parseInt(left.substring(2 * i, 2 * i + 2), 16);
        }
        int[] details = {0, 0, 0, 0, 0, 0x01, 0x04, 0, 0, 0, 0, 0, 0, 0, 0x05, station[10], station[11], 0, 0, 0,
                0x01, 0x07, 0, 0, 0, 0, 0, 0, 0, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xE0, 0x2E};
        answers.put("00B0950000", ok(details));
        // Set only after details is built, so details gets no 0x30 from it.
        station[15] = 0x30;
        answers.put("00B0850000", ok(station));
        answers.put("00B08C0000", sized(32));
    }

    static Tag isoDepTag() {
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0);
    }

    /**
     * The caller picks the SAK. The ATQA is always 04 00.
     */
    static Tag nfcATag(short sak) {
        Bundle extras = new Bundle();
        extras.putShort(NfcA.EXTRA_SAK, sak);
        extras.putByteArray(NfcA.EXTRA_ATQA, new byte[] {4, 0});
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NFC_A}, new Bundle[] {extras}, 0);
    }
}
