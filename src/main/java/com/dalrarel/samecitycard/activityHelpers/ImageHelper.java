/*
 * Static launchers for the camera and the media picker, each started for a result under its own
 * request code so the calling screen's onActivityResult can tell them apart. showCamera first
 * makes a timestamped JPEG file under the app's pictures folder, turns it into a Uri, stores that
 * in the static imageUri and then asks the camera app to write there. imageUri is overwritten on
 * every showCamera call, so the result handler should read it before another capture starts. All
 * three launchers go through start, which shows a short toast instead of crashing when no app can
 * take the intent.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 打开相机 / 相册的入口。结果回到调用页的 onActivityResult，按请求码区分：
 * 999 拍照（照片写入 imageUri），888 从相册选视频，777 录像（VideoUploadActivity 处理）。
 */
public class ImageHelper {

    /** 拍照请求码 */
    private static final int REQUEST_CAMERA = 999;
    /** 选择视频请求码 */
    private static final int REQUEST_VIDEO_LIST = 888;
    /** 录像请求码 */
    private static final int REQUEST_VIDEO_CAPTURE = 777;

    /**
     * 最近一次拍照的输出位置。拍照应用把照片写到这里，回调里从这里读（返回的 Intent 里没有数据）。
     */
    public static Uri imageUri;

    /**
     * 拍照：照片存到应用外部文件目录的 Pictures/IMG_时间.jpg，请求码 999。
     */
    public static void showCamera(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the picture then
        // goes to a Pictures folder inside the app's internal files directory.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each call its own file name, so an earlier photo is not
        // overwritten unless two calls land in the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Set before the camera is launched so the Uri is already in place when the result comes
        // back.
        imageUri = uriForFile(activity, file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_CAMERA, "没有可用的相机");
    }

    /**
     * 从媒体库选择一个视频，请求码 888。
     */
    public static void getVideoListIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        start(activity, intent, REQUEST_VIDEO_LIST, "没有可用的相册");
    }

    /**
     * 打开相机录像，请求码 777；录好的视频由相机存入媒体库，回调 Intent 的 data 为其 Uri。
     */
    public static void openCameraForVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A value of 1 asks the camera for high quality rather than low (0).
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        start(activity, intent, REQUEST_VIDEO_CAPTURE, "没有可用的相机");
    }

    private static void start(Activity activity, Intent intent, int requestCode, String noAppMsg) {
        try {
            // startActivityForResult throws ActivityNotFoundException when no installed app
            // matches the intent; that is the only failure caught here.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, noAppMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过 FileProvider（授权 包名.fileprovider，路径见 res/xml/imagehelper_paths.xml）给出 content:// Uri；
     * 清单里没有登记该 provider 时退回 file:// Uri。
     */
    private static Uri uriForFile(Activity activity, File file) {
        try {
            // getUriForFile throws when no provider with this authority is registered or the file
            // lies outside its configured paths; any such exception falls through to the plain
            // file Uri below.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
