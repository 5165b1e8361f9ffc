/*
 * Serves fixed fragments and titles from parallel arrays, matched by position.
 */
package br.com.dalvelio.dubstepbeatz.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the given fragments, each titled with the title at the same position.
 */
public class SlidingTabPageAdapter extends FragmentPagerAdapter {
	private CharSequence[] titles;
	private Fragment[] fragments;
	/**
	 * The count is kept apart from the array lengths; it must not be larger than either array, or
	 * getItem and getPageTitle index past the end.
	 */
	private int count;
	
	public SlidingTabPageAdapter(FragmentManager fm, CharSequence[] titles, Fragment[] fragments, int count) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
		this.count = count;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return count;
	}
}
