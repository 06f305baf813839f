/*
 * Reads NFC transit cards and hands the result to a detail screen or an alert. onResume turns on
 * foreground dispatch through UplinkApplication and passes the current intent to readTag, and
 * onNewIntent passes later intents the same way. For an NFC action, readTag plays a sound, swaps
 * the tips text for the scanning view, starts a PollingThread posting to scanHandler, and runs a
 * ScanTask on the tag that reports to resultHandler. showCardDetail and showMessage both end a
 * scan: they restore the tips text and ask a live polling thread to stop.
 */
package com.garvivan.uplink;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.nfc.card.CardInfo;
import com.garvivan.nfc.card.ChargeRecord;
import com.garvivan.nfc.card.TransportCard;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.task.ScanTask;
import com.garvivan.uplink.transit.TransitHelper;

import java.text.DecimalFormat;

public class MainActivity extends FragmentActivity {
    private ScanTask scanTask;
    private MediaPlayer player;
    private AlertDialog dialog;
    private LinearLayout scanningLayout;
    private TextView tipsText;

    /**
     * One entry per child of the dots layout; dotAlphas holds each dot's current alpha, first set
     * in onCreate.
     */
    ImageView[] dots;
    int[] dotAlphas;
    int alphaStart = 0xFE; // 亮度初始化
    int alphaStep = 77; // 亮度阶梯累进步长

    private PollingThread scanThread;

    /**
     * Both handlers are built with this activity; scanHandler goes to each PollingThread and
     * resultHandler to each ScanTask.
     */
    private Handler scanHandler = new ScanHandler(this);
    private Handler resultHandler = new ResultHandler(this);

    /**
     * Any open dialog is dismissed first, then the card data goes to TransactionDetailActivity
     * under request code 2; only a TransportCard adds fields beyond card_id.
     */
    public void showCardDetail(CardInfo card) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        
        Intent intent = new Intent(this, TransactionDetailActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("card_id", card.getCardNo());

        if (card instanceof TransportCard) {
            bundle.putString("card_type", "superpass");
            DecimalFormat df1 = new   DecimalFormat("#0.0");      
            // The balance is lowered by 0.04 and formatted to one decimal, e.g. 12.34 gives 12.30
            // and then "12.3".
            String balanceStr = df1.format(Double.valueOf(card.getBalance()).doubleValue()-0.04);//保留一位小数
            bundle.putString("balance", balanceStr);
            bundle.putByte("cardIdType", ((TransportCard)card).getStatus());
            bundle.putFloat("cardCTTA", Float.valueOf(((TransportCard)card).getAmountText()));
            // A card never recharged has no recharge record and no recharge_money; otherwise the
            // text before the amount's last dot is kept, e.g. "50.00" becomes "50".
            if (!((TransportCard) card).getCharges().isEmpty()) {
                String recharge_money = ((ChargeRecord)((TransportCard) card)
                        .getCharges().get(0)).getAmount();
                recharge_money = recharge_money.substring(0,
                        recharge_money.lastIndexOf("."));
                bundle.putString("recharge_money", recharge_money);
            }
            
            long entryStationId = ((TransportCard) card).getEntryStation();
            long exitStationId = ((TransportCard) card).getExitStation();
            
            // The DAO is opened only for the two station name lookups and closed right after them.
            TransitDao db = new TransitDao(this);
            
            String lastEntryStationName = "";
            String lastExitStationName = "";
            // A station id of 0 skips the lookup and leaves the name as an empty string.
            if (entryStationId != 0) {
                lastEntryStationName = db.getLineAndStationName(entryStationId);
            }

            if (exitStationId != 0) {
                lastExitStationName = db.getLineAndStationName(exitStationId);
            }
            
            db.close();

            short busStatus = ((TransportCard) card).getBusStatus();
            String busName = TransitHelper.getLineName((short) ((TransportCard) card).getBusLine());

            String last_exit_time = ((TransportCard) card).getExitTime();
            short exit_flag = ((TransportCard) card).getExitFlag();

            bundle.putString("lastExitTime", last_exit_time);
            bundle.putShort("exit_flag", exit_flag);
            bundle.putString("lastEntry", lastEntryStationName);
            bundle.putString("lastExit", lastExitStationName);
            bundle.putShort("busStatus", busStatus);
            bundle.putString("busName", busName);
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
        tipsText.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);
        // Once the detail screen starts, the scan is over, so the polling thread is asked to stop;
        // isAlive skips a thread already finished.
        if (scanThread != null && scanThread.isAlive()) {
            scanThread.requestStop();
        }
    }

    /**
     * Replaces any dialog still showing with a new non-cancelable one that has a single confirm
     * button, then resets the screen as showCardDetail does.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("确 定", null);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = builder.create();

        dialog.show();

        tipsText.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);

        if (scanThread != null && scanThread.isAlive()) {
            scanThread.requestStop();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        tipsText = (TextView) findViewById(R.id.tips_text);
        tipsText.setText(Html.fromHtml(getString(R.string.scan_tips)));
        
        //屏幕居中显示
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Top margin that centres a 150dp-tall block, e.g. 1920 px height at density 3 gives (1920
        // - 450) / 2 = 735 px; tipsText and scanningLayout share it.
        int offset = (metrics.heightPixels - (int)(metrics.density*150))/2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsText.getLayoutParams();
        layoutParams.setMargins(0, offset, 0, 0);

        scanningLayout = (LinearLayout) findViewById(R.id.scanning);
        layoutParams = (RelativeLayout.LayoutParams) scanningLayout.getLayoutParams();
        layoutParams.setMargins(0, offset, 0, 0);
        
        // 寻卡动画，需要初始化
        RelativeLayout dots_layout = (RelativeLayout) findViewById(R.id.dots);
        int childCount = dots_layout.getChildCount();
        dots = new ImageView[childCount];
        dotAlphas = new int[childCount];
        for(int i=0; i<childCount; i++) {
        	dots[i] = (ImageView) dots_layout.getChildAt(i);
        	// Alpha rises by alphaStep toward the last child, which gets alphaStart; with 3 dots:
        	// 254 - 154 = 100, then 177, then 254.
        	dotAlphas[i] = alphaStart - alphaStep * (childCount - i - 1);
        	dots[i].setAlpha(dotAlphas[i]);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Releases the sound player, cancels a running ScanTask and stops the polling thread so
        // none outlives the activity.
        super.onDestroy();
        
        if (player != null)
            player.release();

        if (scanTask != null)
            scanTask.cancel(true);

        if (scanThread != null && scanThread.isAlive()) {
            scanThread.requestStop();
        }
    }
    
    private void readTag(Intent intent) {
        // The intent is null after readTag clears it with setIntent(null), so a later onResume
        // reads no action and does not scan the same tag again.
        String action = intent == null ? null : intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            player = MediaPlayer.create(this, R.raw.brush);
            player.start();
            tipsText.setVisibility(View.GONE);
            scanningLayout.setVisibility(View.VISIBLE);
            scanThread = new PollingThread(scanHandler);
            scanThread.start();
            scanTask = new ScanTask(this, resultHandler);
            scanTask.execute((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
        }
        // clear the intent
        setIntent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readTag(intent);
    }
    
    @Override
    protected void onPause() {
        // Dispatch is switched off here and back on in onResume, keeping the two calls paired.
        super.onPause();
        ((UplinkApplication) getApplication()).disableForegroundDispatch(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ((UplinkApplication) getApplication()).enableForegroundDispatch(this);
        // Covers a launch by an NFC intent: the tag that started the activity is read on the first
        // resume.
        readTag(getIntent());
    }
}
