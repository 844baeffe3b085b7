/*
 * Shows the device's image folders in a grid as the first step of picking photos for the edit
 * screen. AlbumHelper loads the folder list through a callback, which replaces dataList and builds
 * the grid on the UI thread. Tapping a folder opens ZhuChengUpdateImageGridActivity with that
 * folder's image list, forwards the "uidNum" and "position" extras this screen received, and
 * finishes this screen.
 */
package com.dalrarel.samecitycard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalrarel.samecitycard.AlbumHelper;
import com.dalrarel.samecitycard.ImageBucket;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.ImageBucketAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class
ZhuChengUpdatePicarrActivity extends BaseActivity {

    public static Bitmap bimap;
    private ImageBucketAdapter adapter; // 自定义的适配器
    private AlbumHelper helper;
    private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
    private GridView gridView;
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);

        helper = AlbumHelper.getHelper();
        // The helper is initialised with the application context before it is asked for the folder
        // list.
        helper.init(getApplicationContext());

        // initView runs only from this callback, so the grid gets no adapter until the folder list
        // has arrived.
        helper.getImagesBucketList(false , imagelist -> {
            dataList = imagelist;
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    initView();
                }
            });
        });
    }

    private void initData() {
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.addpic);
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(ZhuChengUpdatePicarrActivity.this, dataList, "");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 根据position取得图片文件夹名 ， 并且传递该图片文件集合 ，到二级显示控件中
                 */
                Intent intent = new Intent(ZhuChengUpdatePicarrActivity.this, ZhuChengUpdateImageGridActivity.class);
                intent.putExtra(EXTRA_IMAGE_LIST, dataList.get(position).imageList);

                // If the caller left the extras out, they default to 5 slots and position 1.
                int uidNum = getIntent().getIntExtra("uidNum", 5);
                int position2 = getIntent().getIntExtra("position", 1);

                intent.putExtra("uidNum", uidNum);
                intent.putExtra("position", position2);
                startActivity(intent);
                // This screen finishes, so leaving the image grid does not come back to the folder
                // list.
                finish();
            }
        });
    }

    /**
     * Public with a single View parameter, the signature that an android:onClick layout handler
     * needs.
     */
    public void goback(View v) {
        finish();
    }
}
