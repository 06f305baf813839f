/*
 * Shows what is near one station, using the extras linename, stationname and station. The title
 * mixes plain and colored text through Html.fromHtml. The list gets a header, an optional footer
 * with the station's landmark text read through TransitDao, and finally a NearbyCategoryAdapter
 * for the same station id.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;

public class NearbyActivity extends Activity {

    // load the landmark text of a station
    public String loadLandmarkText(int stationId) {
        // initialize database
        TransitDao dao = new TransitDao(this);
        // A new TransitDao is opened and closed on every call, so nothing stays open between
        // calls.
        String result = dao.getLandmarkText(stationId);
        dao.close();
        return result;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_layout);
        // getExtras is used without a null check, so the launching intent must carry extras.
        Bundle bundle = this.getIntent().getExtras();
        String lineName = bundle.getString("linename");
        String stationName = bundle.getString("stationname");
        String completeTitle = lineName + " <font color='#FF5400'>" + stationName + "</font> " + "站";
        TextView titleHeader = (TextView) findViewById(R.id.nearby_title);
        titleHeader.setText(Html.fromHtml(completeTitle));
        ListView nearbyList = (ListView) findViewById(R.id.nearby_list);
        String busInfo = loadLandmarkText(bundle.getInt("station"));
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        nearbyList.addHeaderView(getLayoutInflater().inflate(R.layout.nearby_header_view, nearbyList, false));
        // Only an empty string skips the footer; with the literal on the left, a null result does
        // not throw here.
        if (!"".equalsIgnoreCase(busInfo)) {
            View footerView = getLayoutInflater().inflate(R.layout.nearby_footer_view, nearbyList, false);
            TextView busInfoTv = (TextView) footerView.findViewById(R.id.bus_info);
            busInfoTv.setText(busInfo);
            nearbyList.addFooterView(footerView);
        }
        nearbyList.setAdapter(new NearbyCategoryAdapter(this, this, bundle.getInt("station")));
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        ((UplinkApplication) getApplication()).disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UplinkApplication) getApplication()).enableForegroundDispatch(this);
    }
}
