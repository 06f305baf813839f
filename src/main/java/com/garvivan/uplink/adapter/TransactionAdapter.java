/*
 * List adapter for a card's recent transactions, loaded once per card number from the transit
 * database. Each row shows the amount, signed and colored by type, plus a title and icon picked
 * from bytes of the terminal number, and the date.
 */
package com.garvivan.uplink.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.TransactionItem;
import com.garvivan.uplink.transit.TransitHelper;

import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList transactions;
	private Resources resources;

	public TransactionAdapter(Context context, String cardNo) {
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		TransitDao dao = new TransitDao(context);
		transactions = dao.getRecentTransactions(cardNo);
		dao.close();
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((TransactionItem) transactions.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a new row on every call, so icons set on an earlier row
		// never carry over.
		convertView = inflater.inflate(R.layout.sp_trans_item, parent, false);

		TextView title = (TextView) convertView.findViewById(R.id.trans_merchant);
		TextView money = (TextView) convertView.findViewById(R.id.trans_money);
		TextView datetime = (TextView) convertView.findViewById(R.id.trans_datetime);

		TransactionItem selected = (TransactionItem) transactions.get(position);
		String moneyStr = String.valueOf(selected.getAmount());

		// Types 6 and 9 show in orange with a minus sign, and type 2 shows in green with a plus
		// sign and the recharge icon. Other types keep the bare amount.
		switch (selected.getType()) {
			case 6:
			case 9:
				moneyStr = "<font color='#FF5400'>-" + moneyStr + "</font>";
				break;
			case 2:
				moneyStr = "<font color='#36AC6B'>+" + moneyStr + "</font>";
				Drawable topicon3 = resources.getDrawable(R.drawable.recharge_icon);
				topicon3.setBounds(0, 0, topicon3.getMinimumWidth(), topicon3.getMinimumHeight());
				title.setCompoundDrawables(topicon3, null, null, null);
				break;
			default:
				break;
		}

		long where = selected.getTerminalNo();
		// The byte at bits 40 to 47 picks the group, and the cast keeps only those eight bits; for
		// example, 0x300000000000 gives 48.
		byte area = (byte) (where >> 40);

		switch (area) {
			case 0:
				title.setText("北京公交");
				break;
			case 4:
				// Within group 4, the byte at bits 32 to 39 picks the title.
				switch ((byte) (where >> 32)) {
					case 48:
						title.setText("昌平公交");
						break;
					case 64:
						title.setText("大兴公交");
						break;
					case 80:
						title.setText("通州公交");
						break;
					default:
						title.setText("区县公交");
						break;
				}
				break;
			case 1:
				// Within group 1, the byte at bits 24 to 31 picks the title.
				switch ((byte) (where >> 24)) {
					case 0:
						title.setText("八 方 达");
						break;
					case 16:
					case 32:
						title.setText("运  通");
						break;
					case 48:
						title.setText("快速公交");
						break;
					default:
						title.setText("公共交通");
						break;
				}
				break;
			case 48:
				// Type 2 keeps the icon set above instead of this one.
				if (selected.getType() != 2) {
					Drawable topicon1 = resources.getDrawable(R.drawable.subway);
					topicon1.setBounds(0, 0, topicon1.getMinimumWidth(), topicon1.getMinimumHeight());
					title.setCompoundDrawables(topicon1, null, null, null);
				}

				break;
			default:
				if (selected.getType() != 2) {
					Drawable topicon2 = resources.getDrawable(R.drawable.other_consume);
					topicon2.setBounds(0, 0, topicon2.getMinimumWidth(), topicon2.getMinimumHeight());
					title.setCompoundDrawables(topicon2, null, null, null);
				}
				title.setText("合作商户");
				break;
		}

		// Group 48 gets no text in the switch. Its title comes from the 16 bits at 24 to 39, so
		// 0x300012340000 passes 0x1234 to TransitHelper.
		if (area == 48) {
			title.setText(TransitHelper.getLineName((short) (where >> 24)));
		}
		money.setText(Html.fromHtml(moneyStr));
		datetime.setText(selected.getDate());

		return convertView;
	}
}
