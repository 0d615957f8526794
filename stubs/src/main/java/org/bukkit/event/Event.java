// Stand-in for Bukkit's API
package org.bukkit.event;

/**
 * Bukkit's Event also declares an abstract getHandlers; events in this stub need none.
 */
public abstract class Event {
}
