package com.dalrarel.samecitycard.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 日志文件读写
 */
public class FileUtil {

    /**
     * 把文字以 UTF-8 写入文件，父目录不存在时先创建。
     *
     * @param content 要写入的内容
     * @param path    文件路径
     * @param append  true 追加到末尾，false 覆盖
     * @return 写入成功返回 true
     * @throws IOException 目录无法创建或写文件失败
     */
    public static boolean writeFile(String content, String path, boolean append) throws IOException {
        if (path == null) {
            throw new IOException("path is null");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
        try {
            writer.write(content == null ? "" : content);
            writer.flush();
        } finally {
            writer.close();
        }
        return true;
    }
}
