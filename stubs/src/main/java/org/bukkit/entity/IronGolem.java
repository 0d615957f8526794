// Stand-in for Bukkit's API
package org.bukkit.entity;

public interface IronGolem extends LivingEntity {
}
