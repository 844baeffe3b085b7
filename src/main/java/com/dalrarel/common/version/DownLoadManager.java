/*
 * Downloads a file over HTTP into an APK file on external storage while driving a ProgressDialog,
 * and turns byte counts into short size strings. getFileFromServer streams the response in 1 KB
 * chunks and updates the progress value and a megabyte label after each chunk. It closes
 * everything in nested finally blocks. The two format methods are independent helpers that share
 * no state.
 */
package com.dalrarel.common.version;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

    /**
     * Overwrites updata.apk in the external storage root on each call and returns that File once
     * the stream ends. Any network or I/O error propagates to the caller after the streams are
     * closed and the connection is dropped.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(0);
        //获取到文件的大小
        pd.setMax(conn.getContentLength());
        InputStream is = null;
        File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
                // Label example: 1,572,864 bytes read of a 3,145,728-byte body gives "1.50 M/3.00
                // M".
                float fileSize = conn.getContentLength() / 1024.0F / 1024.0F;
                float fMax = (float) (total) / 1024 / 1024;
                pd.setProgressNumberFormat(String.format("%.2f M/%.2f M", fMax, fileSize));
            }
        } finally {
            // Each close sits in its own finally, so the connection is disconnected even when
            // closing a stream throws.
            try {
                if (fos != null) fos.close();
            } finally {
                try {
                    if (bis != null) bis.close();
                    if (is != null) is.close();
                } finally {
                    conn.disconnect();
                }
            }
        }
        return file;
    }

    /**
     * Counts the digits before the decimal point of the size in KB: 2048 gives "2.0" and returns
     * 1, 20480 gives "20.0" and returns 2, and sizes under 1024 return 0.
     */
    public static int formatFileSize_int(long fileSize) {
        if (fileSize >= 1024 * 1) {
            String tmp = String.valueOf(fileSize / 1024.0F);
            return tmp.indexOf(".");
        } else {
            return 0;
        }

    }

    /**
     * Picks GB, MB, KB or B by threshold, then keeps two decimals by cutting the float string
     * rather than rounding. For example, 1536 becomes "1.5", is padded to "1.5000", is cut to
     * "1.50" and gives "1.50KB". The "000" padding keeps the cut inside the string, and values
     * under 1024, negatives included, print as whole bytes.
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeStr = null;
        int postf = 2;
        if (fileSize >= 1024 * 1024 * 1024 * (long) 1) {
            String tmp = String.valueOf((float) fileSize / 1024 / 1024 / 1024);
            int index = tmp.indexOf(".");
            tmp = (tmp + "000").substring(0, index + postf + 1);
            fileSizeStr = tmp + "GB";
        }
        else if (fileSize >= 1024 * 1024 * (long) 1) {
            String tmp = String.valueOf((float) fileSize / 1024 / 1024);
            int index = tmp.indexOf(".");
            tmp = (tmp + "000").substring(0, index + postf + 1);
            fileSizeStr = tmp + "MB";
        }
        else if (fileSize >= 1024 * (long) 1) {
            String tmp = String.valueOf((float) fileSize / 1024);
            int index = tmp.indexOf(".");
            tmp = (tmp + "000").substring(0, index + postf + 1);
            fileSizeStr = tmp + "KB";
        }
        else if (fileSize < 1024 * (long) 1) {
            fileSizeStr = Long.toString(fileSize) + "B";
        }
        return fileSizeStr;
    }
}
