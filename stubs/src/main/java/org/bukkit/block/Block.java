// Stand-in for Bukkit's API
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Only five of Bukkit's Block methods.
 */
public interface Block {
	Material getType();

	Location getLocation();

	boolean breakNaturally();

	BlockState getState();

	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);
}
