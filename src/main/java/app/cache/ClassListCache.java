/*
 * Keeps one list of classes for each data, resource and transcode class triple in an ArrayMap. put
 * builds the key and writes while holding the map's own monitor, so readers must lock the same
 * map.
 */
package app.cache;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ClassListCache {
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    public final void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                          List<Class<?>> types) {
        synchronized (cache) {
            MultiClassKey key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            // MultiClassKey compares by its classes, so a second put for the same triple replaces
            // the earlier list.
            cache.put(key, types);
        }
    }
}
