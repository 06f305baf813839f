/*
 * Robolectric tests of reading a card on TabMainActivity, with tags and replies supplied by the
 * TestCard shadow. Holding a card pauses the screen, delivers the tag and resumes it;
 * Host.idleUntil then runs the main looper until the read starts the detail screen or raises a new
 * dialog. Tests check the started intent's extras, the rows in the uplink database and the detail
 * screen built from that intent, changing TestCard.answers to make reads fail or differ. The last
 * tests call TransportCard, ChargeRecord and TransitHelper directly.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvivan.nfc.card.ChargeRecord;
import com.garvivan.nfc.card.TransportCard;
import com.garvivan.uplink.model.DiscountInfo;
import com.garvivan.uplink.transit.TransitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TestCard is installed as a shadow for every test, so the tags it builds are answered from its
 * answers map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCard.class)
public class CardReadTest {

    private ActivityController<TabMainActivity> controller;
    private TabMainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // load() puts back the default answers, undoing what an earlier test changed;
        // aCardThatFailsShowsItsMessage calls it again mid-test for the same reason.
        TestCard.load();
        controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        main = controller.get();
        // The screen raises a dialog on start; waiting for it here keeps it from turning up later
        // and being taken by readCard for a card's message.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    static Intent scanned(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Holds the card to the phone: Android pauses the screen, hands it the tag and resumes it. */
    private void hold(Intent nfc) {
        controller.pause().newIntent(nfc).resume();
    }

    private Intent readCard(Intent nfc) throws Exception {
        // The dialog already up is remembered, so only a different dialog object counts as the
        // read's message.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        hold(nfc);
        // Ends on whichever closes the read first: a started screen on success, a new dialog on
        // failure; peek leaves the intent in place for the get below.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != before);
        // Null after a failed read, as nothing was started; getNext also consumes the intent, so a
        // later read waits for its own.
        return shadowOf(main).getNextStartedActivity();
    }

    private String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private int count(String sql) {
        // Opens the app's database file itself and returns the first column of the first row as an
        // int, which serves count(*) and single values alike, such as the balance 34.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("uplink").getPath(), null, 0);
             Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void cardReadOpensItsDetails() throws Exception {
        // The assertions right after hold see the read still running, since its result only lands
        // when the main looper is idled: sound started, a 300 ms vibration, the scanning view
        // shown.
        hold(scanned(TestCard.isoDepTag()));
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) shadowOf(main.player)).getState());
        assertEquals(300, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, Host.page(main, 0).findViewById(R.id.scanning).getVisibility());
        // The pager takes no touch during the read, so a swipe can't leave the scan page.
        assertFalse(main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // Once the result reaches the main looper the detail screen starts, the scanning view is
        // hidden and the tips come back.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Bundle extras = detail.getExtras();
        assertEquals("1000200030004000", extras.getString("card_id"));
        assertEquals("34.0", extras.getString("balance"));
        assertEquals("50", extras.getString("recharge_money"));
        assertEquals("1号线 西单", extras.getString("lastEntry"));
        assertEquals("1号线 国贸", extras.getString("lastExit"));
        assertEquals(View.GONE, Host.page(main, 0).findViewById(R.id.scanning).getVisibility());
        assertEquals(View.VISIBLE, Host.page(main, 0).findViewById(R.id.tips_text).getVisibility());
        // The read stores the card's three transactions and a superpass row holding the same
        // balance as the extras.
        assertEquals(3, count("select count(*) from superpass_transactions"));
        assertEquals(34f, count("select balance from superpasses where card_id='1000200030004000'"), 0f);

        // The detail screen is built from the very intent the read started, so it needs no card.
        TransactionDetailActivity screen = Robolectric.buildActivity(TransactionDetailActivity.class, detail).setup().get();
        ListView list = screen.findViewById(R.id.trans_detail_list);
        assertEquals("1000200030004000", ((TextView) list.findViewById(R.id.card_num)).getText().toString());
        assertEquals("34.0", ((TextView) list.findViewById(R.id.card_balance)).getText().toString());
        assertEquals("50", ((TextView) list.findViewById(R.id.last_topup_fee)).getText().toString());
        // The accumulated 120.0 gives the gap of 30 that discountTiersAndGaps expects for 120,
        // matching the text checked next.
        assertEquals("120.0", ((TextView) list.findViewById(R.id.accum_money)).getText().toString());
        assertEquals("距5折还差: 30.0", ((TextView) list.findViewById(R.id.discount_text)).getText().toString());
        assertEquals(20, ((SeekBar) list.findViewById(R.id.consume_seekbar)).getProgress());
        assertEquals("国贸", ((TextView) list.findViewById(R.id.station_exit)).getText().toString());
        assertEquals("1号线 西单 - 1号线 国贸", ((TextView) screen.findViewById(R.id.last_subrecord)).getText().toString());
        int headers = list.getHeaderViewsCount();
        assertEquals(headers + 3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(headers, null, list);
        assertEquals("一号线", ((TextView) newest.findViewById(R.id.trans_merchant)).getText().toString());
        assertEquals("+2.01", ((TextView) newest.findViewById(R.id.trans_money)).getText().toString());
        assertEquals("2026-12-01 08:30:01", ((TextView) newest.findViewById(R.id.trans_datetime)).getText().toString());
    }

    @Test
    public void systemStartedIntentIsReadOnResumeAndASecondReadUpdatesTheBalance() throws Exception {
        // The NFC intent is the one the activity starts with, so no hold is needed: the tag is
        // read once the screen resumes.
        controller = Robolectric.buildActivity(TabMainActivity.class, scanned(TestCard.isoDepTag())).setup();
        main = controller.get();
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();
        // Only the CARD_INFO answer changes, so the same card id comes back with another balance.
        TestCard.answers.put(TestCard.CARD_INFO, TestCard.ok(0, 0, 0x07, 0xD0));
        readCard(scanned(TestCard.isoDepTag()));
        // The second read updates the one superpass row instead of adding one, and its three
        // transactions are not stored again.
        assertEquals(1, count("select count(*) from superpasses"));
        assertEquals(20, count("select balance from superpasses"));
        assertEquals(3, count("select count(*) from superpass_transactions"));
    }

    @Test
    public void aCardThatFailsShowsItsMessage() throws Exception {
        // The first failure is at SELECT; nothing is started, so readCard returns null and the
        // dialog carries the reason.
        TestCard.answers.put(TestCard.SELECT, new byte[] {0x6A, (byte) 0x82});
        assertEquals(null, readCard(scanned(TestCard.isoDepTag())));
        assertEquals("卡片非公交金融卡", latestMessage());
        assertEquals(View.VISIBLE, Host.page(main, 0).findViewById(R.id.tips_text).getVisibility());

        // Restores the good answers so that only CARD_INFO fails in the next read.
        TestCard.load();
        TestCard.answers.put(TestCard.CARD_INFO, new byte[] {0x69, (byte) 0x85});
        readCard(scanned(TestCard.isoDepTag()));
        assertEquals("卡片不是公交一卡通", latestMessage());

        // nfcATag gives tags of another tech: the two short values lead to the unsupported-type
        // and read-error messages.
        readCard(scanned(TestCard.nfcATag((short) 0x08)));
        assertEquals("暂时不支持该卡类型", latestMessage());

        readCard(scanned(TestCard.nfcATag((short) 0x20)));
        assertEquals("数据读取异常", latestMessage());
    }

    @Test
    public void aGapInTheTripsANegativeBalanceAndNoTopUpAreShownAsStored() throws Exception {
        TestCard.answers.remove("00B201C400");
        TestCard.answers.remove("00B2019C00");
        // This balance is negative; it is passed on and stored as -20 rather than rejected.
        TestCard.answers.put(TestCard.CARD_INFO, TestCard.ok(0xFF, 0xFF, 0xF8, 0x30));
        Intent detail = readCard(scanned(TestCard.isoDepTag()));
        assertEquals("-20.0", detail.getStringExtra("balance"));
        assertEquals(2, count("select count(*) from superpass_transactions"));
        assertEquals(-20, count("select balance from superpasses"));

        // A card id with nothing stored still builds the detail screen, with a single header view.
        Intent otherCard = new Intent().putExtra("card_id", "1");
        ListView list = Robolectric.buildActivity(TransactionDetailActivity.class, otherCard).setup().get()
                .findViewById(R.id.trans_detail_list);
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void aDatabaseOfSchemaVersionOneIsUpgradedAndStillStoresTheCard() throws Exception {
        // Lowering the stored user_version to 1 makes the app's next open see an older schema.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("uplink").getPath(), null, 0)) {
            db.setVersion(1);
        }
        assertNotNull(readCard(scanned(TestCard.isoDepTag())));
        assertEquals(1, count("select count(*) from superpasses"));
    }

    @Test
    public void aReadThatEndsWhileTheScreenIsPausedLeavesNoDotsRunning() throws Exception {
        hold(scanned(TestCard.isoDepTag()));
        controller.pause();
        Host.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null);
        // Two samples 300 ms apart, each after draining the looper, must show the same alpha; dots
        // still being stepped would differ between them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView dot = (ImageView) ((ViewGroup) Host.page(main, 0).findViewById(R.id.dots)).getChildAt(0);
        int alpha = dot.getImageAlpha();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alpha, dot.getImageAlpha());
    }

    @Test
    public void amountsAreFormattedWithTheirSign() {
        assertEquals("-1.01", TransportCard.formatAmount(new byte[] {-1, -1, -1, (byte) 0x9B}));
        assertEquals("12.05", TransportCard.formatAmount(new byte[] {0, 0, 0x04, (byte) 0xB5}));
        ChargeRecord topUp = new ChargeRecord();
        topUp.load(new byte[] {0, (byte) 0xF2, 0x30, 0x01, 0x05, (byte) 0xB8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, (short) 0);
        assertEquals("50.00", topUp.getAmount());
    }

    @Test
    public void ticketTypeAndFareStatusFollowTheTrip() {
        assertEquals(0x0002, TransitHelper.getTicketType("", ""));
        assertEquals(0x0000, TransitHelper.getTicketType("1号线 西单", ""));
        assertEquals(0x0010, TransitHelper.getTicketType("1号线 西单", "1号线 国贸"));

        // recent is now in the yyyyMMddHHmmss form of the trip times, so each set of fields can be
        // tried with a fresh and an old time.
        String recent = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String old = "20140102102000";
        assertEquals(4, TransitHelper.getFareStatus((short) 0, (short) 0x10, recent, (short) 0x30));
        assertEquals(3, TransitHelper.getFareStatus((short) 0x30, (short) 0x10, recent, (short) 1));
        // Same fields as the first line but with an old time: status 4 drops to 0.
        assertEquals(0, TransitHelper.getFareStatus((short) 0, (short) 0x10, old, (short) 0x30));
        assertEquals(5, TransitHelper.getFareStatus((short) 0x20, (short) 0, old, (short) 0));
        assertEquals(1, TransitHelper.getFareStatus((short) 0x20, (short) 0x10, old, (short) 0));
        assertEquals(2, TransitHelper.getFareStatus((short) 0x10, (short) 0, old, (short) 0));
        // A time that doesn't parse gives 0 instead of an exception.
        assertEquals(0, TransitHelper.getFareStatus((short) 0x20, (short) 0, "not a time", (short) 0));
    }

    @Test
    public void discountTiersAndGaps() {
        DiscountInfo[] tiers = {TransitHelper.getDiscountInfo(30), TransitHelper.getDiscountInfo(120),
                TransitHelper.getDiscountInfo(150), TransitHelper.getDiscountInfo(450)};
        // Rows are level, gap and threshold; for 30 the gap is the threshold less the sum, 100 -
        // 30 = 70.
        int[][] expected = {{0, 70, 100}, {1, 30, 50}, {2, 250, 250}, {3, 400, 400}};
        for (int i = 0; i < tiers.length; i++) {
            assertEquals(expected[i][0], tiers[i].getLevel());
            assertEquals(expected[i][1], tiers[i].getGap(), 0.001f);
            assertEquals(expected[i][2], tiers[i].getThreshold());
        }
        assertNotNull(tiers[3].getTip());
    }
}
