/*
 * Collects a cover image, a video, a phone number and an optional note, then uploads them through
 * VideoUploadActivityHelper. Clicks on the cover and video rows open action sheets whose choices
 * launch gallery, camera or video pickers. Their results come back to onActivityResult, which
 * hands paths to the helper and shows thumbnails; gallery and camera images first go through a
 * 16:9 crop whose output file comes from getUri. The confirm button runs checkContent, which
 * validates the helper's state and the phone field before starting the upload. The upload
 * callbacks return to the UI thread to close the progress dialog and report the outcome.
 */
package com.dalrarel.samecitycard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.ImageHelper;
import com.dalrarel.samecitycard.activityHelpers.VideoUploadActivityHelper;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.timeselector.Utils.TextUtil;
import com.dalrarel.samecitycard.util.ActionSheetDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.IntentHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadActivity extends BaseActivity {
    //返回
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    //截取封面
    @BindView(R.id.tv_video_pic)
    ImageView tvVideoPic;
    @BindView(R.id.ll_video_pic)
    LinearLayout llVideoPic;
    // 选择视频/拍摄
    @BindView(R.id.tv_video_file)
    ImageView tvVideoFile;
    @BindView(R.id.ll_video_file)
    LinearLayout llVideoFile;
    @BindView(R.id.tv_video_desc)
    EditText tvVideoDesc;
    @BindView(R.id.ll_video_desc)
    LinearLayout llVideoDesc;
    //电话
    @BindView(R.id.tv_video_tel)
    EditText tvVideoTel;
    @BindView(R.id.ll_video_tel)
    LinearLayout llVideoTel;
    @BindView(R.id.tv_video_other)
    EditText tvVideoOther;
    @BindView(R.id.ll_video_other)
    LinearLayout llVideoOther;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_video_path)
    TextView tvVideoPath;
    /**
     * Request code for the crop step; its result is read back from imageCropUri, not from the
     * returned intent.
     */
    private static final int CROP = 666;
    private SharedPreferences preferences;
    private String id;
    private VideoUploadActivityHelper helper;
    private TextView tvDesc;
    private ActionSheetDialog dialog;
    /**
     * Upload limit in bytes: 100 * 1024 * 1024 = 104,857,600. checkContent rejects a video whose
     * length is at or above this value.
     */
    float maxLength = 100 * 1024 * 1024;

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before ButterKnife.bind, since the binding looks up every
        // annotated view and fails on a required one it cannot find.
        setContentView(R.layout.activity_video_upload);
        ButterKnife.bind(this);
        initCommonData();
        tvDesc = findViewById(R.id.tv_video_desc);
        EditText view = findViewById(R.id.tv_video_desc);

    }

    /**
     * Reads the current user from the "login" preferences, falling back to an empty string, and
     * passes it to a new helper that every later step uses.
     */
    private void initCommonData() {
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
        helper = new VideoUploadActivityHelper(this);
        helper.setId(id);
    }


    /**
     * One handler serves the four clickable views: the title row closes the screen with a slide
     * animation, the two media rows open choice sheets, and confirm starts validation.
     */
    @OnClick({R.id.rl_title, R.id.ll_video_pic, R.id.ll_video_file, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_title:
                finish();
                pageRight2LeftAnim();
                break;
            case R.id.ll_video_pic:
                showMenuPage();
                break;
            case R.id.ll_video_file:
                showVideoPage();
                break;
            case R.id.btn_confirm:
                checkContent();
                break;
        }
    }

    //检查上传内容   图片、视频和电话是必填内容   选填内容 备注

    private void checkContent() {
        //判断是否上传了图片
        if (TextUtil.isEmpty(helper.getViodeImagePath())) {
            // Checks run in order, and the first failure shows its message and stops. Nothing is
            // uploaded until the cover path is non-empty, a video file is set and the phone
            // passes.
            showToastShort("\u6ca1\u6709\u4e0a\u4f20\u56fe\u7247,\u8bf7\u4e0a\u4f20\u663e\u793a\u7684\u56fe\u7247");
            return;
        }
        //判断是否上传了视频
        if (helper.getVideoPath() == null) {
            showToastShort("\u6ca1\u6709\u4e0a\u4f20\u89c6\u9891");
            return;
        }
        //验证电话
        String tel = tvVideoTel.getText().toString();
        // A phone is required and must be at least 7 characters. Only length is checked, so
        // "123456" is rejected and any 7-character text passes, digits or not.
        if (tel.length() == 0) {
            showToastShort("请填写联系电话");
            return;
        }
        if (tel.length() < 7) {
            showToastShort("联系电话格式错误");
            return;
        }

        //判断是否超过上传大小
        if (helper.getVideoPath() != null) {
            File videoPath = helper.getVideoPath();
            Log.e(TAG, "checkContent: " + videoPath.length());
            // File.length() gives the size in bytes, or 0 if the file does not exist. A file of
            // exactly 104,857,600 bytes is already refused.
            if (videoPath.length() >= maxLength) {
                showToastShort("文件超出限制大小 请重新选择文件");
                return;
            }
        }
        // Values reach the helper only after all checks pass. When the note field is empty,
        // helper.content is left as it was rather than cleared.
        helper.tel = tel;
        String content = tvVideoOther.getText().toString();
        if (!TextUtil.isEmpty(content)) {
            helper.content = content;
        }

        // The progress dialog opened here is closed by each of the three callbacks, or by the
        // catch below if doUpdate throws before any callback.
        showProgressDialog();
        try {
            helper.doUpdate(new HttpUtil.OnFileUploadCallback() {
                @Override
                public void onSuccess(String string) {
                    // Each callback posts to the UI thread, so the dialog, toasts and finish() run
                    // there whatever thread the upload reports from.
                    VideoUploadActivity.this.runOnUiThread(() -> {
                        dissProgressDialog();
                        Log.e(TAG + "=====", "onSuccess: " + string);
                        try {
                            // The reply must be a JSON array whose first object has result "1".
                            // For example, [{"result":"1","message":"ok"}] shows ok and closes the
                            // screen. Any other result, an empty array or unparsable text shows
                            // the generic error and keeps the screen open.
                            JSONObject obj = new JSONArray(string).getJSONObject(0);
                            if (obj.getString("result").equals("1")) {
                                String msg = obj.getString("message");
                                showToastShort(msg);
                                finish();
                                pageRight2LeftAnim();
                            } else {
                                showToastShort("出现错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToastShort("出现错误");
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    VideoUploadActivity.this.runOnUiThread(() -> {
                        dissProgressDialog();
                        showToastShort("出现错误");
                        Log.e(TAG, "onError: " + msg);
                    });
                }

                @Override
                public void onOverSize() {
                    VideoUploadActivity.this.runOnUiThread(() -> {
                        dissProgressDialog();
                        showToastShort("视频文件超过限定大小，请选择小于100mb的视频文件");
                    });

                }
            });
        } catch (Exception e) {
            // A synchronous failure from doUpdate only closes the dialog; no message is shown.
            e.printStackTrace();
            dissProgressDialog();
        }

    }

    private static final int PICK = 1111;

    /**
     * Set once when the activity is constructed and replaced by resizeImage before each crop, so
     * the CROP result reads the file named for the latest crop request.
     */
    private Uri imageCropUri = getUri();

    //打开相册
    private void openPicList() {
        // Picks from the external image store; the chosen URI returns under PICK and goes on to
        // the crop step.
        Intent picList = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picList, PICK);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ==============================");
        // Cancelled or failed results are ignored, so the helper keeps its previous cover and
        // video.
        if (resultCode == RESULT_OK) {
            //拍照回调
            if (requestCode == 999) {
                // For 999 results the image location is read from the static ImageHelper.imageUri
                // rather than from data, then cropped like a gallery pick.
                Uri imageUri = ImageHelper.imageUri;
                resizeImage(imageUri);
                return;
            }
            //选择相册回调
            if (requestCode == PICK) {
                Uri uri = data.getData();
                resizeImage(uri);
                return;
            }
            //视频选择回调
            if (requestCode == 888) {
                // Gallery videos are resolved to a file path for the helper, while the thumbnail
                // is loaded from the original content URI.
                Uri uri = data.getData();
                //路径
                String path = IntentHelper.getRealPathFromURI(this, uri);
                //回调给helper
                helper.recieveVideoFile(path, false);
                //显示缩略图
                Glide.with(this).load(uri).into(tvVideoFile);
                return;
            }
            //裁剪图片回调
            if (requestCode == CROP) {
                // The crop result is read from the output file chosen in resizeImage, not from
                // data.
                String encodedPath = imageCropUri.getEncodedPath();
                //回调给helper
                helper.receivePicPath(encodedPath);
                //显示缩略图
                Glide.with(this).load(encodedPath).into(tvVideoPic);
            }
            //拍摄视频回调
            if (requestCode == 777) {
                // Recorded videos are handled like picked ones, except that the thumbnail loads
                // from the resolved path rather than from the URI.
                String path = IntentHelper.getRealPathFromURI(this, data.getData());
                //回调给helper
                helper.recieveVideoFile(path, false);
                //显示缩略图
                Glide.with(this).load(path).into(tvVideoFile);
            }

        }
    }

    /**
     * Sends the image to the system crop action with a 16:9 frame, writing a JPEG to a fresh file
     * from getUri. The read and write grant flags let the crop app access the source and output
     * URIs.
     */
    public void resizeImage(Uri uri) {
        imageCropUri = getUri();
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("crop", "true");
        // 设置宽高的比例
        intent2.putExtra("aspectX", 16);
        intent2.putExtra("aspectY", 9);
        intent2.putExtra("scale", true);
        intent2.putExtra("output", imageCropUri);
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent2, CROP);
    }


    private Uri getUri() {
        // Creates the Pictures folder under external storage when it is missing and names each
        // file IMG_<current millis>.jpg. Successive crops therefore get distinct files unless two
        // run in the same millisecond.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileCropName = file.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
        return Uri.fromFile(new File(fileCropName));
    }

    //显示菜单
    public void showMenuPage() {
        //创建操作项，确定样式
        String[] items = new String[]{"从相册中选择", "拍照上传"};
        // Each click builds a new sheet. setCancelable(false) and setCanceledOnTouchOutside(false)
        // block dismissal by the back key and by outside taps.
        ActionSheetDialog dialog = new ActionSheetDialog(VideoUploadActivity.this);

        dialog.builder()
                .setTitle("请选择操作")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        //item点击事件
        for (int i = 0; i < items.length; i++) {
            dialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The action is chosen by which: 1 opens the image gallery and 2 the camera,
                    // and any other value does nothing. The same body is attached to every item.
                    switch (which) {
                        case 1://从相册选择
                            openPicList();
                            break;
                        case 2://拍照上传
                            ImageHelper.showCamera(VideoUploadActivity.this);
                            break;
                    }
                }
            });
        }

        //显示
        dialog.show();

    }

    //显示菜单
    public void showVideoPage() {
        //创建操作项，确定样式
        String[] items = new String[]{"从视频中选择", "摄像"};
        ActionSheetDialog dialog = new ActionSheetDialog(VideoUploadActivity.this);

        dialog.builder()
                .setTitle("请选择操作")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        //item点击事件
        for (int i = 0; i < items.length; i++) {
            dialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Same pattern as showMenuPage: 1 picks an existing video and 2 records a new
                    // one, and both results come back through onActivityResult.
                    switch (which) {
                        case 1://从视频中选择
                            ImageHelper.getVideoListIntent(VideoUploadActivity.this);
                            break;
                        case 2://摄像
                            ImageHelper.openCameraForVideo(VideoUploadActivity.this);
                            break;
                    }
                }
            });
        }

        //显示
        dialog.show();

    }

}
