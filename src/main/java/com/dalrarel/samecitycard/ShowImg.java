/*
 * Pages through several images passed as one comma-separated "slidepicarrmore" extra, one pager
 * page per entry through SamplePagerAdapter. It starts at the 1-based "cur" extra and keeps the
 * title showing a "position/total" counter. The close button and the back key both finish the
 * activity with a slide animation.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.adapter.SamplePagerAdapter;
import com.dalrarel.samecitycard.util.HackyViewPager;

/**
 * 图片浏览
 * */
public class ShowImg extends Activity {
	private ImageView closeIV;
	int cur = 1;
	TextView title;
	HackyViewPager view_pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimg);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		// cur is 1-based, defaulting to 1 for the first page.
		cur = getIntent().getIntExtra("cur", 1);

		// split drops trailing empty pieces, so "a.jpg,b.jpg," gives 2 pages, while an empty
		// string still gives one empty entry.
		final String[] slidepicarrmore = getIntent()
				.getStringExtra("slidepicarrmore").split(",");
		title = (TextView) findViewById(R.id.title);
		view_pager = (HackyViewPager) findViewById(R.id.view_pager);

		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Converts the 0-based position for display: with 3 images, landing on index 1
				// shows "2/3".
				title.setText((position + 1) + "/" + slidepicarrmore.length);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		view_pager.setAdapter(new SamplePagerAdapter(slidepicarrmore));
		// cur - 1 maps to the 0-based index, so cur 3 selects index 2. ViewPager clamps an
		// out-of-range index to the nearest valid page.
		view_pager.setCurrentItem(cur - 1);
		
		// onPageSelected does not fire for the starting page when the adapter is set, so the title
		// is set from the current page here.
		title.setText((view_pager.getCurrentItem() + 1) + "/" + slidepicarrmore.length);

	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	};
}
