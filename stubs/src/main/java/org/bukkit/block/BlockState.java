// Stand-in for Bukkit's API
package org.bukkit.block;

public interface BlockState {
	boolean update(boolean force);
}
