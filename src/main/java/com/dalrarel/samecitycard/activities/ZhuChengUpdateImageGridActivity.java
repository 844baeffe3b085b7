package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.ImageItem;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.VideoGridAdapter;
import com.dalrarel.samecitycard.entity.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城主信息图片选择：一个相册文件夹的图片网格。
 * Reuses ImageGridActivity3's grid (layout activity_image_grid, VideoGridAdapter): the folder's
 * ImageItems are handed to it as VideoItems (same path/id/selected fields), the limit is the
 * "uidNum" extra (slots still free on the edit screen), and confirm puts the chosen paths into
 * ZhuChengUpdateInfoActivity.dataImgList, which that screen redraws in onResume.
 */
public class ZhuChengUpdateImageGridActivity extends ImageGridActivity3 {

    private int insertPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both must be in place before ImageGridActivity3 builds its adapter in super.onCreate.
        uidNum = getIntent().getIntExtra("uidNum", 5);
        mHandler = limitHandler;
        getIntent().putExtra(EXTRA_IMAGE_LIST, toGridItems(getIntent().getSerializableExtra(EXTRA_IMAGE_LIST)));
        // "position" is the index of the last picture already on the edit screen (-1 when empty).
        insertPosition = getIntent().getIntExtra("position", -1) + 1;
        super.onCreate(savedInstanceState);

        TextView t3 = (TextView) findViewById(R.id.textView3);
        t3.setText("选择图片");
        bt.setText("确认(0/" + uidNum + ")");
        adapter.setTextCallback(new VideoGridAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                bt.setText("确认(" + count + "/" + uidNum + ")");
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelectedToUpdateInfo();
                finish();
            }
        });
    }

    /**
     * Adds the selected paths, in grid order, to the edit screen's picture list, skipping ones it
     * already holds and never going past the number of free slots.
     */
    private void addSelectedToUpdateInfo() {
        List<String> target = ZhuChengUpdateInfoActivity.dataImgList;
        int at = Math.max(0, Math.min(insertPosition, target.size()));
        int added = 0;
        if (dataList == null) {
            return;
        }
        for (VideoItem item : dataList) {
            if (added >= uidNum) {
                break;
            }
            if (!item.isSelected || item.imagePath == null || target.contains(item.imagePath)) {
                continue;
            }
            target.add(at++, item.imagePath);
            added++;
        }
    }

    /**
     * The folder list sends the bucket's ImageItems; the shared grid adapter draws VideoItems.
     */
    private static ArrayList<VideoItem> toGridItems(Serializable extra) {
        ArrayList<VideoItem> items = new ArrayList<>();
        if (!(extra instanceof List)) {
            return items;
        }
        for (Object o : (List<?>) extra) {
            if (o instanceof ImageItem) {
                ImageItem image = (ImageItem) o;
                VideoItem item = new VideoItem();
                item.imagePath = image.imagePath;
                item.imageId = image.imageId;
                item.isSelected = false;
                items.add(item);
            } else if (o instanceof VideoItem) {
                items.add((VideoItem) o);
            }
        }
        return items;
    }

    @SuppressLint("HandlerLeak")
    private final Handler limitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(ZhuChengUpdateImageGridActivity.this, "最多选择" + uidNum + "张图片!",
                        Toast.LENGTH_LONG).show();
            }
        }
    };
}
