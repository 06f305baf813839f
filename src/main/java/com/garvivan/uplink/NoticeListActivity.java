/*
 * Lists notices through a NoticeAdapter and opens them via NoticeItemClickListener. A result with
 * request code 1 and RESULT_OK makes the adapter refresh. Leaving by the back key marks notices
 * read in the database, then returns RESULT_OK with clicknotice set to clear.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvivan.uplink.adapter.NoticeAdapter;
import com.garvivan.uplink.database.TransitDao;

public class NoticeListActivity extends Activity {

    NoticeAdapter adapter;
    
    // marks notices as read in the database
    final void markNoticeRead(int noticeId) {
        // The DAO is opened per call and closed right after the update.
        TransitDao dao = new TransitDao(this);
        dao.markNoticesRead(noticeId);
        dao.close();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request or result code are ignored, and super is not called.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            adapter.refresh(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Passes -1 rather than a single notice id; markNoticesRead decides what that covers.
        markNoticeRead(-1);        
        // hand the result back to the caller
        Intent returnIntent = new Intent();
        returnIntent.putExtra("clicknotice", "clear");
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_layout);
        
        // go back by clicking the back image
        ImageView backButton = (ImageView) findViewById(R.id.backto);
        backButton.setOnClickListener(new NoticeListBackListener(this));
        
        ListView noticeList = (ListView) findViewById(R.id.notice_list);
        adapter = new NoticeAdapter(this);
        noticeList.setAdapter(adapter);
        noticeList.setOnItemClickListener(new NoticeItemClickListener(this));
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
