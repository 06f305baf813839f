/*
 * Holds the device NFC adapter and the filters used to route tags to whichever activity is in
 * front. onCreate records the package version into static fields and builds the intent filters and
 * tech lists. Activities then call enableForegroundDispatch in onResume and
 * disableForegroundDispatch in onPause.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;

public class UplinkApplication extends Application {
	
	/**
	 * Filled from the package info in onCreate; versionCode stays 0 if that lookup fails.
	 */
	public static String versionName;

	public static int versionCode = 0;
	
	public static String websiteUrl = "http://www.transitcard.example";

	private NfcAdapter nfcAdapter;

	protected IntentFilter[] foregroundFilters;

	protected String[][] techLists;

	private PendingIntent pendingIntent;
	
	public NfcAdapter getNfcAdapter() {
		return nfcAdapter;
	}

	public void enableForegroundDispatch(Activity activity) {
		Context applicationContext = getApplicationContext();
		// The pending intent is rebuilt for each activity and targets that activity's own class
		// with SINGLE_TOP, so a tag goes back to the running instance instead of starting a new
		// one.
		pendingIntent = PendingIntent.getActivity(applicationContext, 0, new Intent(applicationContext,
				activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// nfcAdapter is null on devices without NFC, so both dispatch calls then do nothing.
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(activity, pendingIntent, foregroundFilters, techLists);
	}

	public void disableForegroundDispatch(Activity activity) {
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(activity);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// A NameNotFoundException skips both the version fields and filter building, and a
		// MalformedMimeTypeException leaves the filters and tech lists null.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			ndef.addDataType("*/*");
			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			tag.addDataType("*/*");
			IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			tech.addDataType("*/*");

			foregroundFilters = new IntentFilter[] { ndef, tag, tech };

			// Each inner array holds one technology, and a tag matches if it supports every tech
			// in any one inner array, so any one of these five is enough.
			techLists = new String[][] { new String[] { NfcA.class.getName() },
					new String[] { NfcB.class.getName() }, new String[] { NfcF.class.getName() },
					new String[] { Ndef.class.getName() }, new String[] { MifareClassic.class.getName() }, };

		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
