// Stand-in for Bukkit's API
package org.bukkit.entity;

public interface Wolf extends LivingEntity {
	boolean isTamed();
}
