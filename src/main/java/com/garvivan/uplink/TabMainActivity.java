/*
 * Hosts the main three-tab screen and reads transit cards over NFC. onCreate sets up the
 * FragmentTabHost and the view pager, copies the bundled database from assets when the app version
 * has grown, registers a download-complete receiver, starts a version check and registers with
 * WeChat. NFC tags from onNewIntent or the launch intent are handled only while tab 0 is current
 * and tabState is 0. handleTag plays a sound, vibrates, starts the scan animation and reads the
 * card on a background thread that reports through tabMessageHandler. openCardDetail turns a
 * CardInfo into extras for TransactionDetailActivity, and showMessage shows a plain message; both
 * stop the scan animation.
 */
package com.garvivan.uplink;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garvivan.nfc.card.CardInfo;
import com.garvivan.nfc.card.ChargeRecord;
import com.garvivan.nfc.card.TransportCard;
import com.garvivan.uplink.adapter.TabPagerAdapter;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.fragment.CalculateFragment;
import com.garvivan.uplink.fragment.HelpFragment;
import com.garvivan.uplink.fragment.NoticeFragment;
import com.garvivan.uplink.model.MyViewPager;
import com.garvivan.uplink.model.VersionInfo;
import com.garvivan.uplink.receiver.DownloadReceiver;
import com.garvivan.uplink.task.CardReadTask;
import com.garvivan.uplink.task.VersionCheckTask;
import com.garvivan.uplink.transit.TransitHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TabMainActivity extends FragmentActivity {
    
    // set on the first back press, cleared again by the delayed handler message
    static boolean backPressedOnce;
    
    /**
     * Name of the SharedPreferences file that holds the preVer and remind keys.
     */
    static String prefsName = "ecardsp";
    
    FragmentTabHost tabHost;
    
    MyViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    
    private View[] tabViews;
    
    /**
     * Checked together with the current tab before any NFC intent is handled; a tag is processed
     * only when it is 0.
     */
    int tabState;
    
    /**
     * messageDialog and nfcDialog are each dismissed before being replaced, so repeated calls do
     * not stack them; updateDialog is not.
     */
    private AlertDialog messageDialog, updateDialog, nfcDialog;
    private VersionCheckTask versionCheckTask;
    private DownloadManager downloadManager;
    /**
     * Id of the last enqueued update download; public and static so it can be read without an
     * instance.
     */
    public static long downloadId;
    private DownloadReceiver downloadReceiver;
    
    MediaPlayer player;
    /**
     * Both handlers are built at instantiation on the main thread and take this activity;
     * tabMainHandler receives the delayed back-press message, and tabMessageHandler is handed to
     * each CardReadTask.
     */
    private Handler tabMainHandler = new TabMainHandler(this);
    private Handler tabMessageHandler = new TabMessageHandler(this);
    
    /**
     * Cached count of unread notices, assigned only by refreshUnreadBadge.
     */
    private int unreadCount = 0;
    
    private void registerWeChat() {
        // register WeChat
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    private void setupTabs() {
        // Each tab indicator is its own inflation of tab_layout, filled with an icon and a label
        // below.
        tabViews = new View[3];
        tabViews[0] = getLayoutInflater().inflate(R.layout.tab_layout, null);
        tabViews[1] = getLayoutInflater().inflate(R.layout.tab_layout, null);
        tabViews[2] = getLayoutInflater().inflate(R.layout.tab_layout, null);
        
        ImageView tabImage1 = (ImageView) tabViews[0].findViewById(R.id.tab_img);
        ImageView tabImage2 = (ImageView) tabViews[1].findViewById(R.id.tab_img);
        ImageView tabImage3 = (ImageView) tabViews[2].findViewById(R.id.tab_img);
        
        // set images of tabs
        tabImage1.setImageResource(R.drawable.tab_scan_drawable);
        tabImage2.setImageResource(R.drawable.tab_cal_drawable);
        tabImage3.setImageResource(R.drawable.tab_help_drawable);
        
        TextView tabLabel1 = (TextView) tabViews[0].findViewById(R.id.tab_label);
        TextView tabLabel2 = (TextView) tabViews[1].findViewById(R.id.tab_label);
        TextView tabLabel3 = (TextView) tabViews[2].findViewById(R.id.tab_label);
        
        tabLabel1.setText("扫卡");
        tabLabel2.setText("计价");
        tabLabel3.setText("发现");
        
        // setup tabs
        TabHost.TabSpec tab1 = tabHost.newTabSpec("A").setIndicator(tabViews[0]);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("B").setIndicator(tabViews[1]);
        TabHost.TabSpec tab3 = tabHost.newTabSpec("C").setIndicator(tabViews[2]);
        
        // Only the first tab's fragment gets arguments, with parent set to tabhost; the others get
        // null.
        Bundle noticeBundle = new Bundle();
        noticeBundle.putString("parent", "tabhost");
        
        // map tabs to fragments
        tabHost.addTab(tab1, NoticeFragment.class, noticeBundle);
        tabHost.addTab(tab2, CalculateFragment.class, null);
        tabHost.addTab(tab3, HelpFragment.class, null);
    }
    
    /**
     * Must run after setContentView, since it looks up the pager in the inflated layout; this
     * adapter's item 0 is the one cast to NoticeFragment elsewhere in this class.
     */
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
        viewPager = (MyViewPager) findViewById(R.id.itemViewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }
    
    private void showNfcUnsupported() {
        // Any earlier NFC dialog is dismissed first, since onResume may call this on every return
        // to the activity.
        dismissNfcDialog();
        
        nfcDialog = new AlertDialog.Builder(this)
                .setTitle("手机不支持NFC")
                .setPositiveButton("不再提醒", new SaveRemindListener(this))
                .setNegativeButton("知道了", null)
                .setMessage("手机不支持NFC").create();
        nfcDialog.show();
    }
    
    private void showNfcDisabled() {
        dismissNfcDialog();
        
        nfcDialog = new AlertDialog.Builder(this)
                .setTitle("手机未开启NFC")
                .setPositiveButton("开启", new DialogConfirmListener(this))
                .setNegativeButton("取消", null)
                .setMessage("请将手机中的NFC功能开启").create();
        nfcDialog.show();
    }
    
    final void dismissNfcDialog() {
        if (nfcDialog != null) {
            nfcDialog.dismiss();
            nfcDialog = null;
        }
    }
    
    final void openNfcSettings() {
        // Request code 0 is not matched in onActivityResult, so its result goes to super.
        startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
    }
    
    // the sqlite database is pre-built and contained in assets folder
    private void prepareDatabase() {
        // The database sits at the app's standard path for the name uplink; the copy below writes
        // straight to that path.
        String dbPath = this.getDatabasePath("uplink").getAbsolutePath();
        File file = new File(dbPath);
        
        SharedPreferences sharedPref = getSharedPreferences(prefsName, MODE_PRIVATE);
        int preVersion = sharedPref.getInt("preVer", 0);
        int newVersion = UplinkApplication.versionCode;
        // When the installed versionCode is above the stored preVer, the old copy is deleted so a
        // fresh one is copied; for example, preVer 0 on a first run with versionCode 5 deletes any
        // file and stores 5.
        if (newVersion > preVersion) {
            if (file.exists()) {
                Log.w("--delete", "delete old DB");
                file.delete();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("preVer", newVersion);
            // commit writes the new version synchronously before the copy starts.
            editor.commit();
        }
        
        if (file.exists() == false) {
            // Directory part of the path, everything before the last slash; it may not exist yet
            // on a fresh install, hence mkdir.
            String myPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
            Log.v("---", "++"+myPath);
            file = new File(myPath);
            file.mkdir();
            try {
                // Copies the asset named subways byte for byte in 1024-byte chunks until read
                // returns no more data.
                InputStream myInput = this.getAssets().open("subways");
                OutputStream myOutput = new FileOutputStream(dbPath);
                byte[] buffer = new byte[1024];
                int length;
                while ( (length = myInput.read(buffer)) > 0 ) {
                    myOutput.write(buffer, 0, length);
                }
                
                myOutput.flush();
                myOutput.close();
                myInput.close();
                
                // After the copy the file is opened, one row of subway_fees is queried, and then
                // both cursor and database are closed.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
                String sql = "select * from subway_fees limit 1";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    
                }
                cursor.close();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void handleTag(Tag tag) {
        // A new MediaPlayer is created for every tag, and its completion goes to
        // PlayerCompletionListener.
        player = MediaPlayer.create(this, R.raw.brush);
        player.setOnCompletionListener(new PlayerCompletionListener(this));
        player.start();
        
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 300 milliseconds
        v.vibrate(300);
        ((NoticeFragment) pagerAdapter.getItem(0)).startScanAnimation();
        // The card is read on a plain new thread; CardReadTask reports through tabMessageHandler,
        // whose messages are handled on the main thread.
        CardReadTask cardTask = new CardReadTask(this, tabMessageHandler, tag);
        Thread thread = new Thread(cardTask);
        thread.start();
    }
    
    /**
     * Builds extras for TransactionDetailActivity from a CardInfo: card_id for every card, and for
     * a TransportCard also balance, status, amount, last recharge, entry and exit stations, exit
     * time and flag, and bus data.
     */
    public void openCardDetail(CardInfo cardInfo) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        
        Intent intent = new Intent(TabMainActivity.this, TransactionDetailActivity.class);
        Bundle bundle = new Bundle();
        
        bundle.putString("card_id", cardInfo.getCardNo());
        
        if (cardInfo instanceof TransportCard) {
            bundle.putString("card_type", "superpass");
            // The balance is cut, not rounded, to one decimal: "12.37" becomes about 123.7, then
            // 123, then 12.3.
            String balance = String.valueOf((int)(Double.valueOf(cardInfo.getBalance()) * 10) / 10.0);
            bundle.putString("balance", balance);
            bundle.putByte("cardIdType", ((TransportCard) cardInfo).getStatus());
            // The amount text must parse as a float, or Float.valueOf throws.
            bundle.putFloat("cardCTTA", Float.valueOf(((TransportCard) cardInfo).getAmountText()));
            // recharge_money is set only when there is at least one charge record, and the first
            // one in the list is used.
            if (!((TransportCard) cardInfo).getCharges().isEmpty()) {
                String rechargeMoney = ((ChargeRecord)((TransportCard) cardInfo).getCharges().get(0)).getAmount();
                // Drops everything from the last dot on, so "50.00" becomes "50".
                rechargeMoney = rechargeMoney.substring(0, rechargeMoney.lastIndexOf("."));
                bundle.putString("recharge_money", rechargeMoney);
            }
            long entry = ((TransportCard) cardInfo).getEntryStation();
            long exit = ((TransportCard) cardInfo).getExitStation();
            TransitDao dao = new TransitDao(TabMainActivity.this);
            String stringEntry = "", stringExit = "";
            // A station value of 0 skips the lookup and leaves the name empty.
            if (entry != 0)
                stringEntry = dao.getLineAndStationName(entry);
            if (exit != 0)
                stringExit = dao.getLineAndStationName(exit);
            dao.close();
            short busStatus = ((TransportCard) cardInfo).getBusStatus();
            // The bus line value is cast to short before TransitHelper turns it into a line name.
            String busName = TransitHelper.getLineName((short) ((TransportCard) cardInfo).getBusLine());
            String lastExitTime = ((TransportCard) cardInfo).getExitTime();
            short exit_flag = ((TransportCard) cardInfo).getExitFlag();
            bundle.putString("lastExitTime", lastExitTime);
            bundle.putShort("exit_flag", exit_flag);
            bundle.putString("lastEntry", stringEntry);
            bundle.putString("lastExit", stringExit);
            bundle.putShort("busStatus", busStatus);
            bundle.putString("busName", busName);
        }
        
        intent.putExtras(bundle);
        // Request code 2 is not handled in onActivityResult here and falls through to super.
        startActivityForResult(intent, 2);
        
        ((NoticeFragment) pagerAdapter.getItem(0)).stopScanAnimation();
    }
    
    public void showUpdateDialog(VersionInfo versionInfo) {
        // A null VersionInfo shows nothing.
        if (versionInfo != null) {
            // create dialog
            updateDialog = new AlertDialog.Builder(this)
                    .setTitle("有新版本可供更新")
                    .setPositiveButton("更新", new DialogUpdateListener(this, versionInfo))
                    .setNegativeButton("知道了", null)
                    .setMessage("检测到有新版本可供下载").create();
            updateDialog.show();
        }
    }
    
    public void startDownload(String downloadUrl) {
        // The file name is the part after the last slash, for example "apk/app.apk" gives
        // "app.apk"; the full URL is websiteUrl with downloadUrl appended.
        String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(UplinkApplication.websiteUrl + downloadUrl));
        // set notification title
        request.setTitle("E卡贴");
        // hint
        request.setDescription("更新包下载");
        // set download path
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        // set media type
        request.setMimeType("application/vnd.android.package-archive");
        // set allowed network type to MOBILE and WIFI only
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // downloadManager is null between onPause and onResume, and a request made then is dropped
        // without changing downloadId.
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
    }
    
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the single button closes the dialog.
        builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton("确 定", null);

        // Any message already showing is dismissed, so only the newest remains.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = builder.create();
        messageDialog.show();
        ((NoticeFragment) pagerAdapter.getItem(0)).stopScanAnimation();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = true;
        // Only the key-down of the back key is intercepted and routed to onBackPressed; returning
        // false marks it unhandled, and the key-up still goes through super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onBackPressed();
            dispatched = false;
        } else {
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }
    
    public int getUnreadCount() {
        return unreadCount;
    }
    
    public void refreshUnreadBadge() {
        TransitDao dao = new TransitDao(this);
        unreadCount = dao.getUnreadNoticeCount();
        dao.close();
        // The badge lives in the tab widget's child at index 2, the third tab's indicator view.
        RelativeLayout tab = (RelativeLayout) tabHost.getTabWidget().getChildAt(2);
        TextView countText = (TextView) tab.findViewById(R.id.unread_tv);
        countText.setText(unreadCount + "");
        if (unreadCount > 0) {
            countText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            countText.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK refreshes the badge and, when the result carries
        // clicknotice, clears the notice on the first page; all other results go to super.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshUnreadBadge();
            Bundle bundle = null;
            if (data != null)
                bundle = data.getExtras();
            if (bundle != null && bundle.getString("clicknotice") != null)
                ((NoticeFragment) pagerAdapter.getItem(0)).clearNotice();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A first press only arms the flag, shows a toast and schedules message 0 two seconds
        // later; a second press before then finishes the activity.
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tabMainHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_main_layout);
        
        // setup tab layouts
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before setupTabs, because tabs can only be added to a host that has been
        // set up.
        tabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);
        setupTabs();
        
        // setup view pager
        setupViewPager();
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        
        // prepare database
        prepareDatabase();
        // initialize download receiver
        IntentFilter updateFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        downloadReceiver = new DownloadReceiver();
        this.registerReceiver(downloadReceiver, updateFilter);
        
        // check update
        versionCheckTask = new VersionCheckTask(this);
        versionCheckTask.execute();
        
        registerWeChat();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.w("---TabMainActivity", "onNewIntent");
        String action = intent.getAction();
        // Whatever the outcome, the intent is cleared at the end so the onResume that follows
        // onNewIntent does not handle the same tag again.
        if (tabHost.getCurrentTab() == 0 && tabState == 0) {
            if (action != null && (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TAG_DISCOVERED))) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                Log.e("有NFC设备靠近", intent.getAction());
                // Page swiping is turned off while the card is read.
                viewPager.setCanScroll(false);
                handleTag(tag);
            }
        }
        // clear the intent
        setIntent(null);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        ((UplinkApplication) getApplication()).disableForegroundDispatch(this);
        // Cleared while paused and fetched again in onResume, so startDownload enqueues only while
        // the activity is resumed.
        downloadManager = null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        UplinkApplication application = (UplinkApplication) getApplication();
        application.enableForegroundDispatch(this);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        
        NfcAdapter nfcAdapter = application.getNfcAdapter();
        // if the device does not support NFC
        if (nfcAdapter == null) {
            SharedPreferences sharedPref = getSharedPreferences(prefsName, MODE_PRIVATE);
            // The unsupported dialog shows only while remind is still 0.
            int remindResult = sharedPref.getInt("remind", 0);
            // unless the user chose not to be reminded again
            if (remindResult == 0)
                showNfcUnsupported();
        } else {
            // if the device support NFC but was closed
            if (!nfcAdapter.isEnabled()) {
                // With NFC present but off, the disabled dialog is shown and the launch intent is
                // left in place, since only the enabled branch clears it.
                showNfcDisabled();
            } else {
                Intent intent = getIntent();
                // Covers the case where the activity itself was started by a tag intent.
                if (tabHost.getCurrentTab() == 0 && tabState == 0) {
                    // check the intent to determine whether the device is scanned
                    if (intent != null && intent.getAction() != null) {
                        String action = intent.getAction();
                        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                            NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                            NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                            Log.e("系统唤起", intent.getAction());
                            // handle the scanned device
                            viewPager.setCanScroll(false);
                            handleTag(tag);
                        }
                    }
                }
                // clear the intent
                setIntent(null);
            }
        }
    }
}
