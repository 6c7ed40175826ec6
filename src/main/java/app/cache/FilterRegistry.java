/*
 * Groups decoder entries into named buckets and answers which resource classes can be decoded from
 * a given data class. keys keeps bucket names in the order they were first asked for, and buckets
 * maps each name to its list. bucketFor registers and returns the live list that callers add
 * entries to, and findMatches walks those lists in key order. Both methods lock the registry
 * instance.
 */
package app.cache;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterRegistry {
    public final ArrayList keys = new ArrayList();
    public final HashMap buckets = new HashMap();

    public final synchronized List<Entry<?, ?>> bucketFor(String key) {
        // contains is a linear scan, so a name asked for twice is stored once and keeps its first
        // position.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<Entry<?, ?>> entries = (List<Entry<?, ?>>) buckets.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            buckets.put(key, entries);
        }
        // The returned list is the one held in buckets, so entries the caller adds show up in
        // later findMatches calls.
        return entries;
    }

    // Collects the distinct resource classes of entries that accept dataClass and are assignable to resourceClass
    public final synchronized ArrayList findMatches(final Class<?> dataClass,
                                   final Class<?> resourceClass) {
        ArrayList result = new ArrayList();

        for (Object o : keys) {
            String key = (String) o;
            List<Entry<?, ?>> entries = (List<Entry<?, ?>>) buckets.get(key);
            // A name with no list in buckets contributes nothing.
            if (entries == null) continue;

            for (Entry<?, ?> entry : entries) {
                // The entry's data class must equal dataClass or be a supertype of it. For
                // example, an InputStream entry matches a FileInputStream query.
                boolean matchData = entry.dataClass.isAssignableFrom(dataClass);
                // The entry's resource class must equal resourceClass or be a subtype of it, so a
                // query for Object accepts every entry.
                boolean matchResource = resourceClass.isAssignableFrom(entry.resourceClass);
                if (!matchData || !matchResource) continue;
                // Each resource class appears once, in the order it is first met.
                if (!result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Pairs a decoder with the data class it reads and the resource class it produces.
     */
    public static final class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> decoder;

        public Entry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }
    }
}
