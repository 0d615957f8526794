// Stand-in for the Bukkit server: a player on the console, with his own set of permissions.
package com.drarotec.mail.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	Set<String> permissions;
	Material hand = Material.AIR;
	List<Integer> position = Arrays.asList(0, 0, 0);

	StandInPlayer(StandInServer server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public boolean isOnline() {
		return server.getPlayer(name) == this;
	}

	public ItemStack getItemInHand() {
		return new ItemStack(hand);
	}

	/** Like a real server, refuses to count a block statistic for air. */
	public void incrementStatistic(Statistic statistic, Material material, int amount) {
		if (material == Material.AIR)
			throw new IllegalArgumentException("No " + statistic + " statistic for " + material);
		server.out.println(name + " " + statistic + " " + material + " " + amount);
	}

	/** The blocks along +x from where the player stands, up to the first one that is not transparent. */
	public List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance) {
		// Bukkit traces along the player's view from the eyes instead.
		List<Block> sight = new ArrayList<Block>();
		for (int step = 1; step <= maxDistance; step++) {
			Block block = new StandInBlock(server, Arrays.asList(position.get(0) + step, position.get(1), position.get(2)));
			sight.add(block);
			if (!transparent.contains((byte) block.getType().getId()))
				break;
		}
		return sight;
	}

	/**
	 * Unlike Bukkit, hurting a player here throws.
	 */
	public void damage(double amount) {
		throw new UnsupportedOperationException("players are not hurt on this console");
	}

	public double getMaxHealth() {
		throw new UnsupportedOperationException("players are not hurt on this console");
	}
}
