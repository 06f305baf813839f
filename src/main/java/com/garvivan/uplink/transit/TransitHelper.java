/*
 * Static helpers that turn transit record fields into display values: icon drawables for place
 * types, pixel sizes, discount tiers, bus route and subway line labels, and ticket and fare status
 * codes. The only shared state is the thresholds array read by getDiscountInfo, whose DiscountInfo
 * result is then labelled by its own getTip. Inputs that match no case fall back to a default
 * value.
 */
package com.garvivan.uplink.transit;

import android.content.Context;

import com.garvivan.uplink.R;
import com.garvivan.uplink.model.DiscountInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransitHelper {

	/**
	 * Holds the tier boundaries in ascending order; getDiscountInfo relies on thresholds[0] <
	 * thresholds[1] < thresholds[2].
	 */
	private static int[] thresholds = {100, 150, 400};

	/**
	 * A type with no case, such as 0 or 14, returns 0, which is not a valid resource id. Types 1
	 * and 8 share the hospital icon.
	 */
	public static int getIconRes(int type) {
		int resId = 0;
		switch (type) {

		case 1:
		case 8:
			resId = R.drawable.hospital;
			break;
		case 2:
			resId = R.drawable.cinema;
			break;
		case 3:
			resId = R.drawable.gymnasium;
			break;
		case 4:
			resId = R.drawable.museum;
			break;
		case 5:
			resId = R.drawable.shopmall;
			break;
		case 6:
			resId = R.drawable.viewsite;
			break;
		case 7:
			resId = R.drawable.dinner;
			break;
		case 9:
			resId = R.drawable.building;
			break;
		case 10:
			resId = R.drawable.park;
			break;
		case 11:
			resId = R.drawable.government;
			break;
		case 12:
			resId = R.drawable.resident;
			break;
		case 13:
			resId = R.drawable.school;
			break;
		case 15:
			resId = R.drawable.hotel;
			break;
		case 18:
			resId = R.drawable.entertainment;
			break;
		case 17:
			resId = R.drawable.restaurant;
			break;
		case 16:
			resId = R.drawable.service;
			break;
		}
		return resId;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for example,
	 * 3dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		int pixel = (int) (dp * scale + 0.5f);
		return pixel;
	}

	/**
	 * Each tier stores its width as threshold and the distance to its upper bound as gap, so 120
	 * gives level 1, gap 30 and threshold 50. At 400 and above, gap and threshold are both 400.
	 * NaN matches no branch and leaves all three fields at 0.
	 */
	public static DiscountInfo getDiscountInfo(float amount) {
		DiscountInfo discountInfo = new DiscountInfo();

		if (amount < thresholds[0]) {
			discountInfo.setLevel((byte) 0);
			discountInfo.setGap(thresholds[0] - amount);
			discountInfo.setThreshold(thresholds[0]);

		} else if (thresholds[0] <= amount && amount < thresholds[1]) {
			discountInfo.setLevel((byte) 1);
			discountInfo.setGap(thresholds[1] - amount);
			discountInfo.setThreshold(thresholds[1] - thresholds[0]);

		} else if (thresholds[1] <= amount && amount < thresholds[2]) {
			discountInfo.setLevel((byte) 2);
			discountInfo.setGap(thresholds[2] - amount);
			discountInfo.setThreshold(thresholds[2] - thresholds[1]);

		} else if (thresholds[2] <= amount) {
			discountInfo.setLevel((byte) 3);
			discountInfo.setGap(thresholds[2]);
			discountInfo.setThreshold(thresholds[2]);

		}
		return discountInfo;
	}

	/**
	 * Only the 800 range includes its lower end; every other range excludes both ends. So 1005
	 * becomes route 5 of the 运通 label, while 1000 and 24999 fall through to the default label with
	 * the raw id.
	 */
	public static String getRouteLabel(long routeId) {
		String routeLabel = "";
		if (800 <= routeId && routeId < 1000) {
			routeLabel = "八方达 " + routeId + " 路";
		} else if (1000 < routeId && routeId < 1300) {
			routeLabel = "运通 " + (routeId - 1000) + " 路";
		} else if (24000 < routeId && routeId < 24999) {
			routeLabel = "专线 " + (routeId - 24000) + " 路";
		} else if (43000 < routeId && routeId < 43999) {
			routeLabel = "特 " + (routeId - 43000) + " 路";
		} else if (46000 < routeId && routeId < 46999) {
			routeLabel = "快速公交 " + (routeId - 46000) + " 路";
		} else if (51000 < routeId && routeId < 51999) {
			routeLabel = "公交 " + (routeId - 51000) + " 路(内)";
		} else if (52000 < routeId && routeId < 52999) {
			routeLabel = "公交 " + (routeId - 52000) + " 路(外)";
		} else if (55000 < routeId && routeId < 55999) {
			routeLabel = "公交 特" + (routeId - 55000) + " 路(内)";
		} else if (56000 < routeId && routeId < 56999) {
			routeLabel = "公交 特" + (routeId - 56000) + " 路(外)";
		} else if (57000 < routeId && routeId < 57999) {
			routeLabel = "公交 " + (routeId - 57000) + " 路(内快)";
		} else if (58000 < routeId && routeId < 58999) {
			routeLabel = "公交 " + (routeId - 58000) + " 路(外快)";
		} else if (60000 < routeId && routeId < 60999) {
			routeLabel = "公交 特 " + (routeId - 60000) + " 路(内快)";
		} else if (61000 < routeId && routeId < 61999) {
			routeLabel = "公交 特 " + (routeId - 61000) + " 路(外快)";
		} else if (62000 < routeId && routeId < 62999) {
			routeLabel = "夜 " + (routeId - 62000) + " 路";
		} else {
			routeLabel = "公交 " + routeId + " 路";
		}
		return routeLabel;
	}
	/**
	 * A null id yields only the current millisecond count; otherwise the count is appended with no
	 * separator.
	 */
	public static String appendTimestamp(String id) {
		if(id == null) {
			return String.valueOf(System.currentTimeMillis()); 
		}
		return id + System.currentTimeMillis();
	}
	public static String getLineName(short lineId){
		String lineName = "未知线路";
		switch (lineId) {
		case 0x0010:
			lineName = "一号线";
			break;
		case 0x0020:
			lineName = "二号线";
			break;
		case 0x0040:
			lineName = "四号线";
			break;
		case 0x0050:
			lineName = "五号线";
			break;
		case 0x0060:
			lineName = "六号线";
			break;
		case 0x0070:
			lineName = "七号线";
			break;
		case 0x0080:
			lineName = "八号线";
			break;
		case 0x0090:
			lineName = "九号线";
			break;
		case 0x0100:
		case 0x0900:
			lineName = "十号线";
			break;
		case 0x0130:
			lineName = "十三号线";
			break;
		case 0x0140:
			lineName = "十四号线";
			break;
		case 0x0150:
			lineName = "十五号线";
			break;
		case 0x0930:
			lineName = "大兴线";
			break;
		case 0x0940:
			lineName = "昌平线";
			break;
		case 0x0950:
			lineName = "房山线";
			break;
		case 0x0960:
			lineName = "亦庄线";
			break;
		case 0x0970:
			lineName = "八通线";
			break;
		case 0x0980:
			lineName = "机场线";
			break;
		}
		return lineName;
	}
	/**
	 * Only empty strings match. equalsIgnoreCase returns false for null, so a null line counts as
	 * non-empty, and two null lines give 0x0010.
	 */
	public static short getTicketType(String entryLine,String exitLine){
		short ticketType = 0x0010;
		if ("".equalsIgnoreCase(exitLine) && "".equalsIgnoreCase(entryLine))
			ticketType = 0x0002;
		else if ("".equalsIgnoreCase(exitLine)) {
			ticketType = 0x0000;
		}
		return ticketType;
	}
	/**
	 * Returns 0x0000 when no rule matches or when exitTime cannot be parsed as yyyyMMddHHmmss.
	 */
	public static short getFareStatus(short busStatus,short ticketType,String exitTime,short exitFlag){
		// Stays 0x0000 when a branch is taken but no inner rule fires, for example ticketType
		// 0x0010 with exitFlag 0x0002, because the else chain is then skipped.
		short status =0x0000;
		SimpleDateFormat startFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date d = startFormat.parse(exitTime);
			// exit happened within the last 30 minutes
			boolean withinHalfHour = ((new Date().getTime())
					- d.getTime() <= 60 * 1000 * 30);
			// Codes 0x0003 and 0x0004 also require the exit to be within 30 minutes.
			if ((busStatus == 0x0030 || busStatus==0x0000) && ticketType==0x0010){ 
				// An exit time in the future gives a negative difference, so it also counts as
				// within the window.
				if(exitFlag == 0x0030 && withinHalfHour)
					status = 0x0004;
				else if((exitFlag==0x0000||exitFlag==0x0001||exitFlag==0x0004) && withinHalfHour)
					status = 0x0003;
			}else if(busStatus==0x0020 && ticketType==0x0000){
				status = 0x0005;
			}else{
				// Reached for any pair the earlier branches reject, and busStatus is checked
				// first: busStatus 0x0020 with ticketType 0x0010 gives 0x0001.
				if (busStatus==0x0020){
					status = 0x0001;
				} else if(ticketType==0x0000){
					status = 0x0002;
				}
			}
		} catch (ParseException e) {
			// The exception is only printed and is not passed on to the caller.
			e.printStackTrace();
		}
		return status;
	}
}
