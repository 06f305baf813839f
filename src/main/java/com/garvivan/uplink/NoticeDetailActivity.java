/*
 * Shows one notice whose title, timestamp and content come from the intent extras, and offers
 * sharing through a managed dialog. The share button's listener leads to onCreateDialog, which
 * builds dialog id 1 as a full-width sheet pinned to the bottom with two share buttons. Leaving by
 * the back key sets RESULT_OK with clicknotice set to clear before finishing, so the caller can
 * react.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NoticeDetailActivity extends Activity {

    /**
     * title and content are kept as fields so they stay reachable through the activity after
     * onCreate; the timestamp is only a local.
     */
    String title, content;
    
    @Override
    public void onBackPressed() {
        // hand the result back to the caller
        Intent returnIntent = new Intent();
        returnIntent.putExtra("clicknotice", "clear");
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_layout);
        
        Bundle bundle = this.getIntent().getExtras();
        title = bundle.getString("title");
        String timestamp = bundle.getString("timestamp");
        content = bundle.getString("content");
        
        ImageView backButton = (ImageView) findViewById(R.id.backto);
        TextView titleText = (TextView) findViewById(R.id.notice_detail_title);
        TextView timestampText = (TextView) findViewById(R.id.notice_detail_timestamp);
        TextView contentText = (TextView) findViewById(R.id.notice_detail_content);
        
        titleText.setText(title);
        timestampText.setText(timestamp);
        contentText.setText(content);
        
        // clicking action
        backButton.setOnClickListener(new NoticeDetailBackListener(this));
        Button shareToWx = (Button) findViewById(R.id.share_to_wx);
        shareToWx.setOnClickListener(new NoticeDetailDialogListener(this));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 falls through and returns null.
        Dialog dialog = null;
        
        switch (id) {
        case 1:
            dialog = new Dialog(this);
            LayoutInflater dialogInflater = getLayoutInflater();
            // Inflated with no parent because the dialog takes the view through setContentView.
            View dialogView = dialogInflater.inflate(R.layout.wxshare_layout, null);
            
            // requestWindowFeature has to come before setContentView, which fixes the window's
            // features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            
            Button wxFriend = (Button) dialogView.findViewById(R.id.share_to_friend);
            Button wxTimeline = (Button) dialogView.findViewById(R.id.share_to_timeline);
            
            // One listener instance serves both share buttons.
            ShareClickListener shareClickListener = new ShareClickListener(this);
            
            wxFriend.setOnClickListener(shareClickListener);
            wxTimeline.setOnClickListener(shareClickListener);
            
            // make Dialog show at bottom
            Window window = dialog.getWindow();
            // Clearing the decor padding and setting the width to the display width below lets the
            // dialog span the screen edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            lp.windowAnimations = R.style.wx_share;
            window.setAttributes(lp);
            break;
        default:
            break;
        }
        
        return dialog;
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
