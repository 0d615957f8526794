// Stand-in for Bukkit's API
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends LivingEntity, CommandSender {
	boolean isOnline();

	ItemStack getItemInHand();

	void incrementStatistic(Statistic statistic, Material material, int amount);
}
