// Stand-in for Bukkit's API
package org.bukkit.entity;

public interface Ocelot extends LivingEntity {
	boolean isTamed();
}
