/*
 * Collects key-value pairs in insertion order; put overwrites a repeated key in place and returns
 * the builder for chaining.
 */
package maps;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyedMap {
    public static final class Builder {
        public final Map<Object, Object> entries = new LinkedHashMap<>();

        public Builder put(Object key, Object value) {
            entries.put(key, value);
            return this;
        }
    }
}
