// Stand-in for Bukkit's API
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Only four of Bukkit's Server methods.
 */
public interface Server {
	Player[] getOnlinePlayers();

	Player getPlayer(String name);

	PluginManager getPluginManager();

	int broadcastMessage(String message);
}
