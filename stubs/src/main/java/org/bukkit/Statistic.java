// Stand-in for Bukkit's API
package org.bukkit;

public enum Statistic {
	MINE_BLOCK
}
