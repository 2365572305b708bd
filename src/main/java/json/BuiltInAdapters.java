/*
 * Exposes defaultAdapter, one of the factories in AdapterRegistry's built-in list.
 */
package json;

public abstract class BuiltInAdapters extends JsonAdapter {

    public static final JsonAdapterFactory defaultAdapter = new JsonAdapterFactory(4);
}
