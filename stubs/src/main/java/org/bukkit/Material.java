// Stand-in for Bukkit's API
package org.bukkit;

public enum Material {
	/**
	 * Only nine materials; any other id gives null.
	 */
	AIR(0), STONE(1), BEDROCK(7), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), TORCH(50), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
