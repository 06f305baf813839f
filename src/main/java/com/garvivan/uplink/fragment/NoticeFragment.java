/*
 * Hosts a notice panel that slides in from above and a row of fading scan dots. onCreate may start
 * NoticeFetchTask, whose result reaches NoticeMessageHandler and fills notice. The click, touch,
 * layout and animation listeners in this package read and change notice, panelBaseY and
 * noticePanel directly. Scan requests made before the view exists or while paused are held in
 * pendingScan. They are replayed in onViewCreated or onResume by starting a PollingThread bound to
 * scanHandler.
 */
package com.garvivan.uplink.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.garvivan.uplink.PollingThread;
import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.task.NoticeFetchTask;
import com.garvivan.uplink.transit.TransitHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment { 
		
	// 透明度控制扫描线动画帧
	int[] dotAlphas; // 每一个黑点图像的透明度值
	ImageView[] dotViews; // 每一个黑点的ImageView对象
	
	/**
	 * Together with maxAlpha this sets the dot cycle in ScanDotsHandler: a dot at 254 steps to
	 * 177, then 100, and 100 resets it to 254.
	 */
	int alphaStep = 77; // 每帧透明度递减的步长
	int maxAlpha = 254; // 点图像的最大Alpha值
	
	/**
	 * Holds the latest notice JSON, or null when none is pending; NoticeMessageHandler sets it,
	 * and the click and drag-end listeners clear it.
	 */
	JSONObject notice = null;
	/**
	 * Written once by NoticeLayoutListener after the first layout; it is the start value of the
	 * slide-in and the base of the drag limit.
	 */
	float panelBaseY; // panel起始偏移的位置，相对于屏幕

	private Handler fetchHandler = new NoticeMessageHandler(this);
	private Handler scanHandler = new ScanDotsHandler(this);
	
	RelativeLayout noticePanel;
	private LinearLayout scanningView;
	private TextView tipsText;

	// 驱动扫描点动画的后台线程
	private PollingThread pollingThread;

	private boolean pendingScan; // onCreateView前到达的scan请求
	/**
	 * True from onViewCreated or onResume until the next onPause; while false, start and stop only
	 * toggle pendingScan.
	 */
	private boolean viewReady;
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new NoticeLayoutListener(this);


	/**
	 * Animates from panelBaseY to 0 over 300 ms; PanelAnimationListener negates each value into
	 * the panel's top margin, ending at 0.
	 */
	final void animatePanelIn() {
		ValueAnimator panelAnimator = ValueAnimator.ofInt(new int[] { (int) panelBaseY, 0 })
				.setDuration(300);
		panelAnimator.addUpdateListener(new PanelAnimationListener(this));
		panelAnimator.setInterpolator(new LinearInterpolator());
		panelAnimator.start();
	}

	/**
	 * Shows the title, a fixed error text when the notice has no title key, or a fixed empty-state
	 * text when notice is null.
	 */
	final void showNoticeTitle() {
		TextView titleText = (TextView) noticePanel.findViewById(R.id.notice_title);
		if (notice != null) {
			try {
				titleText.setText(notice.getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
				titleText.setText("消息解析错误");
			}
		} else {
			titleText.setText("暂无新消息");
		}
	}
	
	// 标记消息已读
	void markNoticeRead(int noticeID) {
		TransitDao dao = new TransitDao(getActivity());
		dao.markNoticesRead(noticeID);
		dao.close();
	}

	public void stopScanAnimation() {
		if (viewReady) {
			tipsText.setVisibility(View.VISIBLE);
			scanningView.setVisibility(View.GONE);
			
			// 停止背景线程
	        if(pollingThread != null && pollingThread.isAlive())
	        	pollingThread.requestStop();
		} else {
			pendingScan = false;
		}
	}

	/**
	 * Each start creates a new PollingThread bound to scanHandler and replaces the reference
	 * without stopping the previous thread.
	 */
	public void startScanAnimation() {
		if (viewReady) {
			tipsText.setVisibility(View.GONE);
			scanningView.setVisibility(View.VISIBLE);
			
			// 启动扫描线程
	        pollingThread = new PollingThread(scanHandler);
	        pollingThread.start();
		} else {
			pendingScan = true;
		}
	}

	public void clearNotice() {
		notice = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_main, container, false);

		// 滑出手势要改变位置的动画panel
		noticePanel = (RelativeLayout) view.findViewById(R.id.notice_view);
		// A notice that arrived before the view was rebuilt is shown at once at top margin 0,
		// without the slide-in.
		if (notice != null) {
			showNoticeTitle();
			// 显示出来
			RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams)noticePanel.getLayoutParams();
			panelParams.topMargin = 0;
			noticePanel.setLayoutParams(panelParams);
		}
		noticePanel.setOnClickListener(new NoticeClickListener(this));
		
        // 滑动拖动面板
        ImageView notice_handler = (ImageView)noticePanel.findViewById(R.id.notice_handler);
        notice_handler.setOnTouchListener(new NoticeTouchListener(this));

		// Tips文字
		tipsText = (TextView) view.findViewById(R.id.tips_text);
        String scanText = getString(R.string.scan_tips);
        tipsText.setText(Html.fromHtml(scanText));
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Takes half the screen height left after 150 dp and uses it as the top margin of both the
        // tips text and the scanning block; for example, 1920 px at density 3 gives (1920 - 450) /
        // 2 = 735.
        int pivotGap = (dm.heightPixels - (int)(dm.density * 150)) / 2;
        
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams)tipsText.getLayoutParams();
        tipsParams.setMargins(0, pivotGap, 0, 0);

		// 扫描线动画控制
		scanningView = (LinearLayout) view.findViewById(R.id.scanning);
		RelativeLayout.LayoutParams scanParams = (RelativeLayout.LayoutParams)scanningView.getLayoutParams();
		scanParams.setMargins(0, pivotGap, 0, 0);
		
		//动态点
		RelativeLayout dotsLayout = (RelativeLayout) view.findViewById(R.id.dots);
		int dotCount = dotsLayout.getChildCount();
		dotViews = new ImageView[dotCount];
		dotAlphas = new int[dotCount];
		
		for(int i=0 ; i<dotCount ; i++) {
			dotViews[i] = (ImageView)dotsLayout.getChildAt(i);
			// The last dot starts at maxAlpha and each earlier one is a step lower; with three
			// dots this gives 100, 177 and 254.
			dotAlphas[i] = maxAlpha - alphaStep * (dotCount - i - 1);
			dotViews[i].setAlpha(dotAlphas[i]);
		}

		return view;
	}
	
	@Override
	public void onViewCreated(View v, Bundle state) {
		super.onViewCreated(v, state);
		
		viewReady = true;

		ViewTreeObserver vto = noticePanel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(layoutListener);

		// Replays a start request made before the view existed; clearing pendingScan keeps the
		// later onResume from starting a second thread.
		if (pendingScan) {
			// 直接开始扫描
			tipsText.setVisibility(View.GONE);
			scanningView.setVisibility(View.VISIBLE);
			
			// 启动扫描线程
	        pollingThread = new PollingThread(scanHandler);
	        pollingThread.start();
	        
	        pendingScan = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set; only a parent of FragmentViewPagerAdapter, ignoring case, fetches
		// notices after the latest stored cid.
		Bundle bundle = getArguments();
		String parent = bundle.getString("parent");
		// 仅在viewpager插入数据的时候取消息
		Log.e("++++++", "create frag [" + parent);
		if (parent != null && parent.equalsIgnoreCase("FragmentViewPagerAdapter")) {
			TransitDao dao = new TransitDao(getActivity());
			int cid = dao.getLatestNoticeCid();
			dao.close();
			// 后台拉取新消息
			new Thread(new NoticeFetchTask(cid, fetchHandler, getActivity())).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 暂停期间到达的scan请求
		viewReady = true;
		if (pendingScan) {
			startScanAnimation();
			pendingScan = false;
		}
		// 隐藏掉动画面板
		if (notice == null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)noticePanel.getLayoutParams();
			params.topMargin = TransitHelper.dpToPx(getActivity(), -90f);
			noticePanel.setLayoutParams(params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Remembers whether scanning was visible so that onResume restarts the dots.
		viewReady = false;
		// 扫描中暂停：停止背景线程，恢复时重新开始
		pendingScan = scanningView.getVisibility() == View.VISIBLE;
		if (pollingThread != null && pollingThread.isAlive())
			pollingThread.requestStop();
	}
	
}
