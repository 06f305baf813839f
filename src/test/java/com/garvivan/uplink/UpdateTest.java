/*
 * Tests the update check TabMainActivity runs when it starts. In the first test a dialog offers a
 * new version, accepting it queues a download, and only a completion broadcast with the matching
 * id starts the installer. With versionCode set to 2, no dialog appears.
 */
package com.garvivan.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private TabMainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /**
     * Broadcasts a download-complete for id and idles the main looper so the registered receiver
     * runs before the test checks.
     */
    private void complete(long id) {
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        main = Robolectric.setupActivity(TabMainActivity.class);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本可供更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling queue the download, whose id TabMainActivity keeps in
        // downloadId.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(TabMainActivity.downloadId);
        assertEquals("http://localhost/download/uplink-1.1.apk", shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // Marking the request successful before the completion broadcast lets the screen treat the
        // download as finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion for another id starts nothing; the right id starts the installer from the
        // application context, which is why the application's queue is read.
        complete(TabMainActivity.downloadId + 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        complete(TabMainActivity.downloadId);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void currentVersionShowsNoDialog() throws Exception {
        UplinkApplication.versionCode = 2;
        main = Robolectric.setupActivity(TabMainActivity.class);
        // The real sleep gives the check off the main thread time to answer, and the idle runs
        // whatever it posted; even then no dialog may appear.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
