// Stand-in for Bukkit's API
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
	void sendMessage(String message);

	Server getServer();

	String getName();

	boolean hasPermission(String name);
}
