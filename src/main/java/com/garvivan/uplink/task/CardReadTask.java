/*
 * Reads an NFC tag on a worker thread and reports the outcome to a Handler. For a transport card,
 * the balance is inserted or updated under the card number and the transactions are stored. The
 * card, or an error text, is then posted at the front of the queue, with what 1 for success and 0
 * for failure.
 */
package com.garvivan.uplink.task;

import android.content.Context;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvivan.nfc.exception.CardException;
import com.garvivan.nfc.card.CardInfo;
import com.garvivan.nfc.card.CardReader;
import com.garvivan.nfc.card.TransportCard;
import com.garvivan.uplink.database.TransitDao;

import java.io.IOException;
import java.util.List;

public class CardReadTask implements Runnable {
	private Context context;
	private Handler handler;
	private Tag tag;

	public CardReadTask(Context context, Handler handler, Tag tag) {
		this.context = context;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public void run() {
		CardReader reader = CardReader.getInstance();
		CardInfo card = null;
		// This is the default error text; only a CardException replaces it, so an IOException
		// reports this one.
		String msg = "数据读取异常";
		try {
			card = reader.readCard(tag);

			TransitDao dao = new TransitDao(context);
			if (card instanceof TransportCard) {
				TransportCard t = (TransportCard) card;

				// 更新余额
				if (dao.getSuperpassByCard(t.getCardNo()) == null) {
					dao.insertSuperpass(t.getCardNo(), Float.valueOf(t.getBalance()));
				} else {
					dao.updateBalance(t.getCardNo(), Float.valueOf(t.getBalance()));
				}

				// 存储交易记录
				List transactions = t.getTransactions();
				dao.insertTransactions(t.getCardNo(), transactions);
			}

			dao.close();

		} catch (IOException e) {
			Log.e("--CardReadThread-1", "IOExcepition");
			e.printStackTrace();
		} catch (CardException e) {
			Log.e("--CardReadThread-2", "IOExcepition");
			e.printStackTrace();
			msg = e.getMessage();
		}

		Message m;
		// A card that is not a transport card is still reported as success, with nothing saved.
		if (card == null) {
			// error
			m = Message.obtain(handler, 0, msg);
		} else {
			// success
			m = Message.obtain(handler, 1, card);
		}

		try {
			handler.sendMessageAtFrontOfQueue(m);
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
