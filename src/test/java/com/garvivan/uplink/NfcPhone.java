package com.garvivan.uplink;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

/**
 * The app as it runs on a phone with NFC switched on: the host lists the NFC feature before the
 * app asks for its adapter (robolectric.properties names this class; tests of a phone without NFC use the
 * plain UplinkApplication).
 */
public class NfcPhone extends UplinkApplication {

    @Override
    public void onCreate() {
        // Switched on after super.onCreate, so the adapter the app looked up there reads as
        // enabled.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        super.onCreate();
        shadowOf(getNfcAdapter()).setEnabled(true);
    }
}
