/*
 * Shows the launch layout and, one second later, lets a SplashNavigateTask on the Timer's thread
 * handle the intent for TabMainActivity.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;

public class SplashActivity extends Activity {
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_layout);
        
        Intent openMain = new Intent(SplashActivity.this, TabMainActivity.class);
        timer = new Timer();
        timer.schedule(new SplashNavigateTask(this, openMain), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Finishing on pause keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops the task if it has not run yet.
        timer.cancel();
    }
}
