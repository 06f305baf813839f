/*
 * Lets the user pick a line and then a station from two lists. Line clicks and selections go to
 * listeners bound to this activity. reloadStations reads the line adapter's selected item, loads
 * its stations on a StationLoadThread and updates the title prefix. The helpfragment extra decides
 * which station click listener is installed.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.garvivan.uplink.adapter.RouteAdapter;
import com.garvivan.uplink.adapter.StationAdapter;
import com.garvivan.uplink.model.NamedItem;

public class StationPickerActivity extends Activity {

    RouteAdapter lineAdapter;
    StationAdapter stationAdapter;
    private ListView lineList, stationList;
    /**
     * Initial title prefix, in the same name-plus-dash form that reloadStations writes.
     */
    String title = "1号线" + " - " ;
    /**
     * Created during instantiation on the main thread, so the handler is bound to the main looper.
     */
    Handler handler = new StationPickerHandler(this);
    
    final void reloadStations() {
        NamedItem item = lineAdapter.getSelectedItem();

        StationLoadThread loadThread = new StationLoadThread(this, item);
        loadThread.start();
        
        // The title changes as soon as the thread starts, before its stations finish loading.
        title = item.getName() + " - ";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_picker_layout);
        
        Bundle bundle = getIntent().getExtras();
        String type = null;
        // Extras are optional here; with none, type stays null and the default station listener is
        // used.
        if (bundle != null) {
            type = bundle.getString("helpfragment");
        }
        
        // initialize the list view for line picker
        lineList = (ListView) findViewById(R.id.line_picker);
        stationList = (ListView) findViewById(R.id.station_picker);
        lineAdapter = new RouteAdapter(this);
        lineList.setAdapter(lineAdapter);
        // initialize the list view for station picker
        stationAdapter = new StationAdapter(this);
        stationList.setAdapter(stationAdapter);
        lineList.setOnItemClickListener(new LineItemClickListener(this));
        lineList.setOnItemSelectedListener(new LineSelectionListener(this));
                
        // landmark launches
        if (type != null && type.equalsIgnoreCase("landmark")) {
            stationList.setOnItemClickListener(new NearbyLaunchListener(this));
        } else {
            stationList.setOnItemClickListener(new StationPickerItemClickListener(this));
        }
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
