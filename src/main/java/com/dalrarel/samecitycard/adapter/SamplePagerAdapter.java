/*
 * ViewPager adapter with one page per URL entry. instantiateItem builds a fresh ImageView, adds it
 * to the container itself, starts the image load and returns the view as the page key.
 * isViewFromObject compares by identity, and destroyItem removes that same view again.
 */
package com.dalrarel.samecitycard.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览 pages: one full-size ImageView per picture URL, loaded with Universal Image Loader.
 */
public class SamplePagerAdapter extends PagerAdapter {
    private String[] urls;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public SamplePagerAdapter(String[] urls) {
        this.urls = urls;
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return urls != null ? urls.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not recycled; the ViewPager keeps only the pages near the current one, and
        // destroyItem drops the rest.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // PagerAdapter expects instantiateItem to attach the page itself; without this addView the
        // page would never be displayed.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Entries come from splitting a comma list, so stray spaces are trimmed off.
        String url = urls[position] == null ? "" : urls[position].trim();
        // A null entry becomes "", which shows the ic_empty drawable.
        mImageLoader.displayImage(url, imageView, options);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the ImageView itself as the key.
        return view == object;
    }
}
