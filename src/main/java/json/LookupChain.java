/*
 * Per-thread record of one adapter lookup in progress. bindings lists every key opened so far,
 * while lookupChain is the stack of frames still open. AdapterRegistry pushes a frame for each
 * lookupAdapter call, and popFrame removes it. When the last frame closes after a success, every
 * result is published to the registry cache.
 */
package json;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class LookupChain {

    public final AdapterRegistry registry;


    public final ArrayList bindings;

    public final ArrayDeque lookupChain;

    /**
     * Set after the first exception is annotated, so enclosing frames pass it through unchanged.
     */
    public boolean annotated;

    public LookupChain(AdapterRegistry registry)
    {
        this.registry = registry;
        bindings = new ArrayList();
        lookupChain = new ArrayDeque();
    }

    public final IllegalArgumentException addPathToException(IllegalArgumentException e) {
        if (!annotated) {
            annotated = true;
            // A lone top-level lookup with no field name gives no useful path, so the message is
            // left as it is.
            if (lookupChain.size() == 1 && ((Binding) lookupChain.getFirst()).fieldName == null) {
                return e;
            }
            StringBuilder errorMessageBuilder = new StringBuilder(e.getMessage());
            // Walks from the innermost frame outward, adding one "for <type>" line per frame,
            // followed by the field name when there is one.
            for (Iterator bIterator = lookupChain.descendingIterator();bIterator.hasNext();) {
                Binding b = (Binding) bIterator.next();
                errorMessageBuilder.append("\nfor ")
                        .append(b.type);
                if (b.fieldName != null) {
                    errorMessageBuilder.append(' ')
                            .append(b.fieldName);
                }
            }
            return new IllegalArgumentException(errorMessageBuilder.toString(),e);
        }
        return e;
    }

    public final void popFrame(boolean successFlag)
    {
        this.lookupChain.removeLast();
        if(this.lookupChain.isEmpty())
        {
            this.registry.callStack.remove();
            // Only the outermost frame's outcome matters: a failed outermost lookup caches none of
            // its bindings, including those of nested lookups that succeeded.
            if(successFlag)
            {
                LinkedHashMap map = this.registry.adapterCache;
                synchronized (map)
                {
                    for(int i=0,limit = this.bindings.size();i<limit;i++)
                    {
                        Binding binding = (Binding)this.bindings.get(i);
                        // Acts as put-if-absent: if another thread cached this key first, its
                        // adapter is restored and the binding forwards to it, so holders of this
                        // Binding use the same adapter as the cache.
                        JsonAdapter previous = (JsonAdapter)this.registry.adapterCache.put(binding.cacheKey,binding.delegate);
                        if(previous != null)
                        {
                            binding.delegate = previous;
                            this.registry.adapterCache.put(binding.cacheKey,previous);
                        }
                    }
                }
            }
        }
    }
}
