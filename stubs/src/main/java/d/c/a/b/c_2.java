/*
 * Stand-in for the analytics library's event base class, under the short name the app calls:
 * a(key, value) keeps the attribute in an ordered map.
 */
package d.c.a.b;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class c_2<T extends c_2<T>> {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    /** Adds an attribute. */
    @SuppressWarnings("unchecked")
    public T a(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }
}
