/*
 * Finds and caches a JsonAdapter for a Type plus a set of annotations by asking factories in
 * order: the builder's entries first, then the built-in ones. A lookup that is not cached records
 * a Binding in a per-thread LookupChain. A factory that asks for the same key again while
 * building, as a self-referencing type would, receives that Binding as a placeholder instead of
 * recursing. When the outermost lookup on a thread succeeds, LookupChain.popFrame copies every
 * binding's adapter into adapterCache. A failure caches nothing, and the error gains the chain of
 * types being resolved.
 */
package json;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import types.TypeUtils;

public final class AdapterRegistry {
    /**
     * Fallback factories appended after any caller-supplied ones; their order here decides which
     * built-in factory wins.
     */
    public static final ArrayList builtInFactories;

    static {
        builtInFactories = new ArrayList(5);
        builtInFactories.add(StandardAdapters.FACTORY);
        builtInFactories.add(CollectionAdapter.FACTORY);
        builtInFactories.add(ContainerAdapters.MAP_FACTORY);
        builtInFactories.add(ContainerAdapters.ARRAY_FACTORY);
        builtInFactories.add(BuiltInAdapters.defaultAdapter);
        builtInFactories.add(ClassAdapter.FACTORY);
    }


    /**
     * Holds this thread's LookupChain only while a lookup is in progress; popFrame clears it once
     * the outermost frame ends.
     */
    public final ThreadLocal callStack = new ThreadLocal();

    /**
     * Guarded by synchronizing on itself. Keys are a canonical Type, or a list of type and
     * annotations when annotations are present.
     */
    public final LinkedHashMap adapterCache;


    public final List factories;


    public AdapterRegistry(RunningTasksDataSource builder) {
        this.adapterCache = new LinkedHashMap();

        ArrayList list = new ArrayList(builder.entries.size() + builtInFactories.size());
        list.addAll(builder.entries);
        list.addAll(builtInFactories);
        // Caller factories come before the built-ins, so a caller factory can override a built-in
        // one for the same type.
        this.factories = Collections.unmodifiableList(list);
    }

    public JsonAdapter adapter(Type type) {
        return this.lookupAdapter(type,TypeUtils.NO_ANNOTATIONS , null);
    }

    public JsonAdapter lookupAdapter(Type type, Set annotations, String fieldName) {
        LookupChain chain;
        JsonAdapter result;
        Object cacheKey;
        Binding binding;
        if (type == null) {
            throw new NullPointerException("type == null");
        }
        if (annotations == null) {
            throw new NullPointerException("annotations == null");
        }
        // A wildcard with no lower bound is replaced by its single upper bound, so it shares a
        // cache entry with that type; a wildcard with a lower bound is kept as it is.
        type = TypeUtils.canonicalize(type);
        if (type instanceof WildcardType) {
            WildcardType wildcardType = (WildcardType)type;
            if (wildcardType.getLowerBounds().length == 0) {
                Type[] upperBounds = wildcardType.getUpperBounds();
                if (upperBounds.length != 1) {
                    throw new IllegalArgumentException();
                }
                type = upperBounds[0];
            }
        }
        // Without annotations the type alone is the key, so adapter(type) and a lookup with an
        // empty set hit the same entry.
        if (annotations.isEmpty()) {
            cacheKey = type;
        }else {
            cacheKey = Arrays.asList(type,annotations);
        }
        LinkedHashMap map = this.adapterCache;
        synchronized (map) {
            result = (JsonAdapter)this.adapterCache.get(cacheKey);
            if (result != null) {
                return result;
            }
        }

        // A chain stays set until the outermost popFrame, so a nested lookup on the same thread
        // before then reuses it.
        chain = (LookupChain)this.callStack.get();
        if (chain == null) {
            chain = new LookupChain(this);
            this.callStack.set(chain);
        }
        ArrayDeque lookupChain = chain.lookupChain;
        List bindings = chain.bindings;
        int index = 0;
        int bindingsSize = bindings.size();
        // Scans the bindings opened on this thread; a match means the key is already being
        // resolved further up the call stack.
        while (true) {
            if (index < bindingsSize) {
                Binding binding1 = (Binding)bindings.get(index);
                if (binding1.cacheKey.equals(cacheKey)) {
                    // Pushes the match so the popFrame below has a frame to remove, and returns
                    // the finished delegate if it is set, else the Binding itself as a forwarding
                    // placeholder.
                    JsonAdapter s = binding1;
                    lookupChain.add(binding1);
                    if (binding1.delegate != null){
                        s = binding1.delegate;
                    }
                    result = s;
                    break;
                }else {
                    ++index;
                }
            }else {
                binding = new Binding(type,fieldName,cacheKey);
                bindings.add(binding);
                lookupChain.add(binding);
                break;
            }
        }
        // The popFrame(false) only drops the frame pushed above; caching is left to the outermost
        // lookup.
        if (result != null) {
            // Found an adapter in a recursive call.
            chain.popFrame(false);
            return result;
        }
        boolean success = false;
        try {
            int factoriesSize = factories.size();
            // The first factory returning non-null wins; the return inside try still runs
            // popFrame(true) in finally.
            for (int i = 0;i<factoriesSize;i++)
            {
                result = ((JsonAdapterFactory)this.factories.get(i)).create(type,annotations,this);
                if (result != null) {
                    // The last element is the Binding pushed for this call, since any nested
                    // lookups have already popped theirs.
                    binding = (Binding) chain.lookupChain.getLast();
                    binding.delegate = result;
                    success = true;
                    return result;
                }
            }
            throw new IllegalArgumentException("No JsonAdapter for " + TypeUtils.describe(type, annotations));
        }catch (IllegalArgumentException errorEvent) {
            // The type path is added only once per chain, so outer frames that rethrow the same
            // error don't add it again.
            throw chain.addPathToException(errorEvent);
        }finally {
            chain.popFrame(success);
        }
    }
}
