/*
 * Robolectric tests of the app's screens around the card reader: the splash hand-off, the tab host
 * and view pager moving together, the two-press exit, the NFC dialogs, the database recopy on a
 * version change and the discover menu. setUp clears the static backPressedOnce because static
 * state outlives each test's activity, and dialogs are picked by title rather than taken as the
 * latest one.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        TabMainActivity.backPressedOnce = false;
    }

    /** The shown dialog with this title (the update dialog may come up beside it). */
    private static AlertDialog dialog(String title) {
        // getShownDialogs keeps dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        // Null means none with that title is showing, which the no-NFC test relies on after
        // resuming.
        return null;
    }

    @Test
    public void splashOpensTheMainScreenAfterOneSecond() throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        assertEquals("Uplink", ((TextView) content.getChildAt(0)).getText().toString());
        // idleUntil waits on the wall clock, so the splash's one-second delay really passes; the
        // exit animation id stays -1 until a transition is set.
        Host.idleUntil(() -> shadowOf(splash.get()).getPendingTransitionExitAnimationResourceId() != -1);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.tabmain_in, shadowOf(splash.get()).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.splash_fade_out, shadowOf(splash.get()).getPendingTransitionExitAnimationResourceId());
        // The splash must already be finishing once it pauses.
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void tabsAndPagerMoveTogetherAndBackTwiceExits() {
        TabMainActivity main = Robolectric.setupActivity(TabMainActivity.class);
        String[] labels = {"扫卡", "计价", "发现"};
        for (int i = 0; i < 3; i++) {
            View tab = main.tabHost.getTabWidget().getChildTabViewAt(i);
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tab_label)).getText().toString());
        }
        // The link runs both ways: a tab change moves the pager and a page change moves the tab.
        main.tabHost.setCurrentTab(1);
        assertEquals(1, main.viewPager.getCurrentItem());
        main.viewPager.setCurrentItem(2);
        assertEquals(2, main.tabHost.getCurrentTab());

        // The first press only shows a toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 2.1 s of looper time the first press has lapsed, so the next one again only arms
        // the exit and the third finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(application = UplinkApplication.class)
    public void withoutNfcTheDialogCanBeSilenced() {
        ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        AlertDialog dialog = dialog("手机不支持NFC");
        // The positive button stores remind = 1 in the ecardsp preferences, which keeps the dialog
        // away after a pause and resume.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, controller.get().getSharedPreferences("ecardsp", 0).getInt("remind", 0));
        controller.pause().resume();
        assertNull(dialog("手机不支持NFC"));
    }

    @Test
    public void nfcSwitchedOffOffersItsSettings() {
        // NFC is present but switched off before the activity is built.
        shadowOf(((UplinkApplication) RuntimeEnvironment.getApplication()).getNfcAdapter()).setEnabled(false);
        TabMainActivity main = Robolectric.setupActivity(TabMainActivity.class);
        // This dialog's positive button opens the system NFC settings.
        dialog("手机未开启NFC").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());
    }

    @Test
    public void databaseIsCopiedAgainWhenTheVersionGrows() {
        // The first start copies the database; a card stored after it survives a second start with
        // the same versionCode.
        Robolectric.setupActivity(TabMainActivity.class);
        TransitDao dao = new TransitDao(RuntimeEnvironment.getApplication());
        dao.insertSuperpass("card", 1f);
        dao.close();
        Robolectric.setupActivity(TabMainActivity.class);
        assertTrue(hasCard());
        // Raising versionCode makes the next start copy the database again, which drops the card
        // while fares, such as 4 from 101 to 104, are still found in the fresh copy.
        UplinkApplication.versionCode++;
        Robolectric.setupActivity(TabMainActivity.class);
        assertFalse(hasCard());
        assertEquals(4f, new TransitDao(RuntimeEnvironment.getApplication()).getSubwayFee(101, 104), 0f);
    }

    private static boolean hasCard() {
        // A DAO per check, closed before returning, so no connection is held while the next
        // activity starts.
        TransitDao dao = new TransitDao(RuntimeEnvironment.getApplication());
        boolean found = dao.getSuperpassByCard("card") != null;
        dao.close();
        return found;
    }

    @Test
    public void discoverMenuOpensEachScreen() {
        TabMainActivity main = Robolectric.setupActivity(TabMainActivity.class);
        main.tabHost.setCurrentTab(2);
        ViewGroup pages = Host.page(main, 2).findViewById(R.id.item_list);
        // Four children, with the rows of slots at even indexes.
        assertEquals(4, pages.getChildCount());
        String[][] items = {{"使用方法", "UsageActivity"}, {"使用范围", "UsageRangeActivity"},
                {"关于我们", "AboutUsActivity"}, {"地铁周边", "StationPickerActivity"}, {"公告栏", "NoticeListActivity"}};
        for (int i = 0; i < items.length; i++) {
            // Rows hold three slots at indexes 0, 2 and 4; for example i = 4 (公告栏) is row child 2,
            // slot child 2.
            ViewGroup slot = (ViewGroup) ((ViewGroup) pages.getChildAt(i / 3 * 2)).getChildAt(i % 3 * 2);
            assertEquals(items[i][0], ((TextView) slot.getChildAt(0)).getText().toString());
            slot.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("com.garvivan.uplink." + items[i][1], started.getComponent().getClassName());
            // Only 地铁周边 carries the landmark extra, which makes the picker open nearby screens.
            if (i == 3) {
                assertEquals("landmark", started.getStringExtra("helpfragment"));
            }
            if (i == 2) {
                // The about screen is built from the started intent to check its version text and
                // its back button.
                AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();
                assertEquals("E卡贴 V1.0", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
                about.findViewById(R.id.back).performClick();
                assertTrue(about.isFinishing());
            }
        }
        for (Class<? extends Activity> screen : Arrays.asList(UsageActivity.class, UsageRangeActivity.class)) {
            Activity usage = Robolectric.setupActivity(screen);
            // The guide image is the second child of the back button's parent; a positive
            // intrinsic height shows its drawable loaded.
            ImageView guide = (ImageView) ((ViewGroup) usage.findViewById(R.id.back).getParent()).getChildAt(1);
            assertTrue(guide.isShown() && guide.getDrawable().getIntrinsicHeight() > 0);
            usage.findViewById(R.id.back).performClick();
            assertTrue(usage.isFinishing());
        }
    }
}
