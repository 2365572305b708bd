/*
 * Keeps one untyped list, entries, that its methods use in different roles. These are a timeline
 * of Cue objects sorted by startUs for the CueTimeline methods, alternating header name and value
 * strings, a stack of JsonStackToken from which readValue builds a JSON tree, and a log of Event
 * records guarded by the list's own lock. Each group of methods casts elements to its own kind, so
 * mixing roles in one instance makes those casts throw ClassCastException. The cue methods rely on
 * the order that addCue keeps by inserting in place. readValue reads one token at a time, pushes
 * containers and names, and folds finished values into their parent until the root value is
 * complete.
 */
package json;

import androidx.media3.common.C;
import io.sentry.JsonPrimitiveValue;
import io.sentry.JsonNullValue;
import io.sentry.JsonNextValue;
import io.sentry.JsonStackToken;
import io.sentry.JsonArrayToken;
import io.sentry.JsonObjectToken;
import io.sentry.JsonNameToken;
import io.sentry.JsonRootToken;
import io.sentry.JsonObjectReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.sequences.SequencesKt;

import collect.ArrayReadOnlyList;
import collect.Lists;
import collect.ReadOnlyList;
import dispatch.SwitchCallback;
import events.Event;
import events.EventAttribute;
import execution.TaskExecutor;
import iteration.EntrySequenceBlock;
import subtitle.CueTimeline;
import text.Cue;
import util.Assertions;

public final class RunningTasksDataSource implements CueTimeline, TaskExecutor
{
    /**
     * Set once by a constructor and never reassigned, so every synchronized block on it locks the
     * same object for the instance's lifetime.
     */
    public final ArrayList entries;

