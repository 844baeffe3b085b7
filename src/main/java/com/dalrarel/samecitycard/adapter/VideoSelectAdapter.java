/*
 * Feeds a grid whose first cell is always an add button; the later cells show thumbnails of the
 * local videos in list, loaded by Glide from each item's path. Every cell's root view carries its
 * adapter position as its tag and shares the one click listener. The listener can therefore tell
 * the add cell (position 0) from a video cell.
 */
package com.dalrarel.samecitycard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.entity.MediaLocalBean;

import java.util.List;

public class VideoSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<MediaLocalBean> list;
    private View.OnClickListener mListener;

    public VideoSelectAdapter(Context mContext, List<MediaLocalBean> list, View.OnClickListener mListener) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // The count is one more than the list size to make room for the add cell; a null list
        // still gives the add cell alone.
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        ViewAdapterHolder holder;
        if (v == null) {
            v = View.inflate(mContext, R.layout.item_video_grid, null);
            holder = new ViewAdapterHolder();

            holder.view = (ImageView) v.findViewById(R.id.iv);
            holder.btn = v.findViewById(R.id.btn);
            holder.root = v.findViewById(R.id.root);
            v.setTag(holder);
        } else {
            holder = (ViewAdapterHolder) v.getTag();
        }

        // 第一项为添加按钮，其余项依次对应列表中的视频
        if (position == 0) {
            holder.view.setVisibility(View.GONE);
            holder.btn.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.GONE);
            // Cells after the first are shifted by one. With two videos the count is 3, and
            // position 2 shows list item 1.
            Glide.with(mContext).load(list.get(position - 1).path).into(holder.view);
        }

        // The tag is the adapter position, not the list index, so a video's list index is the tag
        // minus one.
        holder.root.setTag(position);
        holder.root.setOnClickListener(mListener);
        return v;
    }

    public class ViewAdapterHolder {
        ImageView view;
        Button btn;
        RelativeLayout root;
        int index;
    }
}
