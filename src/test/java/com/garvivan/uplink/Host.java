package com.garvivan.uplink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garvivan.uplink.adapter.TabPagerAdapter;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.UplinkServer;

/**
 * What the host supplies for a run: the server stand-in on this machine, media info for the
 * card sound, and waiting on the app's own threads.
 */
final class Host {

    /**
     * Starts UplinkServer on the files under stubs/server and points the app at this machine.
     */
    static void prepare() throws IOException {
        UplinkServer.start("stubs/server");
        UplinkApplication.websiteUrl = "http://localhost";
        // Gives the card sound a 100 ms length and no preparation delay, so the shadow player can
        // start it.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.garvivan.uplink/" + R.raw.brush),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The view of the view pager's page i (the tab host keeps hidden copies of the same fragments). */
    static View page(TabMainActivity activity, int i) {
        return ((TabPagerAdapter) activity.viewPager.getAdapter()).getItem(i).getView();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten seconds from now; past that the wait fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main looper's queued work, then sleeps so the app's own threads can move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
