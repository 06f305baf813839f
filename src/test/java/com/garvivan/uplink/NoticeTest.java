/*
 * Exercises the notice flow of the main tabbed screen: fetching notices into the database, the
 * badge on the third tab, the sliding notice panel, the notice board and its read marks, sharing
 * one notice, and TransitDao used directly. Before each test, setUp opens TabMainActivity and
 * keeps its controller so a test can later pause and resume that same screen. Read state lives in
 * the database, so tests check it both on the screens and through a fresh TransitDao.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.Notice;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private ActivityController<TabMainActivity> controller;
    private TabMainActivity main;
    /**
     * The first tab's page, which holds the notice panel, its title and the drag handle.
     */
    private View notices;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        main = controller.get();
        notices = Host.page(main, 0);
        // Setup waits until the notice title shows text, meaning fetched notices have reached the
        // screen; the extra second of idle lets delayed main-thread work finish before any test
        // reads the panel or badge.
        Host.idleUntil(() -> ((TextView) notices.findViewById(R.id.notice_title)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static TransitDao dao() {
        return new TransitDao(RuntimeEnvironment.getApplication());
    }

    /**
     * The unread count sits on the tab view at index 2; tests read its text and its visibility,
     * which becomes INVISIBLE once nothing is unread.
     */
    private static TextView badge(TabMainActivity activity) {
        return activity.tabHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.unread_tv);
    }

    @Test
    public void newNoticesAreFetchedStoredAndShown() throws Exception {
        // After setUp three notices are stored and unread, the newest first, and the panel shows
        // that newest title.
        assertEquals("新版本上线", ((TextView) notices.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("3", badge(main).getText().toString());
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        List stored = dao().getNotices();
        assertEquals(3, stored.size());
        assertEquals("2026-12-10 08:15:00", ((Notice) stored.get(0)).getTimestamp());

        // Opening the notice in the panel marks that one read, so the unread count falls from 3 to
        // 2.
        notices.findViewById(R.id.notice_view).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("新版本上线", detail.getStringExtra("title"));
        assertEquals(2, dao().getUnreadNoticeCount());

        // A second screen fetches again, yet the test expects 3 stored rows and a badge of 2, so a
        // refetch neither duplicates rows nor clears read marks.
        TabMainActivity again = Robolectric.setupActivity(TabMainActivity.class);
        Host.idleUntil(() -> "2".equals(badge(again).getText().toString()));
        assertEquals(3, dao().getNotices().size());

        UplinkApplication.websiteUrl = "http://[::1]"; // the server stand-in answers on 127.0.0.1 only
        // With the server unreachable the badge must still read 2, so the count comes from the
        // stored notices.
        TabMainActivity offline = Robolectric.setupActivity(TabMainActivity.class);
        Host.idleUntil(() -> "2".equals(badge(offline).getText().toString()));
    }

    @Test
    public void draggingThePanelUpHidesIt() {
        View panel = notices.findViewById(R.id.notice_view);
        View handle = notices.findViewById(R.id.notice_handler);
        // All four events share one timestamp; the drag on the handle runs from y 80 to y 30, 50
        // px upward.
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 80, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 60, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 30, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A top margin of minus the panel's height means the panel has slid fully out of view,
        // after which a click on it starts nothing.
        assertEquals(-panel.getHeight(), ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
        panel.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noticeBoardListsMarksAndClearsNotices() throws Exception {
        main.tabHost.setCurrentTab(2);
        // Child 2 of the item list is a group; its child 2 is the entry that opens the board, and
        // that entry's child 1 is the badge checked at the end.
        ViewGroup firstPage = (ViewGroup) ((ViewGroup) Host.page(main, 2).findViewById(R.id.item_list)).getChildAt(2);
        firstPage.getChildAt(2).performClick();
        // Peek reads the request code, then getNextStartedActivity consumes the start so the later
        // check that nothing starts sees an empty queue.
        ShadowActivity.IntentForResult open = shadowOf(main).peekNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.requestCode);
        // The board is built from the intent main sent, so it runs as if started for result with
        // request code 1.
        NoticeListActivity board = Robolectric.buildActivity(NoticeListActivity.class, open.intent).setup().get();
        ListView list = board.findViewById(R.id.notice_list);
        // populateItems lays out the rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals("新版本上线", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.unread_item).getVisibility());

        // Opening row 1 starts its detail and marks that notice read: 3 unread become 2.
        shadowOf(list).performItemClick(1);
        assertEquals("充值网点变更", shadowOf(board).getNextStartedActivity().getStringExtra("title"));
        assertEquals(2, dao().getUnreadNoticeCount());

        // The back button finishes the board and marks every notice read; its result is then
        // handed to main, which hides the badge and leaves the panel with nothing to open.
        board.findViewById(R.id.backto).performClick();
        assertTrue(board.isFinishing());
        assertEquals(0, dao().getUnreadNoticeCount());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(board).getResultIntent());
        assertEquals(View.INVISIBLE, badge(main).getVisibility());
        notices.findViewById(R.id.notice_view).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Pausing and resuming main refreshes the board entry, whose badge must then be hidden
        // too.
        controller.pause().resume();
        View discoverBadge = ((ViewGroup) firstPage.getChildAt(2)).getChildAt(1);
        assertEquals(View.INVISIBLE, discoverBadge.getVisibility());
    }

    @Test
    public void noticeIsSharedToFriendsAndTimeline() {
        // The detail screen takes title, timestamp and content as extras, so it is tested without
        // the board.
        Intent open = new Intent().putExtra("title", "充值网点变更").putExtra("timestamp", "2026-12-05 18:30:00")
                .putExtra("content", "国贸站充值窗口迁至B口");
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        assertEquals("国贸站充值窗口迁至B口",
                ((TextView) detail.findViewById(R.id.notice_detail_content)).getText().toString());
        int[] buttons = {R.id.share_to_friend, R.id.share_to_timeline};
        // Scene 0 is the friend button and scene 1 the timeline button, in the order of buttons;
        // each pass reopens the share dialog because a button click dismisses it.
        for (int scene = 0; scene < 2; scene++) {
            detail.findViewById(R.id.share_to_wx).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(buttons[scene]).performClick();
            assertFalse(share.isShowing());
            // The last WXAPI log line records what was sent: the notice title goes out as the
            // description and the content as the text.
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
            String last = sent.get(sent.size() - 1).msg;
            assertTrue(last, last.startsWith("send scene=" + scene) && last.endsWith("description=充值网点变更 text=国贸站充值窗口迁至B口"));
        }
    }

    @Test
    public void storingAndReadingNotices() throws Exception {
        TransitDao dao = dao();
        // Marking with -1 leaves nothing unread, as the final assertion also shows, so the counts
        // below start from zero unread.
        dao.markNoticesRead(-1);
        // Timestamps come with and without a trailing .0; the new cids 7, 8 and 9 raise the latest
        // cid to 9.
        dao.insertNotices(new JSONArray("[{cid:7,title:'a',content:'x',timestamp:'2026-12-11 10:00:00.0'},"
                + "{cid:8,title:'b',content:'y',timestamp:'2026-12-11 11:00:00'},"
                + "{cid:9,title:'c',content:'z',timestamp:'2026-12-11 12:00:00.0'}]"));
        // The test expects 5 rows and 2 unread after these three inserts on top of the notices
        // fetched in setUp; marking with 7 then leaves 1 unread.
        assertEquals(5, dao.getNotices().size());
        assertEquals(9, dao.getLatestNoticeCid());
        assertEquals(2, dao.getUnreadNoticeCount());
        dao.markNoticesRead(7);
        assertEquals(1, dao.getUnreadNoticeCount());
        dao.markNoticesRead(-1);
        assertEquals(0, dao.getUnreadNoticeCount());
        dao.close();
    }
}
