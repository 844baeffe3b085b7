/*
 * Gathers what one video upload needs, then sends it all in a single multipart POST. The activity
 * supplies the cover picture path and video path, sets the public tel and content, and sets the
 * id. doUpdate then starts a worker thread. That thread turns the cover picture into a Base64 JPEG
 * and calls HttpUtil.doPost with "UpVideo", the form fields and the video file under "media".
 * Callbacks fired from that thread are off the UI thread.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;

import com.dalrarel.samecitycard.activities.VideoUploadActivity;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class VideoUploadActivityHelper {

    public static final String NO_VIDEO = "没有上传视频";
    public static final String NO_IMG = "没有上传图片,请上传显示的图片";
    public static final String TEL_LENGHT_ERROR = "联系方式格式不正确，请正确输入";

    private String videoPath = "";
    private String videoPic = "";
    public String tel = "";
    public String content = "";
    private String otherContact = "";
    private String id;

    private VideoUploadActivity mActivity;

    private ImageCropBean videoBean;

    class VideoUpdateResponseBean {

        String userid ;
        String videofile;
        String videopic;
        String tel;
        String content;
        String othercontact;
        String resultNum = "2";


    }

    public VideoUploadActivityHelper(VideoUploadActivity ac){
        mActivity = ac;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 对图片进行压缩
     * @param path
     * @return
     */

    private String image2base64(String path) throws Exception{

        // Scales the picture down via lessenUriImage with 720, then re-encodes it as JPEG at
        // quality 70. Base64.DEFAULT wraps the output with line breaks.
        Bitmap bitmap =  ImageUtil.lessenUriImage(path ,720);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70 ,baos);
        byte[] bytes = baos.toByteArray();

        //把图片转换成64base处理。
        String base64 = Base64.encodeToString(bytes,Base64.DEFAULT);

        //删除本地图片
        File file = new File(path);
        // The source picture is deleted after encoding, so a second doUpdate with the same
        // videoPic finds no file to load.
        if(file.exists()){
            file.delete();
        }
        return base64;
    }

    public void receivePicPath(String pic){
        videoPic = pic ;
    }

    public String getViodeImagePath(){
        return videoPic;
    }

    /**
     * Keeps the bean but uses only its original path as the video to upload.
     */
    public void recieveVideoFile(ImageCropBean video){
        videoBean = video;
        videoPath = videoBean.getOriginalPath();
    }

    /**
     * The isNR flag is not read; only the path is stored.
     */
    public void recieveVideoFile(String videoPath , boolean isNR){

        this.videoPath = videoPath;

    }

    /**
     * The work runs on a new thread. If the picture fails to encode, the upload does not go ahead and
     * the callback gets onError.
     */
    public void doUpdate(HttpUtil.OnFileUploadCallback callback) throws Exception {

        new Thread(()->{

            String base64Pic = null;

            try {
                base64Pic = getPic64Path();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(String.valueOf(e.getMessage()));
                // Ends the thread here, so no request is sent when the cover picture cannot be
                // encoded.
                return;
            }

            HashMap<String, String> otherData = new HashMap<>();
            otherData.put("wxopenid", id);
            otherData.put("videopic", base64Pic);
            otherData.put("content", content);
            otherData.put("tel", tel);
            otherData.put("othercontact", otherContact);
            // The "media" field carries the path string, while the file itself goes as the "media"
            // part below.
            otherData.put("media", videoPath);

            HttpUtil.doPost(mActivity, "UpVideo", otherData, "media", getVideoPath(), callback);

            }).start();


    }

    /**
     * Returns null when nothing exists at videoPath, including the initial "" path. doUpdate
     * passes that null on to doPost unchanged.
     */
    public File getVideoPath(){
        File file = new File(videoPath);
        if(file.exists()){
            return file;
        }else{
            return null;
        }
    }

    private boolean reNameFile(String path){
        File fileModify = new File(path);

        return  false;
    }

    public void changeFileName(File file){
        String name = file.getName();

    }

    private String getPic64Path() throws Exception{
        return  image2base64(videoPic);
    }

}
