/* Stand-in for Tray preferences (a library not served): where a module's values are kept. */
package net.grandcentrix.tray.core;

public interface TrayStorage {
    enum Type {
        DEVICE
    }
}
