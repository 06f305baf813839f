/*
 * Shows the help menu as a list backed by HelpAdapter, with item clicks handled by a
 * HelpItemClickListener that gets the same adapter; on pause it sets the in_from_right/out_to_left
 * transition.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class HelpActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		ListView helpMenu = (ListView)this.findViewById(R.id.help_menu);
		
		HelpAdapter adapter = new HelpAdapter(this);
		
		helpMenu.setAdapter(adapter);
		
		helpMenu.setOnItemClickListener(new HelpItemClickListener(this, adapter));
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		super.onPause();
	}

}
