// Stand-in for Bukkit's API
package org.bukkit;

public enum ChatColor {
	/**
	 * Only six of Bukkit's colors.
	 */
	DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), BLUE('9'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
