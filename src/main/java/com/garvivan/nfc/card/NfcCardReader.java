package com.garvivan.nfc.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.garvivan.nfc.util.ByteUtils;

import java.io.IOException;

/**
 * Process-wide wrapper around one tag connection, reused by every read.
 */
public class NfcCardReader {

    private static final String TAG = "SmartCardReader";

    private Tag tag;
    private IsoDep isoDep;
    private NfcA nfcA;
    private boolean transceiveFailed = false;

    private static NfcCardReader instance;

    public static NfcCardReader getInstance() {

        if (instance == null) {
            instance = new NfcCardReader();
        }

        return instance;
    }

    /**
     * Returns false when the tag lacks IsoDep and its NfcA SAK is not 0x20, and throws when it has
     * neither technology. Closes the previous tag's connection first.
     */
    public boolean connect(Tag tag) throws IOException {
        transceiveFailed = false;
        if (this.isoDep != null) {
            this.isoDep.close();
        }
        this.tag =  tag;
        this.isoDep = IsoDep.get(tag);

        // 不支持IsoDep时，按NfcA的SAK判断
        if (this.isoDep == null) {
            this.nfcA = NfcA.get(tag);

            if (this.nfcA == null) {
                throw new IOException("刷卡错误！");
            }

            // SAK 0x20 without IsoDep has nothing to connect, so transceive reports it.
            if (this.nfcA.getSak() != 0x20) {
                return false;
            }
        }

        // 连接读卡器
        if (isoDep != null && !isoDep.isConnected()) {
            // A failed connect is only logged, so the failure shows up later when transceive finds
            // the tag not connected.
            try {
                isoDep.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Throws before sending when there is no connected IsoDep; on an I/O error it sets
     * transceiveFailed and rethrows.
     */
    public byte[] transceive(byte[] command) throws IOException {

        if (isoDep == null || !isoDep.isConnected()) {
            throw new IOException("未检测到银行卡！");
        }

        byte[] response;

        try {
            response = isoDep.transceive(command);
            Log.d(TAG, "response " + ByteUtils.toHexString(response));
        } catch (IOException e) {
            e.printStackTrace();
            transceiveFailed = true;
            throw e;
        }

        return response;
    }
}
