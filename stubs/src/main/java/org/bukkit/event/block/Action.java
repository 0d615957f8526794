// Stand-in for Bukkit's API
package org.bukkit.event.block;

/**
 * Bukkit also defines RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR and PHYSICAL; this stub has only the left
 * clicks.
 */
public enum Action {
	LEFT_CLICK_BLOCK, LEFT_CLICK_AIR
}
