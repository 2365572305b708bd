package okhttp3;

/**
 * Four parts handed on together; for the 5G extractor: c the service state reader, s the device
 * SDK, t the display info reader and u the physical channel reader.
 */
public class a0_2 {
    public Object c;
    public Object s;
    public Object t;
    public Object u;
}
