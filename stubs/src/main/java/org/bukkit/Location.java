// Stand-in for Bukkit's API
package org.bukkit;

public class Location {
	private final double y;

	/**
	 * Only y is kept, unlike Bukkit's Location, which also holds world, x and z.
	 */
	public Location(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}
}
