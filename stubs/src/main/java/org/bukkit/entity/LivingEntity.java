// Stand-in for Bukkit's API
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;

import org.bukkit.block.Block;

public interface LivingEntity extends Entity {
	void damage(double amount);

	double getMaxHealth();

	List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance);
}
