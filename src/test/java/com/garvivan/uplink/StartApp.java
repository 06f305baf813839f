/*
 * Walks the app's start in one test: it waits for the splash screen to start its next activity,
 * starts TabMainActivity from that very intent, waits for notices and a dialog, prints tab labels,
 * unread counts, the panel title and any showing dialog, then draws the whole window into a PNG.
 */
package com.garvivan.uplink;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric: SplashActivity, then the TabMainActivity it opens. Prints what
 * the screen shows and saves it as target/start-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the splash's intent passes on whatever extras the splash set.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        TextView noticeTitle = Host.page(main, 0).findViewById(R.id.notice_title);
        // Waits until the notice title has text and some alert dialog exists, then idles one more
        // second so the screen settles.
        Host.idleUntil(() -> noticeTitle.getText().length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TabWidget tabs = main.tabHost.getTabWidget();
        // A tab's unread count is printed only when its badge is visible.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getChildTabViewAt(i);
            TextView badge = tab.findViewById(R.id.unread_tv);
            System.out.println("tab: " + ((TextView) tab.findViewById(R.id.tab_label)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + " unread)" : ""));
        }
        System.out.println("notice panel: " + noticeTitle.getText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so it is printed only while showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw fill the bitmap with real pixels; the bitmap takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there; PNG
        // ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
    }
}
