/*
 * Lets enabled players, or everyone when serverwide is on, break a block or kill a mob with one
 * left click of the configured tool. Block clicks flow from onPlayerInteract through the bedrock
 * and protection checks to breakBlock, while kills happen in onEntityDamageByEntity. The join,
 * quit and world-change handlers keep enabledPlayers and the players' messages in step with the
 * settings.
 */
package com.drarotec.mail.InstaBreak;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class InstaBreakListener implements Listener{
	private InstaBreak plugin;

	protected InstaBreakListener(InstaBreak instance)
	{
		plugin=instance;
	}
		
	/**
	 * Runs at HIGHEST and skips cancelled events, so a cancellation by another plugin stops the
	 * instant kill.
	 */
	@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled= true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e)
	{
		if(!(e.getDamager() instanceof Player)) return;
		if(!(e.getEntity() instanceof LivingEntity)) return;
		Player p = (Player) e.getDamager();
		LivingEntity le = (LivingEntity) e.getEntity();
		// Villagers, players, iron golems and tamed wolves or ocelots are never killed outright.
		if(le instanceof Villager || le instanceof Player || le instanceof IronGolem) return;
		if (le instanceof Wolf && ((Wolf) le).isTamed())return; 
		if (le instanceof Ocelot && ((Ocelot) le).isTamed())return;
		if(!plugin.enabledPlayers.contains(p.getName())&& !plugin.serverwide) return;
		if(!p.hasPermission("instabreak.instakill")) return;
		// Compares item type names with the getBreakToolName text; with breakTool 9999, any item
		// passes.
		if(!p.getItemInHand().getType().toString().equalsIgnoreCase(plugin.getBreakToolName())&&plugin.breakTool!=9999) return;
		// Damage equal to max health kills a mob at full health in one hit.
		le.damage(le.getMaxHealth());
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		if(plugin.enabledPlayers.contains(e.getPlayer().getName()))
		{
			plugin.enabledPlayers.remove(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		if(!plugin.serverwide)return;
		if(!plugin.serverwidemsg)return;
		e.getPlayer().sendMessage("InstaBreak server wide mode is " + ChatColor.DARK_GREEN + "ENABLED");
		e.getPlayer().sendMessage("Current InstaBreak tool is : "+ChatColor.BLUE+plugin.getBreakToolName());
	}
	@EventHandler(ignoreCancelled=true)
	public void onPlayerChangedWorld(PlayerChangedWorldEvent e)
	{
		if(plugin.enabledPlayers.contains(e.getPlayer().getName()))
		{
			// Any one of the three permissions keeps the mode on in the new world; only players
			// with none of them are removed.
			if(!e.getPlayer().hasPermission("instabreak.toggle")&&!e.getPlayer().hasPermission("instabreak.force")&&!e.getPlayer().hasPermission("instabreak.config"))
			{
				plugin.enabledPlayers.remove(e.getPlayer().getName());
				e.getPlayer().sendMessage("InstaBreak mode for you is now "+ ChatColor.DARK_RED + "DISABLED");
				e.getPlayer().sendMessage("(You do not have sufficient permissions for this world!)");
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		if(e.getAction().equals(Action.LEFT_CLICK_BLOCK)||e.getAction().equals(Action.LEFT_CLICK_AIR))
		{
			Player p=e.getPlayer();
			Block b = null;
			if(!plugin.serverwide)
				if (!plugin.enabledPlayers.contains(p.getName())) return;
			if(p.getItemInHand().getTypeId()!=plugin.breakTool&&plugin.breakTool!=9999)
				return;
			// Air and liquids are never broken; for ranged use, they are also passed as
			// see-through blocks.
			Material[] ignore={Material.AIR,Material.WATER,Material.STATIONARY_WATER,Material.LAVA,Material.STATIONARY_LAVA};
			if(e.getAction().equals(Action.LEFT_CLICK_BLOCK))
			{
				if (e.isCancelled())return;
				if(!Arrays.asList(ignore).contains(e.getClickedBlock().getType()))
				{
					b=e.getClickedBlock();
				}
			
			}
			else if(e.getAction().equals(Action.LEFT_CLICK_AIR))
			{
				if(!plugin.workAtRange)return;
				if(!p.hasPermission("instabreak.ranged"))return;
				HashSet<Byte> transp=new HashSet<Byte>();
			    for (Material m: ignore) 
			    	transp.add((byte)m.getId());
			    	
		          
			    // Traces up to 200 blocks along the player's view through the listed materials.
			    List<Block> lob = p.getLineOfSight(transp, 200);
			    // Keeps the last block in the list that is not an ignored material.
			    for(Block block: lob)
			    {
			    	if(!Arrays.asList(ignore).contains(block.getType()))
			    		b=block;
			    }
			}
			if (b==null)return;
			if(b.getType().equals(Material.BEDROCK))
			{
				if(!p.hasPermission("instabreak.bedrock"))return;
				if(!plugin.breakBedrock)return;
				// Bedrock needs the permission and the breakbedrock setting, and bedrock at Y 0 is
				// always left alone.
				if(b.getLocation().getY()==0) return;
			}
			if(plugin.respectProtection)
			{
				// A synthetic break event lets protection plugins veto the break; if any of them
				// cancels it, nothing is broken.
				BlockBreakEvent event=new BlockBreakEvent(b, p);
				plugin.getServer().getPluginManager().callEvent(event);
				if(event.isCancelled())
					return;
			}
			breakBlock(b,p);		
		}
	}
	
	public void breakBlock(Block b, Player p)
	{
		// Drops come only from breakNaturally when dropBlocks is on; the block is set to type id 0
		// either way, so it is removed even without drops.
		if(plugin.countStatistics)
			p.incrementStatistic(Statistic.MINE_BLOCK, b.getType(),1);
		if(plugin.dropBlocks)
			b.breakNaturally();
		b.getState().update(true);
		b.setTypeIdAndData(0, (byte)0, true);
	}
}
