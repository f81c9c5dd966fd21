/*
 * Shows a list of banners as swipeable pages with a circle page indicator, and reports each swipe
 * to analytics. bindTo stores the list, resets the remembered page and installs an Adapter that
 * inflates one BannerView per index. The view listens for page changes only while it is attached
 * to a window. onPageSelected compares the new page with lastPage to work out the swipe direction,
 * so lastPage must follow the pager's current page.
 */
package com.telvilio.loyalty.ui.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.ui.adapters.ViewPagerAdapter;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class BannerCarouselView
		extends FrameLayout
		implements ViewPager.OnPageChangeListener
{
	@BindView(R.id.viewPager)
	ViewPager viewPager;

	@BindView(R.id.pager_indicator)
	CirclePageIndicator viewPagerIndicator;

	/**
	 * The list last passed to bindTo; onPageSelected reads from it by page index, so it must be
	 * the same list the adapter pages over.
	 */
	private List<Banner> banners;

	/**
	 * The page selected before the current one; bindTo resets it to 0 because a new adapter starts
	 * at the first page.
	 */
	private int lastPage = 0;

	public BannerCarouselView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Field binding needs the inflated children, so it runs here rather than in the
		// constructor.
		ButterKnife.bind(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Registering on attach and removing on detach keeps the pager from holding this listener
		// after the view leaves the window.
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		viewPager.removeOnPageChangeListener(this);

		super.onDetachedFromWindow();
	}

	public void bindTo(@NonNull List<Banner> banners)
	{
		this.banners = banners;
		lastPage = 0;

		viewPager.setAdapter(new Adapter(banners));

		viewPagerIndicator.setViewPager(viewPager);

		// Only show the indicator with more than one banner
		final boolean showIndicator = banners.size() > 1;
		viewPagerIndicator.setVisibility(showIndicator ? VISIBLE : GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Example: moving from page 2 to page 1 gives Right, and from 0 to 1 gives Left; selecting
		// the same page leaves direction null, so nothing is tracked.
		String direction = null;
		if (lastPage > position)
		{
			direction = "Right";
		}
		else if (lastPage < position)
		{
			direction = "Left";
		}

		lastPage = position;

		if (direction != null)
		{
			// The event carries the banner now shown, not the one swiped away from.
			final Banner banner = banners.get(position);
			AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.bannerSwipe(direction, banner));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Builds pages on demand from a fixed list; each getItem call inflates a fresh banner layout
	 * and binds it to the banner at that index.
	 */
	static class Adapter
			extends ViewPagerAdapter
	{
		private final List<Banner> banners;

		Adapter(List<Banner> banners)
		{
			this.banners = banners;
		}

		@Override
		protected View getItem(ViewGroup parent, int index)
		{
			final BannerView v = (BannerView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.banner_featured_view, parent, false);

			v.bindTo(banners.get(index));
			return v;
		}

		@Override
		public int getCount()
		{
			return banners.size();
		}
	}
}
