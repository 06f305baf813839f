/*
 * Shows the usage range layout with its back button handled by UsageRangeBackListener, enabling
 * NFC foreground dispatch in onResume and disabling it in onPause.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

public class UsageRangeActivity  extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usage_range);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(new UsageRangeBackListener(this));
	
	}
	
	/**
	 * Disabling here pairs with enabling in onResume, because foreground dispatch may only be
	 * active while the activity is resumed.
	 */
	protected void onPause() {
		super.onPause();
		UplinkApplication application = (UplinkApplication) getApplication();
		application.disableForegroundDispatch(this);
	}
	
	protected void onResume() {
		super.onResume();
		UplinkApplication application = (UplinkApplication) getApplication();
		application.enableForegroundDispatch(this);
	}

}