    /**
     * Returns the next start or end boundary after timeUs, or Long.MIN_VALUE when none is left. An
     * end of C.TIME_UNSET means the cue has no end. With cues
     * [0,5) and [10,20): time 3 gives 5, time 7 gives 10, time 15 gives 20, time 25 gives
     * Long.MIN_VALUE.
     */
    @Override
    public long nextTimeAfter(long timeUs)
    {
        // Relies on cues sorted by startUs; only starts and the end of the cue just before timeUs
        // are considered.
        List cues = this.entries;
        if(cues.isEmpty())
        {
            return Long.MIN_VALUE;
        }

        if(timeUs < ((Cue)cues.get(0)).startUs)
        {
            return ((Cue)cues.get(0)).startUs;
        }

        // The first cue starting after timeUs bounds the answer, and the previous cue's end is
        // returned only when it falls strictly between timeUs and that start. With [0,15) and
        // [10,20) at time 3, end 15 is past start 10, so 10 is returned.
        for(int index = 1;index < cues.size();index++)
        {
            Cue cue = (Cue)cues.get(index);
            long startUs = cue.startUs;
            if(timeUs < cue.startUs)
            {
                long endUs = ((Cue)cues.get(index-1)).endUs;
                if(endUs == C.TIME_UNSET || endUs<=timeUs || endUs>=startUs)
                {
                    return startUs;
                }
                return endUs;
            }
        }

        // Every start is at or before timeUs here, and only the last cue's end is checked.
        long endUs = ((Cue) Lists.getLast(cues)).endUs;
        if(endUs != C.TIME_UNSET && timeUs < endUs)
        {
            return endUs;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public boolean addCue(Cue cue,long timeUs)
    {
        // Returns whether the new cue is what getCuesAt(timeUs) would now report: it must be
        // active at timeUs, and no later-starting cue may already have begun.
        long startUs = cue.startUs;
        Assertions.checkArgument(startUs != C.TIME_UNSET);
        boolean triggered = startUs<=timeUs && ((cue.endUs==C.TIME_UNSET) || (timeUs<cue.endUs));

        ArrayList cues = this.entries;
        // Walks back from the end so the cue lands after every cue with the same or an earlier
        // start, keeping entries sorted and equal starts in arrival order.
        for(int index = cues.size()-1;index>=0;index--)
        {
            if(startUs >= ((Cue)cues.get(index)).startUs)
            {
                cues.add(index+1,cue);
                return triggered;
            }

            // A skipped cue starts after the new one, and if it has already begun at timeUs it
            // hides the new cue. With [5, unset) stored, adding a cue that starts at 2 at time 7
            // returns false.
            if(((Cue)cues.get(index)).startUs <= timeUs)
            {
                triggered = false;
            }
        }
        // Reached when every stored cue starts later, or when the list is empty.
        cues.add(0,cue);
        return triggered;
    }

    @Override
    public ReadOnlyList getCuesAt(long timeUs)
    {
        // This is the count of cues started by timeUs. Only the latest of them is consulted, so an
        // earlier cue that is still running is not returned.
        int insertionIndex = findInsertionIndex(timeUs);
        if(insertionIndex == 0)
        {
            return ArrayReadOnlyList.EMPTY;
        }

        insertionIndex--;
        Cue cue = (Cue)entries.get(insertionIndex);
        long endUs = cue.endUs;
        // The end is exclusive: a cue [10,20) gives nothing at time 20.
        if(endUs != C.TIME_UNSET && timeUs >= endUs)
        {
            return ArrayReadOnlyList.EMPTY;
        }
        return cue.cues;
    }

    @Override
    public void clear()
    {
        entries.clear();
    }

    @Override
    public void discardCuesBefore(long timeUs)
    {
        // Keeps the latest started cue if it has no end or ends at or after timeUs, and drops
        // everything before it. With [0,5) and [10,20), time 12 removes only [0,5) and time 25
        // removes both.
        int insertionIndex = findInsertionIndex(timeUs);
        if(insertionIndex == 0)
        {
            return;
        }

        ArrayList cues = this.entries;
        long endUs = ((Cue)cues.get(insertionIndex-1)).endUs;
        cues.subList(0,(endUs==C.TIME_UNSET || endUs>=timeUs)?insertionIndex-1:insertionIndex).clear();
    }

    public void addLine(String line)
    {
        // The search starts at 1 so a leading colon belongs to the name: ":path:/a" gives name
        // ":path" and value "/a".
        int index = line.indexOf(":",1);
        if(index != -1)
        {
            addHeader(line.substring(0,index),line.substring(index+1));
        }
        else if(line.startsWith(":"))
        {
            // A leading colon with no other colon after it is dropped: ":abc" gives an empty name
            // and value "abc".
            addHeader("",line.substring(1));
        }
        else
        {
            // With no colon at all, the whole line is the value under an empty name.
            addHeader("",line);
        }
    }

    // Headers are stored as alternating name and value entries.
    public void addHeader(String name,String value)
    {
        // Only the value is trimmed; the name is stored as given and is not checked, unlike in
        // set.
        entries.add(name);
        entries.add(value.trim());
    }

    @Override
    public long getPreviousEventTime(long timeUs)
    {
        // Returns the latest start or end at or before timeUs, or C.TIME_UNSET before the first
        // cue or on an empty list. With [0,5) and [10,20), time 3 gives 0, time 7 gives 5, time 10
        // gives 10 and time 25 gives 20.
        ArrayList cues = this.entries;

        if(cues.isEmpty() || timeUs<((Cue)cues.get(0)).startUs)
        {
            return C.TIME_UNSET;
        }
        for(int index = 1;index < cues.size();index++)
        {
            long cueTime = ((Cue)cues.get(index)).startUs;
            if(timeUs == cueTime)
            {
                return cueTime;
            }
            if(timeUs < cueTime)
            {
                Cue cue = (Cue)cues.get(index-1);
                long endUs = cue.endUs;
                // If the previous cue is still running at timeUs, its start is returned; if it has
                // ended, its end is returned.
                if(endUs==C.TIME_UNSET || endUs > timeUs)
                {
                    return cue.startUs;
                }
                return endUs;
            }
        }
        Cue lastCue = (Cue)Lists.getLast(cues);
        long endUs = lastCue.endUs;
        if(endUs == C.TIME_UNSET || timeUs < endUs)
        {
            return lastCue.startUs;
        }
        return endUs;
    }

    public String getValue(String name)
    {
        // Walks the name slots from the last pair backwards, so the most recently added match
        // wins; names compare ignoring case, and null means none matched.
        for(int index = this.entries.size()-2;index>=0;index-=2)
        {
            if(name.equalsIgnoreCase((String)this.entries.get(index)))
            {
                return (String)this.entries.get(index+1);
            }
        }
        return null;
    }

    public List toPairs()
    {
        // SequencesKt.toList drains the sequence eagerly, so the whole walk happens while the lock
        // on entries is held.
        synchronized (this.entries)
        {
            return SequencesKt.toList(SequencesKt.sequence(new EntrySequenceBlock(this,null)));
        }
    }

    public JsonStackToken peek()
    {
        List pairs = this.entries;
        if(pairs.isEmpty())
        {
            return null;
        }
        // The top of the stack is the end of the list; callers depend on null for an empty stack.
        return (JsonStackToken)(pairs.get(pairs.size()-1));
    }

    public int findInsertionIndex(long timeUs)
    {
        // A linear scan for the first cue starting after timeUs; with sorted cues the result
        // equals the number of cues started at or before it. With [0,5) and [10,20), time 9 gives
        // 1, time 10 gives 2 and time -1 gives 0.
        int index = 0;
        while(true)
        {
            ArrayList cues = this.entries;
            if(index >= cues.size())
            {
                return cues.size();
            }
            if(timeUs < ((Cue) cues.get(index)).startUs)
            {
                return index;
            }
            else
            {
                index++;
            }
        }
    }

    /**
     * Called after an object or array closes. Returns true when only the root is left. Otherwise
     * pops the finished value into its parent: under the pending JsonNameToken in the
     * JsonObjectToken below it, or appended to a JsonArrayToken.
     */
    public boolean completeValue()
    {
        // The lone remaining token is the finished root container, and it stays in the list as the
        // result.
        if(this.entries.size()==1)
        {
            return true;
        }

        // The finished container is read before it is popped, so its value can be handed to the
        // parent.
        JsonStackToken next = peek();
        pop();
        if(peek() instanceof JsonNameToken)
        {
            JsonNameToken tmp = (JsonNameToken)peek();
            // Popping the name leaves the enclosing object on top for the next NAME token.
            pop();
            JsonObjectToken object = (JsonObjectToken)peek();
            if(tmp!=null && next!=null && object !=null)
            {
                Map map = object.properties;
                map.put(tmp.name,next.getValue());
            }
        }
        else if(peek() instanceof JsonArrayToken)
        {
            JsonArrayToken container = (JsonArrayToken)peek();
            if(next!=null && container!=null)
            {
                container.items.add(next.getValue());
            }
        }
        return false;
    }

    /**
     * A value arriving while the stack is empty is wrapped in JsonRootToken as the whole document
     * and ends reading.
     */
    public boolean addValue(JsonNextValue callback)
    {
        // read is called once, before the stack is inspected.
        Object obj = callback.read();
        if(peek()==null && obj != null)
        {
            JsonRootToken root = new JsonRootToken(obj);
            this.entries.add(root);
            return true;
        }

        // Inside an object the pending name is consumed: it is paired with the value, and the
        // object is left on top.
        if(peek() instanceof JsonNameToken)
        {
            JsonNameToken container = (JsonNameToken)peek();
            pop();
            ((JsonObjectToken)peek()).properties.put(container.name,obj);
        }
        else if(peek() instanceof JsonArrayToken)
        {
            ((JsonArrayToken)peek()).items.add(obj);
        }
        return false;
    }

    public void readValue(JsonObjectReader stream) throws IOException
    {
        boolean finished = false;

        // Containers and names are pushed and need more input; closing a container or reading a
        // primitive may finish the document.
        switch(stream.peek())
        {
            case END_OBJECT:
            {
                stream.endObject();
                finished = this.completeValue();
                break;
            }
            case BEGIN_OBJECT:
            {
                stream.beginObject();
                this.entries.add(new JsonObjectToken());
                break;
            }
            case END_ARRAY:
            {
                stream.endArray();
                finished = this.completeValue();
                break;
            }
            case BEGIN_ARRAY:
            {
                stream.beginArray();
                this.entries.add(new JsonArrayToken());
                break;
            }
            case BOOLEAN:
            {
                finished = this.addValue(new JsonPrimitiveValue(stream, 1));
                break;
            }
            case NULL:
            {
                stream.nextNull();
                finished = this.addValue(new JsonNullValue(0));
                break;
            }
            case NAME:
            {
                this.entries.add(new JsonNameToken(stream.nextName()));
                break;
            }
            case STRING:
            {
                finished = this.addValue(new JsonPrimitiveValue(stream, 0));
                break;
            }
            case NUMBER:
            {
                SwitchCallback call = new SwitchCallback(6, this, stream);
                finished = this.addValue(call);
                break;
            }
            case END_DOCUMENT:
            {
                // END_DOCUMENT stops reading even if containers are still open on the stack.
                finished = true;
                break;
            }
        }

        // Each call handles one token and then calls itself for the next until finished, so the
        // call depth grows with the token count.
        if(!finished)
        {
            this.readValue(stream);
        }
    }

    public void pop()
    {
        List methods = this.entries;
        // Popping an empty stack does nothing, so completeValue can pop without checking first.
        if(methods.isEmpty())
        {
            return;
        }
        methods.remove(methods.size()-1);
    }

    public void addEvent(Event event)
    {
        // Java monitors are reentrant, so recordException can call this while it already holds the
        // same lock.
        synchronized (entries)
        {
            entries.add(event);
        }
    }

    public void recordException(Throwable throwable, EventAttribute[] attrs, long time)
    {
        synchronized (entries) {
            // Only the last entry is compared, so an identical exception with another event
            // between them is stored again.
            Event lastEvent = entries.isEmpty() ? null : (Event)entries.get(entries.size()-1);
            EventAttribute eventAttribute1 = new EventAttribute(throwable.getMessage(),"MESSAGE");
            EventAttribute eventAttribute2 = new EventAttribute(throwable.getClass().getCanonicalName(),"CLASS_NAME");
            Event event;
            if (attrs != null) {
                // The caller's attributes come first, followed by MESSAGE and CLASS_NAME; the
                // caller's array is left unchanged.
                EventAttribute[] eventAttributes = Arrays.copyOf(attrs,attrs.length+2);
                System.arraycopy(new EventAttribute[] {eventAttribute1, eventAttribute2},0,eventAttributes,attrs.length,2);
                event = new Event("EXCEPTION",eventAttributes,time,1);
            } else {
                event = new Event("EXCEPTION",new EventAttribute[] {eventAttribute1, eventAttribute2},time,1);
            }
            if (lastEvent != null && lastEvent.name.equals("EXCEPTION")) {
                // Equal hash codes count as a repeat: the stored event's count rises instead of a
                // new entry being added.
                if (lastEvent.hashCode() == event.hashCode()) {
                    lastEvent.count++;
                    entries.set(entries.size() - 1,lastEvent);
                    return;
                } else {
                    addEvent(event);
                }
            } else {
                addEvent(event);
            }
        }
    }

    public void removeAll(String name)
    {
        int i;
        // Steps over name slots only. After a pair is removed, i -= 2 cancels the loop increment,
        // so the pair that shifted into slot i is also checked. Removing "a" from [a,1,A,2] clears
        // both pairs.
        for(i = 0;i< entries.size();i+=2)
        {
            if(name.equalsIgnoreCase((String)entries.get(i)))
            {
                entries.remove(i); //remove name
                entries.remove(i); //remove value
                i-= 2;
            }
        }
    }

    /**
     * Replaces all headers with this name, ignoring case, with one pair appended at the end. The
     * okhttp3.HeaderChecks calls run before anything is removed, so if they throw, the existing
     * headers remain.
     */
    public void set(String name,String value)
    {
        okhttp3.HeaderChecks.checkName(name);
        okhttp3.HeaderChecks.checkValue(value, name);
        // The new pair is appended after the removal, so getValue returns it.
        removeAll(name);
        addHeader(name,value);
    }
    /** The running tasks this data source holds. */
    @Override
    public List getRunningTasks()
    {
        // Returns the list itself, so later changes to entries show through it.
        return this.entries;
    }

    /**
     * Every value starts with an empty list; only 5 reserves room for 20 elements up front.
     */
    public RunningTasksDataSource(int alwaysValue) {
        switch (alwaysValue) {
            case 1: {
                this.entries = new ArrayList();
                break;
            }
            case 2: {
                this.entries = new ArrayList();
                break;
            }
            case 4: {
                this.entries = new ArrayList();
                break;
            }
            case 5: {
                this.entries = new ArrayList(20);
                break;
            }
            case 6: {
                this.entries = new ArrayList();
                break;
            }
            default: {
                this.entries = new ArrayList();
                break;
            }
        }
    }

    public RunningTasksDataSource(List cues)
    {
        // A null argument gives an empty list. Otherwise the elements are copied in the given
        // order, which the cue methods expect to be sorted by startUs.
        List sourceVar = cues==null? new ArrayList(0):cues;
        this.entries = new ArrayList(sourceVar);
    }
}
