/*
 * Covers screens outside the notice flow: the pan-and-zoom line map, reading a card on
 * MainActivity, the fare calculator's two station picks and the help menu. Every test first runs
 * Host.prepare and opens TabMainActivity once. TestCard is installed as the IsoDep shadow, so each
 * card read here is answered from its answers map.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ortiz.touch.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCard.class)
public class OlderScreensTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Robolectric.setupActivity(TabMainActivity.class);
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair, pointer i getting id i; an odd trailing
     * value is dropped by the integer division. Down and event time are both now, and both
     * precisions are 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void lineMapPansAndZooms() {
        LineMapActivity map = Robolectric.setupActivity(LineMapActivity.class);
        TouchImageView view = map.findViewById(R.id.map_imgview);
        assertNotNull(view.getDrawable());
        // A one-finger drag from (10,10) to (50,30) moves the image 40 across and 20 down.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 30));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(40f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);

        // The second finger lands as index 1; the span between fingers grows from 100 to 300 to
        // 600 px, and the asserted scale of 2 is 600 / 300.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 300, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 600, 100));
        view.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        float pinchedX = values[Matrix.MTRANS_X];
        // The finger at index 0 lifts, so the next move is measured from the remaining finger at x
        // 600; moving it to 610 shifts the image by 10.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 600, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 610, 100));
        view.getImageMatrix().getValues(values);
        assertEquals(pinchedX + 10f, values[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void mainActivityReadsACardHeldToIt() throws Exception {
        // The loaded card loses its top-up record answer, so that read gets the 6A82 default.
        TestCard.load();
        TestCard.answers.remove("00B2019C00"); // never topped up
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tips_text).getVisibility());
        // The paused screen receives the scanned tag as a new intent and shows the scanning view
        // while it reads.
        controller.pause().newIntent(CardReadTest.scanned(TestCard.isoDepTag())).resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scanning).getVisibility());
        // Waits both for a started activity and for dotAlphas[3] to differ from 0xFE.
        Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null && screen.dotAlphas[3] != 0xFE);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the card number and the last exit, line and station, from the card's
        // answers; afterwards the tips show again.
        assertEquals("1000200030004000", detail.getStringExtra("card_id"));
        assertEquals("1号线 国贸", detail.getStringExtra("lastExit"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tips_text).getVisibility());

        // With SELECT refused by status 6A82, a fresh screen started with the tag must show the
        // not-a-transit-card message.
        TestCard.answers.put(TestCard.SELECT, new byte[] {0x6A, (byte) 0x82});
        Robolectric.buildActivity(MainActivity.class, CardReadTest.scanned(TestCard.isoDepTag())).setup();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "卡片非公交金融卡".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void calculatorShowsTheFareOfTwoPicks() {
        CalculatorActivity screen = Robolectric.setupActivity(CalculatorActivity.class);
        // Each row is the view to click, the expected request code and the station id returned:
        // the start pick uses code 1, the end pick code 2.
        int[][] picks = {{R.id.ll_start, 1, 104}, {R.id.ll_end, 2, 201}};
        for (int[] pick : picks) {
            screen.findViewById(pick[0]).performClick();
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(pick[1], request.requestCode);
            assertEquals(StationPickerActivity.class.getName(), request.intent.getComponent().getClassName());
            // The result carries the station id and the label the screen shows; after stations 104
            // and 201 the fare reads 4.0.
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                    new Intent().putExtra("station", pick[2]).putExtra("btn_text", "站 " + pick[2]));
        }
        assertEquals("站 104", ((TextView) screen.findViewById(R.id.start_info)).getText().toString());
        assertEquals("4.0", ((TextView) screen.findViewById(R.id.subprice)).getText().toString());
    }

    @Test
    public void helpListStartsTheTappedScreen() {
        HelpActivity screen = Robolectric.setupActivity(HelpActivity.class);
        ListView menu = screen.findViewById(R.id.help_menu);
        // Five menu entries; the one at index 2 opens AboutUsActivity.
        assertEquals(5, menu.getAdapter().getCount());
        shadowOf(menu).populateItems();
        assertEquals("关于我们", ((TextView) menu.getChildAt(2)).getText().toString());
        shadowOf(menu).performItemClick(2);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
