/*
 * Supplies the main pager's three fragments: notices, calculation and help, in page index order.
 * They are created once and kept, so getItem returns the same instance for each index.
 */
package com.garvivan.uplink.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvivan.uplink.fragment.CalculateFragment;
import com.garvivan.uplink.fragment.HelpFragment;
import com.garvivan.uplink.fragment.NoticeFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		// The size must match the number of fragments assigned below, since getCount() reports
		// fragments.length.
		fragments = new Fragment[3];
		Bundle bundle = new Bundle();
		// Only the notice fragment receives this parent argument.
		bundle.putString("parent", "FragmentViewPagerAdapter");
		fragments[0] = new NoticeFragment();
		fragments[0].setArguments(bundle);
		fragments[1] = new CalculateFragment();
		fragments[2] = new HelpFragment();
	}

	@Override
	public Fragment getItem(int i) {
		return fragments[i];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
