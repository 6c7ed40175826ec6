package app.cache;

import app.thread.DecodeStep;
import app.thread.ResourceEntry;
import collection.ArrayMap;
import key.MultiClassKey;
import transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches one ResourceEntry per data, resource and transcode class triple. Writers lock on the map
 * itself, so readers must hold the same lock.
 */
public final class TypeCache {
    // Stored in place of a null entry
    public static final ResourceEntry<?, ?, ?> EMPTY = new ResourceEntry<>(
            Object.class, Object.class, Object.class,
            Collections.singletonList(
                    new DecodeStep<>(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new UnitTranscoder<>(), null)
            ), null
    );
    public final ArrayMap<MultiClassKey, ResourceEntry<?, ?, ?>> cache = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    public final void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                          ResourceEntry<?, ?, ?> entry) {
        synchronized (cache) {
            MultiClassKey key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            // A null entry is stored as EMPTY, so a cached empty result is still a real value and
            // not null.
            cache.put(key, entry == null ? EMPTY : entry);
        }
    }
}
