// Stand-in for the Bukkit server: a block of the console's world, air where nothing was set.
package com.drarotec.mail.standin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

class StandInBlock implements Block {
	private final StandInServer server;
	final List<Integer> position;

	StandInBlock(StandInServer server, List<Integer> position) {
		this.server = server;
		this.position = position;
	}

	public Material getType() {
		Material type = server.world.get(position);
		return type == null ? Material.AIR : type;
	}

	public Location getLocation() {
		return new Location(position.get(1));
	}

	public boolean breakNaturally() {
		if (getType() == Material.AIR)
			return false;
		server.out.println("drop " + getType() + " at " + coordinates());
		setType(Material.AIR);
		return true;
	}

	/** A state that puts back the type the block has now. */
	public BlockState getState() {
		final Material type = getType();
		// force is ignored; Bukkit's update(false) does nothing if the type has changed.
		return force -> {
			setType(type);
			return true;
		};
	}

	/**
	 * Ignores data and applyPhysics, both of which Bukkit's setTypeIdAndData applies.
	 */
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		Material material = Material.getMaterial(type);
		if (material == null)
			return false;
		setType(material);
		return true;
	}

	private void setType(Material type) {
		Material old = getType();
		if (old != type)
			server.out.println("block " + coordinates() + " " + old + " -> " + type);
		server.world.put(position, type);
	}

	private String coordinates() {
		return position.get(0) + " " + position.get(1) + " " + position.get(2);
	}
}
