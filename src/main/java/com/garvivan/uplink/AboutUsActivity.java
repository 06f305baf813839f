/*
 * Shows the about screen: the version label gets a fixed prefix plus
 * UplinkApplication.versionName, and the back button gets an AboutUsCloseListener bound to this
 * activity.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        
        TextView versionTv = (TextView) findViewById(R.id.about_version_name);
        versionTv.setText("E卡贴 V" + UplinkApplication.versionName);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new AboutUsCloseListener(this));
    }

    @Override
    protected void onPause() {
        // Foreground NFC dispatch is turned off here and back on in onResume, so it is active only
        // while this screen is in the foreground.
        super.onPause();
        ((UplinkApplication) getApplication()).disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UplinkApplication) getApplication()).enableForegroundDispatch(this);
    }
}
