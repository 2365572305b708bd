/*
 * Builds a lookup table from DeviceEvent ordinals to fixed numbers 1 through 31, in the order
 * written here rather than the enum's declaration order. The table is filled once in the static
 * initializer and published through one public array. Code that switches on a DeviceEvent can
 * index the array by ordinal to get a stable case number. Each entry sits in its own try block, so
 * a constant absent at run time is skipped and the others still get their numbers.
 */
package battery.events;

import events.DeviceEvent;

/**
 * Declared abstract and holding only the static table, so it cannot be instantiated directly.
 */
public abstract class PowerEventSwitchMap {

    /**
     * Indexed by DeviceEvent.ordinal(); 0 means no number was assigned, because the event is not
     * listed below or because its constant could not be resolved. The reference is final, but its
     * elements can still be written.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the current count of DeviceEvent constants so every ordinal is a valid index;
        // Java zero-fills the array, which gives unlisted events 0.
        int[] mapping = new int[DeviceEvent.values().length];
        // NoSuchFieldError is thrown when a referenced constant does not exist in the DeviceEvent
        // class loaded at run time; catching it here leaves that slot at 0 instead of failing
        // class initialization.
        try {
            // Example: if POWER_CONNECTED is declared third in DeviceEvent, its ordinal is 2, so
            // mapping[2] becomes 1.
            mapping[DeviceEvent.POWER_CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.POWER_DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.DEVICE_SHUTDOWN.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.BATTERY_LOW.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.BATTERY_OK.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.SCREEN_ON.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.SCREEN_OFF.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.TWO_G_CONNECTED.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.TWO_G_DISCONNECTED.ordinal()] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.THREE_G_CONNECTED.ordinal()] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.THREE_G_DISCONNECTED.ordinal()] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FOUR_G_CONNECTED.ordinal()] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FOUR_G_DISCONNECTED.ordinal()] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_CONNECTED.ordinal()] = 14;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_DISCONNECTED.ordinal()] = 15;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_AVAILABLE.ordinal()] = 16;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_MMWAVE_ENABLED.ordinal()] = 17;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_MMWAVE_DISABLED.ordinal()] = 18;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_STANDALONE_CONNECTED.ordinal()] = 19;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.FIVE_G_STANDALONE_DISCONNECTED.ordinal()] = 20;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.CELLULAR_CONNECTED.ordinal()] = 21;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.CELLULAR_DISCONNECTED.ordinal()] = 22;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_ON.ordinal()] = 23;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_CONNECTED.ordinal()] = 25;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.NETWORK_CONNECTED.ordinal()] = 26;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_CONNECTED_TO_SSID.ordinal()] = 27;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Numbers follow this listing, not DeviceEvent's order; for example, NETWORK_CONNECTED
            // gets 26, between WIFI_CONNECTED and WIFI_CONNECTED_TO_SSID.
            mapping[DeviceEvent.NETWORK_DISCONNECTED.ordinal()] = 28;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.CONNECTION_CHANGED.ordinal()] = 29;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_DISCONNECTED.ordinal()] = 30;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[DeviceEvent.WIFI_SCAN.ordinal()] = 31;
        } catch (NoSuchFieldError unused) {
        }
        // Published only after every entry has been attempted, within class initialization.
        $EnumSwitchMapping$0 = mapping;
    }
}
