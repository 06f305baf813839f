/*
 * Caches a nearby category row's title view and item container, kept in the row's tag for reuse.
 */
package com.garvivan.uplink;

import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryViewHolder {

	final NearbyActivity activity;
	public LinearLayout itemsContainer;
	public TextView categoryName;

	CategoryViewHolder(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

}
