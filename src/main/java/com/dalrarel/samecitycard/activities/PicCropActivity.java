/*
 * Decodes the image file named by the "pic" extra into a crop view, and confirm replaces the
 * displayed image with the cropped region. Setup runs in the initViews override, with binding
 * after setContentView.
 */
package com.dalrarel.samecitycard.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.CropImageView;

public class PicCropActivity extends BaseActivity {


    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_piccrop);
        // Binding has to follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);

        String filePath = getIntent().getStringExtra("pic");
        // decodeFile gives null for a missing or unreadable file, and that null is passed on as it
        // is.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        cropImageView.setImageBitmap(bitmap);
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                break;
            case R.id.btn_confirm:
                // The crop result becomes the shown image, so pressing confirm again crops the
                // previous result.
                Bitmap croppedBitmap = cropImageView.getCroppedImage();
                cropImageView.setImageBitmap(croppedBitmap);
                break;
        }
    }
}
