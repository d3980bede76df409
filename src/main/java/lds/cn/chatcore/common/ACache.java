/*
 * Small on-disk store of UTF-8 strings. put writes one file per key, getAsString reads that file
 * back whole, and remove deletes it. All three methods are synchronized on the instance.
 */
package lds.cn.chatcore.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个键一个文件，保存在应用缓存目录的ACache文件夹中
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File file(String key) {
        // Files are named by the key's hashCode, so keys with equal hashes share one file; "Aa"
        // and "BB" both hash to 2112.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogHelper.e("缓存写入失败:" + key, e);
        }
    }

    /**
     * 取缓存的文字，没有时返回null
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled in a loop, because one read call
            // may return fewer bytes; if the stream ends early, only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogHelper.e("缓存读取失败:" + key, e);
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }
}
