/*
 * Lists the device's MP4 videos in a grid and offers a capture entry at grid position 0. Once the
 * host activity exists, getAllVideoInfos queries MediaStore on a worker thread and groups each
 * video under its parent folder. It then flattens the groups on the UI thread into one list for
 * the VideoSelectAdapter set on the grid. Clicking position 0 asks createMediaFile for a target
 * file and starts the camera's video capture through the host activity.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrarel.samecitycard.adapter.VideoSelectAdapter;
import com.dalrarel.samecitycard.entity.MediaLocalBean;
import com.lzy.okgo.utils.HttpUtils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 选择视频
public class VideoSelectFragment extends Fragment {

    /**
     * Set in onCreateView, which runs before onActivityCreated starts the query whose result fills
     * this grid.
     */
    private GridView root;
    /**
     * Request code for capture; because the capture is started through getActivity(), the result
     * goes to the activity's onActivityResult with this code, not to this fragment.
     */
    static int KEY_REQUEST_VIDEO = 10;

    public static VideoSelectFragment newInstance() {
        final VideoSelectFragment fragment = new VideoSelectFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_select, container, false);
        root = view.findViewById(R.id.gl_container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query runs each time the host activity is created, so a recreated fragment scans the
        // media store again.
        getAllVideoInfos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getAllPhotoInfo() {


    }

    /**
     * allPhotosTemp is written only by the worker thread before the hand-off through
     * HttpUtils.runOnUiThread, and is read only in the UI runnable after it.
     */
    private void getAllVideoInfos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, List<MediaLocalBean>> allPhotosTemp = new HashMap<>();// 所有视频
                Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;//视频
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                // Only rows whose MIME type is exactly video/mp4 are returned, newest modification
                // first, so each folder's list keeps that newest-first order.
                Cursor cursor = getActivity().getContentResolver().query(mVideoUri, projection, MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"video/mp4"}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        //查询数据
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));//视频ID
                        String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));//视频的绝对地址
                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));// 视频长度
                        // Size is kept in kilobytes by integer division, e.g. 5,000,000 bytes
                        // gives 4882.
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024;//大小
                        // A negative size falls back to the file's length on disk, also in
                        // kilobytes; a missing file gives 0, since File.length returns 0 then.
                        if (size < 0) {
                            Log.e("dml", "this video size < 0 " + videoPath);
                            size = new File(videoPath).length() / 1024;
                        }
                        String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));//视频的显示名称
                        long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));//视频修改时间戳
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        String[] thumbColumn = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                        // Looks up the thumbnail file for this video id; with several rows the
                        // loop keeps the last path, and with none thumbnailPath stays empty.
                        Cursor cursorThumb = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumn, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id + ""}
                                , null);
                        String thumbnailPath = "";
                        while (cursorThumb.moveToNext()) {
                            thumbnailPath = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        }
                        cursorThumb.close();
                        // The group key is the absolute path of the video's parent directory, so
                        // videos in the same folder share one list.
                        String floderKey = new File(videoPath).getParentFile().getAbsolutePath();
                        if (allPhotosTemp.containsKey(floderKey)) {
                            // The cast holds because every list put into the map is created as an
                            // ArrayList.
                            ArrayList<MediaLocalBean> mImages = (ArrayList<MediaLocalBean>) allPhotosTemp.get(floderKey);
                            mImages.add(new MediaLocalBean(MediaLocalBean.Type.Video, videoPath, thumbnailPath, duration, size, display_name));
                        } else {
                            List<MediaLocalBean> listImages = new ArrayList<>();
                            listImages.add(new MediaLocalBean(MediaLocalBean.Type.Video, videoPath, thumbnailPath, duration, size, display_name));
                            allPhotosTemp.put(floderKey, listImages);
                        }
                    }
                    cursor.close();
                }
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Folders come out in HashMap iteration order, not by date, so only the
                        // order within each folder is newest-first.
                        ArrayList<MediaLocalBean> allMedia = new ArrayList<>();
                        Iterator<Map.Entry<String, List<MediaLocalBean>>> it = allPhotosTemp.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, List<MediaLocalBean>> entry = it.next();
                            for (MediaLocalBean localBean : entry.getValue()) {
                                allMedia.add(localBean);
                            }
                        }
                        VideoSelectAdapter adapter = new VideoSelectAdapter(getActivity(), allMedia, new View.OnClickListener() {
                            @SuppressLint("RestrictedApi")
                            @Override
                            public void onClick(View v) {
                                // The adapter tags each view with its grid position; position 0 is
                                // the capture entry and other positions do nothing here.
                                int position = (int) v.getTag();
                                if (position == 0) {
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    File file = null;
                                    try {
                                        file = createMediaFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // If no file could be made, EXTRA_OUTPUT is left out and the
                                    // camera app chooses where to save.
                                    if (file != null) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    }
                                    // EXTRA_DURATION_LIMIT is in seconds, so recordings are capped
                                    // at one minute.
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
                                    getActivity().startActivityForResult(intent, KEY_REQUEST_VIDEO);
                                }
                            }

                        });
                        root.setAdapter(adapter);
                    }
                });

            }
        }).start();
    }

    /**
     * Returns a path in a CameraDemo folder under the public Movies directory, creating the folder
     * if needed, or null when it can't be created; the file itself is not created here.
     */
    private File createMediaFile() throws IOException {
        File movieStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CameraDemo");

        if (!movieStorageDir.exists()) {
            if (!movieStorageDir.mkdirs()) {
                return null;
            }
        }

        // Names have one-second resolution, so two captures in the same second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String path = movieStorageDir + File.separator + "VID_" + timeStamp + ".mp4";
        return new File(path);
    }

}
