/*
 * Shows a grid of local video items from their image paths and lets the user tick up to uidNum of
 * them. Each tap goes to the listener set in getView. That listener flips the item's isSelected
 * flag, restyles the tapped cell directly through its holder, keeps the map of selected paths and
 * the selectTotal counter in step, and reports the new total through TextCallback. A tap that
 * would go past the limit instead sends message 0 to the Handler given at construction. The item
 * flags, the map and the counter are shared state and change together on every tap.
 */
package com.dalrarel.samecitycard.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrarel.samecitycard.BitmapCache;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.entity.VideoItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGridAdapter extends BaseAdapter {

    /**
     * Optional; when set, it receives every change to the selection total.
     */
    private TextCallback textcallback = null;
    Activity act;

    /**
     * 图片集合
     */
    List<VideoItem> dataList;
    private Handler mHandler;

    final String TAG = getClass().getSimpleName();

    /**
     * 用来存储图片的选中情况
     */
    public Map<String, String> map = new HashMap<>();

    /**
     * Count of ticked items. It goes up with each map put and down with each map remove.
     */
    private int selectTotal = 0;
    //图片数量限制
    int uidNum = 0;

    public interface TextCallback {
        void onListen(int count);
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            Log.e(TAG, "imageLoad: 点击了");
        }
    };

    public VideoGridAdapter(Activity act, List<VideoItem> list, Handler mHandler, int uidNum) {
        this.act = act;
        dataList = list;
        this.mHandler = mHandler;
        this.uidNum = uidNum;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VHolder holder = null;
        if (convertView == null) {
            holder = new VHolder();
            convertView = View.inflate(act, R.layout.item_image_grid, null);

            holder.root = convertView.findViewById(R.id.root);
            holder.iv = convertView.findViewById(R.id.image);
            holder.selected = convertView.findViewById(R.id.isselected);
            holder.text = convertView.findViewById(R.id.item_image_grid_text);

            convertView.setTag(holder);
        } else {
            holder = (VHolder) convertView.getTag();
        }

        final ImageView item_grid_image = holder.iv;
        final ImageView item_grid_isselected = holder.selected;
        final TextView text = holder.text;

        final VideoItem item = dataList.get(position);
        // The cell is restyled from the item's own flag on every bind, because a recycled cell
        // still shows the look of the item it held before.
        if (item.isSelected) {
            item_grid_isselected.setImageResource(R.drawable.icon_data_select);
            text.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            item_grid_isselected.setImageResource(-1);
            // A fully transparent colour replaces the frame drawable that selected cells get.
            text.setBackgroundColor(0x00000000);
        }

        // Glide loads the local file at imagePath as a file Uri into the cell.
        Glide.with(act).load(Uri.fromFile(new File(item.imagePath))).into(item_grid_image);

        // A final copy lets the listener restyle this cell's views directly, without redrawing the
        // whole grid.
        final VHolder holder1 = holder;
        item_grid_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The map uses this path as both key and value, so each item counts once.
                String path = dataList.get(position).imagePath;
                // 未达到数量限制时可切换选中状态；达到限制后只能取消选中
                if (map.size() < uidNum) {
                    item.isSelected = !item.isSelected;

                    if (item.isSelected) {
                        holder1.selected.setImageResource(R.drawable.icon_data_select);
                        holder1.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectTotal++;
                        if (textcallback != null)
                            textcallback.onListen(selectTotal);
                        map.put(path, path);
                    } else if (!item.isSelected) {
                        holder1.selected.setImageResource(-1);
                        holder1.text.setBackgroundColor(0x00000000);
                        selectTotal--;
                        if (textcallback != null)
                            textcallback.onListen(selectTotal);
                        map.remove(path);
                    }
                } else if (item.isSelected == true) {

                    item.isSelected = !item.isSelected;
                    holder1.selected.setImageResource(-1);
                    holder1.text.setBackgroundColor(0x00000000);
                    selectTotal--;
                    if (textcallback != null)
                        textcallback.onListen(selectTotal);
                    map.remove(path);
                } else {
                    // At the limit an unticked item stays unticked and message 0 goes to the
                    // Handler passed in. mHandler must be non-null, since the message needs a
                    // target.
                    Message.obtain(mHandler, 0).sendToTarget();
                }
            }
        });

        return convertView;
    }

    /**
     * Views of one cell, kept as the cell's tag so recycled cells skip the lookups.
     */
    static class VHolder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
        private RelativeLayout root;
    }


}
