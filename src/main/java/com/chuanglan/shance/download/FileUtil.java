/*
 * Copies an InputStream into a file at a given path, 1024 bytes per read, and creates or
 * overwrites that file. Any I/O error is printed and turned into a null result.
 */
package com.chuanglan.shance.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 描述：文件工具类
 */
public final class FileUtil {

    private FileUtil() {

    }

    /**
     * 写文件
     */
    public static File writeFile(String path, InputStream input) {
        // A null stream returns null before any file is created. The stream is never closed here,
        // so the caller still owns it.
        File file = null;
        if (input == null)
            return null;
        file = new File(path);
        try (FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The file is returned only when the whole stream was written; a failure gives null.
        return file;
    }
}
