/*
 * Builds a row of text tabs inside a horizontal scroll view from a ViewPager's page titles.
 * setViewPager clears the row, adds one clickable tab per page and listens to the pager, so both
 * taps and swipes go through select(), which marks exactly one tab. setDistributeEvenly has to be
 * called before setViewPager to take effect.
 */
package br.com.dalvelio.dubstepbeatz.slidingtab;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab for each page title. Tapping a tab selects its page and the
 * selected tab, highlighted and bold, follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xFF606060;
	
	private LinearLayout strip;
	private boolean distributeEvenly;
	
	public SlidingTabLayout(Context context) {
		this(context, null);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the full width when the tabs fit, which the equal weights need.
		setFillViewport(true);
		strip = new LinearLayout(context);
		addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}
	
	public void setViewPager(final ViewPager viewPager) {
		strip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		float density = getResources().getDisplayMetrics().density;
		// 12 dp turned into pixels: at density 2 this gives 24 px on each side.
		int padding = (int) (12 * density);
		
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(0xFFFFFFFF);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the width.
			if (distributeEvenly)
				strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			else
				strip.addView(tab);
		}
		
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The listener fires only on later changes, so the current page is marked here.
		select(viewPager.getCurrentItem());
	}
	
	private void select(int position) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView tab = (TextView) strip.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			// Color 0 is fully transparent, which clears the highlight.
			tab.setBackgroundColor(selected ? SELECTED_COLOR : 0);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
