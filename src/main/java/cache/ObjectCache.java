/*
 * Process-wide cache that keeps objects in a memory map and also writes each one as UTF-8 JSON
 * text to a file named by its key under the app cache directory. A get after a restart can then
 * rebuild the object with the class the caller names. put updates memory first and drops a failing
 * write silently, and get reads the file only on a memory miss.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import json.GsonFactory;
import storage.FileStorage;

/**
 * 对象缓存: 内存中保留一份, 同时以JSON文本存入应用缓存目录, 重启后仍可读取
 */
public class ObjectCache {

    private static ObjectCache instance;

    private final File dir;

    private final Map<String, Object> memory = new HashMap<>();

    private ObjectCache(Context context) {
        dir = new File(context.getCacheDir(), "object_cache");
    }

    public static synchronized ObjectCache getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context sets the cache directory; later calls return the
            // same instance whatever context they pass.
            instance = new ObjectCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        memory.put(key, value);
        try {
            FileStorage.writeText(new File(dir, key), new GsonFactory().create().toJson(value), Charset.forName("UTF-8"), false);
        } catch (Exception ignored) {
        }
    }

    /**
     * 先取内存, 再读文件; 没有或解析失败时返回null
     */
    public synchronized Object get(String key, Class<?> clazz) {
        // A stored null counts as a miss, so the file is read again on the next get.
        Object value = memory.get(key);
        if (value == null) {
            try {
                value = new GsonFactory().create().fromJson(FileStorage.readText(new File(dir, key), Charset.forName("UTF-8")), clazz);
                // Parsing empty text can leave null here; it is still stored.
                memory.put(key, value);
            } catch (Exception ignored) {
            }
        }
        return value;
    }
}
