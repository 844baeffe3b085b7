/*
 * Reuses the parent's grid of one album folder and swaps only the confirm button's action, which
 * hands the selected image paths and uidNum to PicarrActivity.addPicked and closes the grid.
 */
package com.dalrarel.samecitycard.activities;

import android.os.Bundle;
import android.view.View;

import com.dalrarel.samecitycard.PicarrActivity;
import com.dalrarel.samecitycard.entity.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布名片选图：一个相册文件夹的图片网格（由 PicarrActivity 打开）。
 * 网格、张数限制和计数沿用城主信息的 ZhuChengUpdateImageGridActivity，只是"确认"时把选中的图片
 * 交给 PicarrActivity.addPicked，放进发布页 (fabu / zhuce) 的图片列表。
 */
public class PicarrImageGridActivity extends ZhuChengUpdateImageGridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which creates bt, so this listener replaces the parent's.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<>();
                // A null dataList still sends an empty list, so addPicked runs and the grid
                // closes.
                if (dataList != null) {
                    for (VideoItem item : dataList) {
                        if (item.isSelected) {
                            paths.add(item.imagePath);
                        }
                    }
                }
                PicarrActivity.addPicked(paths, uidNum);
                finish();
            }
        });
    }
}
