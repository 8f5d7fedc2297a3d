/*
 * Stores Java-serialized values as files, one file per key, in a folder under the app's cache
 * directory named after the context's class. get returns one shared instance per folder. Every
 * read and write on an instance is synchronized, so several threads can use it.
 */
package lanbevik.com.gamepadtest.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache, one per context: each value is a file under the cache folder of the app,
 * in a folder named after the context's class, so it outlives the screen and the process.
 */
public class ACache {
    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        // Keyed by the context's class name, so the application context and an activity get
        // different folders and see different values.
        File dir = new File(context.getCacheDir(), "ACache/" + context.getClass().getName());
        ACache cache = sInstances.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getPath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, Serializable value) {
        // Overwrites any earlier value for the key. A write error is only printed, so the caller
        // cannot tell that nothing was stored.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Null when the key is missing, when the file is unreadable, or when it holds a value that
        // is not a String.
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // False when nothing was stored under the key.
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            // Deletes only the files directly inside the folder.
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        // The key becomes the file name, so it must be a valid plain file name.
        return new File(mDir, key);
    }
}
