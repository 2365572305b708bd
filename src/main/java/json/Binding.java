/*
 * A placeholder adapter handed out while its type is still being resolved. Once a factory has
 * produced the real adapter, fromJson and toString forward to delegate; before that, fromJson
 * fails with IllegalStateException.
 */
package json;

import io.sentry.vendor.gson.stream.JsonReader;
import java.lang.reflect.Type;

public final class Binding extends JsonAdapter {
    public final Type type;
    public final String fieldName;
    public final Object cacheKey;

    /**
     * Set by AdapterRegistry when a factory succeeds; popFrame may swap it for an adapter another
     * thread cached first.
     */
    public JsonAdapter delegate;


    public Binding(Type type, String fieldName, Object cacheKey) {
        this.type = type;
        this.fieldName = fieldName;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object fromJson(JsonReader reader) {
        JsonAdapter delegate = this.delegate;
        if (delegate == null) {
            throw new IllegalStateException("JsonAdapter isn't ready");
        }else {
            return delegate.fromJson(reader);
        }
    }

    @Override
    public final String toString() {
        JsonAdapter delegate = this.delegate;
        if (delegate != null) {
            return delegate.toString();
        }else {
            return super.toString();
        }

    }
}
