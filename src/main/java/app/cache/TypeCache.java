package app.cache;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches one LoadPath per data, resource and transcode class triple. Writers lock on the map
 * itself, so readers must hold the same lock.
 */
public final class TypeCache {
    // Stored in place of a null entry
    public static final LoadPath<?, ?, ?> EMPTY = new LoadPath<>(
            Object.class, Object.class, Object.class,
            Collections.singletonList(
                    new DecodePath<>(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new UnitTranscoder<>(), null)
            ), null
    );
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    public final void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                          LoadPath<?, ?, ?> entry) {
        synchronized (cache) {
            MultiClassKey key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            // A null entry is stored as EMPTY, so a cached empty result is still a real value and
            // not null.
            cache.put(key, entry == null ? EMPTY : entry);
        }
    }
}
