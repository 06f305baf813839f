/*
 * Lets the user pick a start and an end station and shows the subway fare between them. Picks
 * arrive in onActivityResult: request code 1 fills the start side and 2 the end side. Each stores
 * the station id, shows the returned button text and hides that side's plus icon. Once both ids
 * are non-zero, calculateFare looks up the fee in TransitDao and writes it into fareText.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;

public class CalculatorActivity extends Activity {
	private TextView fareText;
	private RelativeLayout startLayout, endLayout;
	private int startStation, endStation;
	
	/**
	 * Opens a TransitDao just for this lookup and closes it before showing the fare, so no
	 * database handle outlives the call.
	 */
	private void calculateFare() {
		TransitDao db = new TransitDao(this);
		
		float fare = db.getSubwayFee(startStation, endStation);
		db.close();
		fareText.setText(String.valueOf(fare));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			ImageView startPlus = (ImageView) startLayout.findViewById(R.id.start_plus);
			ImageView endPlus = (ImageView) endLayout.findViewById(R.id.end_plus);
			Bundle bundle = data.getExtras();

			switch (requestCode) {
			case 1:
				startStation = bundle.getInt("station");
				((TextView) startLayout.findViewById(R.id.start_info)).setText(bundle.getString("btn_text"));
				if (startPlus.isShown())
					startPlus.setVisibility(View.INVISIBLE);
				break;
			case 2:
				endStation = bundle.getInt("station");
				((TextView) endLayout.findViewById(R.id.end_info)).setText(bundle.getString("btn_text"));
				if (endPlus.isShown())
					endPlus.setVisibility(View.INVISIBLE);
				break;
			}

			// Zero marks a side not picked yet, so no fare is shown until both stations are set.
			if (startStation != 0 && endStation != 0)
				calculateFare();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculate_layout);
		
		startLayout = (RelativeLayout) findViewById(R.id.ll_start);
		endLayout = (RelativeLayout) findViewById(R.id.ll_end);
		fareText = (TextView) findViewById(R.id.subprice);

		// 设置“起始站”按钮监听
		startLayout.setOnClickListener(new StartClickListener(this));

		// 设置“终点站”按钮监听
		endLayout.setOnClickListener(new EndClickListener(this));
	}
}
