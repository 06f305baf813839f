/*
 * Robolectric tests of the fare tab, the station picker and the nearby screen. pick builds
 * StationPickerActivity from an intent, can tap a line row and wait for that line's stations to
 * load in the background, then taps a station; the picker's result or started intent is then
 * handed to the screen that uses it. The last two tests query TransitDao directly.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.ItemGroup;
import com.garvivan.uplink.model.KeyValue;
import com.garvivan.uplink.model.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FareAndNearbyTest {

    private TabMainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        main = Robolectric.setupActivity(TabMainActivity.class);
    }

    /** Opens the picker from the started intent, taps a line and then a station; returns the picker. */
    private StationPickerActivity pick(Intent request, int line, int station) throws Exception {
        StationPickerActivity picker = Robolectric.buildActivity(StationPickerActivity.class, request).setup().get();
        ListView lines = picker.findViewById(R.id.line_picker);
        ListView stations = picker.findViewById(R.id.station_picker);
        // Line row 0 keeps the stations the picker opens with, so no reload is awaited.
        if (line > 0) {
            shadowOf(lines).performItemClick(line);
            // Spins until message 9 is queued; the list still shows the first line then, as the
            // message is handled only when idleUntil runs the looper.
            while (!picker.handler.hasMessages(9)) {
                Thread.sleep(10);
            }
            assertEquals("苹果园", ((Station) stations.getAdapter().getItem(0)).getName());
            Host.idleUntil(() -> !"苹果园".equals(((Station) stations.getAdapter().getItem(0)).getName()));
            // Lays out the swapped-in rows so performItemClick can reach them.
            shadowOf(stations).populateItems();
        }
        shadowOf(stations).performItemClick(station);
        return picker;
    }

    @Test
    public void fareOfTwoPickedStations() throws Exception {
        main.tabHost.setCurrentTab(1);
        View fare = Host.page(main, 1);
        String[] labels = new String[2];
        for (int end = 0; end < 2; end++) {
            fare.findViewById(end == 0 ? R.id.ll_start : R.id.ll_end).performClick();
            // The request is kept so the picker's result can be fed back to it.
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(StationPickerActivity.class.getName(), request.intent.getComponent().getClassName());
            // Start: row 3 of the opening line, 1号线 - 西单; end: row 0 after tapping line row 1, 2号线
            // - 西直门.
            StationPickerActivity picker = pick(request.intent, end == 0 ? 0 : 1, end == 0 ? 3 : 0);
            assertTrue(picker.isFinishing());
            // Hands the picker's result to the fare screen, which fills the label and hides the
            // plus icon.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            labels[end] = ((TextView) fare.findViewById(end == 0 ? R.id.start_info : R.id.end_info)).getText().toString();
            assertEquals(View.INVISIBLE, fare.findViewById(end == 0 ? R.id.start_plus : R.id.end_plus).getVisibility());
        }
        assertEquals("1号线 - 西单", labels[0]);
        assertEquals("2号线 - 西直门", labels[1]);
        assertEquals("4.0", ((TextView) fare.findViewById(R.id.subprice)).getText().toString());
    }

    @Test
    public void pickerReloadsTheStationsOfTheTappedLine() throws Exception {
        // Line row 2 then station row 1 yields station id 402.
        StationPickerActivity picker = pick(new Intent(), 2, 1);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(402, result.getIntExtra("station", 0));
        assertEquals("4号线 - 宣武门", result.getStringExtra("btn_text"));
    }

    @Test
    public void nearbyShowsTheLandmarksOfTheTappedStation() throws Exception {
        // With the landmark extra the tapped station starts NearbyActivity; row 3 of the first
        // line is station 104.
        StationPickerActivity picker = pick(new Intent().putExtra("helpfragment", "landmark"), 0, 3);
        Intent nearby = shadowOf(picker).getNextStartedActivity();
        assertEquals(104, nearby.getIntExtra("station", 0));
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class, nearby).setup().get();
        assertEquals("1号线 西单 站", ((TextView) screen.findViewById(R.id.nearby_title)).getText().toString());
        ListView list = screen.findViewById(R.id.nearby_list);
        String exits = ((TextView) list.findViewById(R.id.bus_info)).getText().toString();
        // All exits share one text: the exit name, its landmarks, then a blank line.
        assertTrue(exits, exits.contains("A口：\n西单北大街、西单商场\n\n"));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void feeIsFoundInEitherDirectionAndDefaultsToThree() {
        TransitDao dao = new TransitDao(RuntimeEnvironment.getApplication());
        // 101 to 107 is found either way round; 101 to 102 has no fee of its own and falls back.
        assertEquals(5f, dao.getSubwayFee(101, 107), 0f);
        assertEquals(5f, dao.getSubwayFee(107, 101), 0f);
        assertEquals(3f, dao.getSubwayFee(101, 102), 0f);
        dao.close();
    }

    @Test
    public void landmarksAreGroupedByType() {
        TransitDao dao = new TransitDao(RuntimeEnvironment.getApplication());
        ArrayList groups = dao.getLandmarksByStation(106);
        // Closing before the assertions shows the groups are fully built when
        // getLandmarksByStation returns.
        dao.close();
        assertEquals(3, groups.size());
        for (Object group : groups) {
            ItemGroup itemGroup = (ItemGroup) group;
            if (itemGroup.getCode() == 5) {
                assertEquals("商场", itemGroup.getTitle());
                assertEquals("王府井百货", ((KeyValue) itemGroup.getItems().get(0)).getKey());
                assertEquals("C口", ((KeyValue) itemGroup.getItems().get(0)).getValue());
            }
        }
    }
}
