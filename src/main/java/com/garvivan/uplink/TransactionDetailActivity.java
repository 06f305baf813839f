/*
 * Shows a card's detail screen from values passed in intent extras. onCreate adds the list headers
 * in display order: for superpass cards an info header, then the transaction list header, then
 * trip-status headers chosen by TransitHelper.getFareStatus. Only after all headers are added does
 * it attach the TransactionAdapter and fill the info header with balance and discount progress.
 * Other card types get only the list header and no adapter. onResume and onPause turn the
 * application's NFC foreground dispatch on and off for the visible period.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvivan.uplink.adapter.TransactionAdapter;
import com.garvivan.uplink.model.DiscountInfo;
import com.garvivan.uplink.transit.TransitHelper;

import java.text.DecimalFormat;

public class TransactionDetailActivity extends Activity{
	
	private String cardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_detail);
		
		ListView listview = (ListView) findViewById(R.id.trans_detail_list);
		
		Bundle bundle = getIntent().getExtras();
		// Kept as a field and also handed to the TransactionAdapter as the card whose transactions
		// are listed.
		this.cardId = bundle.getString("card_id");
		
		View spViewHeader = null;
		// Card type is compared ignoring case, so "SUPERPASS" also takes this path.
		if("superpass".equalsIgnoreCase(bundle.getString("card_type"))) {
			spViewHeader = getLayoutInflater().inflate(R.layout.superpass_info, listview, false);
			
			ImageView imageView = (ImageView) spViewHeader.findViewById(R.id.sp_header_bg);
			byte cardIdType = bundle.getByte("cardIdType");
			// As the existing comment marks, ids 0x12 and 0x13 share the student-card look: the
			// background image is hidden, the header background swapped and the card number
			// recoloured. Other types keep the layout's default.
			switch(cardIdType){
			case 0x12:   //學生卡
			case 0x13:
				imageView.setVisibility(View.INVISIBLE);
				RelativeLayout spHeader = (RelativeLayout)spViewHeader.findViewById(R.id.superpass_header);
				spHeader.setBackgroundResource(R.drawable.student_card_bg);
				
				TextView cardIdTxt = (TextView)spViewHeader.findViewById(R.id.card_num);
				cardIdTxt.setTextColor(Color.parseColor("#559419"));
				
				break;
			}

		}
		// Headers must be added in this order, before setAdapter, because the list shows them in
		// the order they were added; other cards have no info header.
		if (spViewHeader != null)
			listview.addHeaderView(spViewHeader);
		// This header is added for every card type.
		View listViewHeader = getLayoutInflater().inflate(R.layout.transaction_list_header, listview, false);
		listview.addHeaderView(listViewHeader);
		
		if("superpass".equalsIgnoreCase(bundle.getString("card_type"))) {
			String entryStr = bundle.getString("lastEntry");
			String exitStr = bundle.getString("lastExit");
			// Ticket type is derived from the last entry and exit strings and feeds the fare
			// status below.
			short lastTicketType = TransitHelper.getTicketType(entryStr, exitStr);//車票類型
			short busStatus = bundle.getShort("busStatus");//巴士狀態
			String exitTime = bundle.getString("lastExitTime");//出站時間
			short exitFlag = bundle.getShort("exit_flag");
			
			TextView lastSubrecordTxt = (TextView)findViewById(R.id.last_subrecord_txt);
			TextView lastSubrecord = (TextView)findViewById(R.id.last_subrecord);
			String busName = bundle.getString("busName");
			
			// Fare status picks which trip headers appear; values outside 1 to 5 add none.
			short fareStatus = TransitHelper.getFareStatus(busStatus, lastTicketType, exitTime, exitFlag);
			switch(fareStatus){
			case 1:
				RelativeLayout inBusView = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice_bus, listview, false);
				TextView busInfoTxt = (TextView)inBusView.findViewById(R.id.bus_info_txt);
				busInfoTxt.setText(busName + " 乘坐中...");
				listview.addHeaderView(inBusView);
				break;
			case 2:
				RelativeLayout inBusView2 = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice, listview, false);
				TextView stationEntry = (TextView)inBusView2.findViewById(R.id.station_entry);
				// Entry strings are split on spaces and the second token is shown, so "A B" shows
				// B; a string with no space throws ArrayIndexOutOfBoundsException.
				String[] e = entryStr.split(" ");
				stationEntry.setText(e[1]);
				listview.addHeaderView(inBusView2);
				break;
			case 3:
				RelativeLayout travelCompleteBus = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice_bus, listview, false);
				
				// A completed bus trip reuses the bus layout with the completion colours and the
				// notice text hidden.
				travelCompleteBus.setBackgroundResource(R.color.travel_complete_bg_color);
				
				TextView hiddenTravelNoticeTxt = (TextView)travelCompleteBus.findViewById(R.id.travel_notice);
				hiddenTravelNoticeTxt.setVisibility(View.GONE);
				
				TextView completeTextView = (TextView)travelCompleteBus.findViewById(R.id.bus_info_txt);
				completeTextView.setText(busName + " 已完成");
				completeTextView.setTextColor(getResources().getColor(R.color.travel_complete_txt_color));
				listview.addHeaderView(travelCompleteBus);
				break;
			case 4:
				// A completed station trip shows entry and exit names, each taken as the second
				// space-separated token, with the unknown-exit icon hidden and the exit view made
				// visible.
				RelativeLayout travelCompleteStation = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice, listview, false);
				
				travelCompleteStation.setBackgroundResource(R.color.travel_complete_bg_color);
				
				TextView hiddenTravelNoticeTxtStation = (TextView)travelCompleteStation.findViewById(R.id.travel_notice);
				hiddenTravelNoticeTxtStation.setVisibility(View.GONE);
				ImageView unknownExit = (ImageView) travelCompleteStation.findViewById(R.id.unknown_exit);
				unknownExit.setVisibility(View.GONE);
				
				TextView completeStationEntry = (TextView)travelCompleteStation.findViewById(R.id.station_entry);
				TextView completeStationExit = (TextView)travelCompleteStation.findViewById(R.id.station_exit);
				completeStationExit.setVisibility(View.VISIBLE);
				
				String[] tmp = entryStr.split(" ");
				completeStationEntry.setText(tmp[1]);
				completeStationEntry.setTextColor(getResources().getColor(R.color.travel_complete_txt_color));
				tmp = exitStr.split(" ");
				completeStationExit.setText(tmp[1]);
				ImageView arrowImg = (ImageView)travelCompleteStation.findViewById(R.id.travel_arrow_img);
				arrowImg.setImageResource(R.drawable.complete_arrow);
				
				listview.addHeaderView(travelCompleteStation);
				break;
			case 5:
				//乘坐中
				RelativeLayout inBrtView = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice_bus, listview, false);
				TextView brtInfoTxt = (TextView)inBrtView.findViewById(R.id.bus_info_txt);
				brtInfoTxt.setText(busName + " 乘坐中...");
				RelativeLayout inStationView = (RelativeLayout)getLayoutInflater().inflate(R.layout.travelling_notice, listview, false);
				TextView stationEntry2 = (TextView)inStationView.findViewById(R.id.station_entry);
				String[] e2 = entryStr.split(" ");
				stationEntry2.setText(e2[1]);
				
				// Case 5 adds two headers, bus first and then station, and they display in that
				// order.
				listview.addHeaderView(inBrtView);
				listview.addHeaderView(inStationView);
				break;
			}
			
			// Statuses other than 1, 2 and 5, including unlisted ones, describe the last subrecord
			// by exitFlag. Values 0, 1 and 4 show the bus icon and name, 48 shows entry and exit
			// joined by a dash, and any other value leaves it unchanged.
			if (fareStatus != 1
					&& fareStatus != 2
					&& fareStatus != 5) {
				switch(exitFlag){
				case 0:
				case 1:
				case 4:
					Drawable drawable = getResources().getDrawable(R.drawable.bus_small_white);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					lastSubrecordTxt.setCompoundDrawables(drawable, null, null, null);
					lastSubrecord.setText(busName);
					break;
				case 48:
					lastSubrecord.setText(entryStr + " - " + exitStr);
					break;
				}
			} else {
				// Of the in-progress statuses only 1 gets the bus icon; 2 and 5 get just the
				// in-progress text.
				if (fareStatus == 1) {
					Drawable drawable = getResources().getDrawable(R.drawable.bus_small_white);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					lastSubrecordTxt.setCompoundDrawables(drawable, null, null, null);
				}
				lastSubrecordTxt.setText(" 本次乘坐出行中...");
			}
		}
		
		// spViewHeader is non-null here because the same card-type test inflated it above.
		if("superpass".equalsIgnoreCase(bundle.getString("card_type"))) {
			TransactionAdapter adapter = new TransactionAdapter(this, cardId);
			listview.setAdapter(adapter);
			
			TextView cardNumTxt = (TextView)spViewHeader.findViewById(R.id.card_num);
			cardNumTxt.setText(bundle.getString("card_id"));
			
			TextView cardBalanceTxt = (TextView)spViewHeader.findViewById(R.id.card_balance);
			String str = bundle.getString("balance");
			
			// Long balances shrink the text: length 5, such as "123.4", uses 60sp, length 6 uses
			// 56sp, and other lengths keep the layout size.
			int length = str.length();
			switch(length){
			case 5:
				cardBalanceTxt.setTextSize(60);
				break;
			case 6:
				cardBalanceTxt.setTextSize(56);
				break;
			}
			
			cardBalanceTxt.setText(str);
			//上次充值金额
			TextView lastTopup = (TextView)spViewHeader.findViewById(R.id.last_topup_fee);
			lastTopup.setText(bundle.getString("recharge_money"));
			
			//CTTA累積現金消費金額
			float money = bundle.getFloat("cardCTTA");
			TextView accumText = (TextView)spViewHeader.findViewById(R.id.accum_money);
			// The float is shown with Java's default formatting, so 12.5f appears as "12.5".
			accumText.setText(money + "");
			
			DiscountInfo discountInfo = TransitHelper.getDiscountInfo(money);
			// Formats to one decimal place with at least one integer digit: a gap of 0.37 prints
			// "0.4" and 12 prints "12.0".
			DecimalFormat df = new DecimalFormat("#0.0");
			String gapStr = df.format(discountInfo.getGap());
			
			TextView discountText = (TextView)spViewHeader.findViewById(R.id.discount_text);
			discountText.setText(discountInfo.getTip() + " " + gapStr);
			
			ImageView discountImg = (ImageView)spViewHeader.findViewById(R.id.next_discount_img);
			SeekBar seekbar = (SeekBar)spViewHeader.findViewById(R.id.consume_seekbar);
			// Disabled so the bar only displays progress and ignores touches.
			seekbar.setEnabled(false);
			// Levels 0 to 2 fill the bar to threshold minus gap, truncated: a threshold of 100 and
			// a gap of 37.6 give 62.4, shown as 62. Levels 1 and 2 also replace the thumb
			// drawable.
			switch(discountInfo.getLevel()){
			case 0:
				seekbar.setMax(discountInfo.getThreshold());
				seekbar.setProgress((int)(discountInfo.getThreshold() - discountInfo.getGap()));
				discountImg.setImageResource(R.drawable.eight_percent_off_gray);
				break;
			case 1:
				seekbar.setThumb(getResources().getDrawable(R.drawable.eight_percent_off));
				seekbar.setMax(discountInfo.getThreshold());
				seekbar.setProgress((int)(discountInfo.getThreshold() - discountInfo.getGap()));
				discountImg.setImageResource(R.drawable.five_percent_off_gray);
				break;
				
			case 2:
				seekbar.setThumb(getResources().getDrawable(R.drawable.five_percent_off));
				seekbar.setMax(discountInfo.getThreshold());
				seekbar.setProgress((int)(discountInfo.getThreshold() - discountInfo.getGap()));
				discountImg.setImageResource(R.drawable.over_amount_alert);
				break;
			case 3:
				// Level 3 shows a half-full bar with the over-amount drawables and replaces the
				// discount text with the tip alone, dropping the gap.
				seekbar.setMax(discountInfo.getThreshold());
				seekbar.setProgress(discountInfo.getThreshold()/2);
				seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_overamount_bg));
				seekbar.setThumb(getResources().getDrawable(R.drawable.over_amount));
				discountText.setText(discountInfo.getTip());
				break;
			}
		}
		
	}
	
	/**
	 * Foreground dispatch is switched off on pause and back on in onResume, so NFC tags reach this
	 * activity only while it is in the foreground.
	 */
	protected void onPause() {
		super.onPause();
		UplinkApplication application = (UplinkApplication) getApplication();
		application.disableForegroundDispatch(this);
	}
	
	protected void onResume() {
		super.onResume();
		UplinkApplication application = (UplinkApplication) getApplication();
		application.enableForegroundDispatch(this);
	}
	
}
