/*
 * Shows a fare calculator. Tapping the start or end area opens a station picker for a result, and
 * the picked station code and label come back through onActivityResult. Once both codes are set,
 * the fare is read from the database and shown. Request code 1 means the start station and 2 the
 * end station, matching the two click listeners.
 */
package com.garvivan.uplink.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;

public class CalculateFragment extends Fragment{

	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	private TextView fareText;
	
	/**
	 * Station codes picked so far, where 0 means not yet picked. No fare is shown until both are
	 * nonzero.
	 */
	private int startStation;
	private int endStation;
		
	private void showFare() {
		// Opens a DAO for each lookup and closes it right after, so no connection outlives the
		// call.
		TransitDao dao = new TransitDao(getActivity());
		float fare = dao.getSubwayFee(startStation, endStation);
		dao.close();
		
		fareText.setText(String.valueOf(fare));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.calculate_layout,container, false);
		
        startLayout = (RelativeLayout)view.findViewById(R.id.ll_start);
        endLayout = (RelativeLayout)view.findViewById(R.id.ll_end);
        fareText = (TextView)view.findViewById(R.id.subprice);
        
        startLayout.setOnClickListener(new StartStationClickListener(this));
        endLayout.setOnClickListener(new EndStationClickListener(this));
		
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick leaves both stations, their labels and the plus icons unchanged.
		if (resultCode == Activity.RESULT_OK) {
			ImageView start = (ImageView)startLayout.findViewById(R.id.start_plus);
			ImageView end = (ImageView)endLayout.findViewById(R.id.end_plus);
			
			Bundle bundle = data.getExtras();
			
			switch (requestCode) {
			case 1:
				startStation = bundle.getInt("station");
				TextView startInfo = (TextView)startLayout.findViewById(R.id.start_info);
				startInfo.setText(bundle.getString("btn_text"));
				
				// Hides the start plus icon once a start station has been chosen.
				if (start.isShown()) {
						start.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				endStation = bundle.getInt("station");
				TextView endInfo = (TextView)endLayout.findViewById(R.id.end_info);
				endInfo.setText(bundle.getString("btn_text"));
					
				if (end.isShown()) {
						end.setVisibility(View.INVISIBLE);
				}
				break;
			}
			
			// Runs after either pick, so changing one end recomputes the fare against the other
			// end.
			if (startStation != 0 && endStation != 0) {
				showFare();
			}
		}
	}

}
