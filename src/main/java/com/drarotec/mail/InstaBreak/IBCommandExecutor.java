/*
 * Handles the "ib" command for players. It lets a player toggle instant-break mode for themselves,
 * force it on or off for others, list who has it, flip plugin-wide switches, pick the break tool,
 * and reload or save configuration. Shared state lives on the plugin instance as fields: the
 * enabledPlayers name collection, dropBlocks, countStatistics, respectProtection, breakBedrock,
 * workAtRange, serverwide and breakTool. The executor reads and flips these fields directly and
 * hands persistence to the config object. Dispatch first splits on serverwide, then on argument
 * count, then on the first argument, and every path answers through chat messages.
 */
package com.drarotec.mail.InstaBreak;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IBCommandExecutor implements CommandExecutor {

	private InstaBreak plugin;
	/**
	 * Captured once in the constructor, so reload and save always act on the object the plugin
	 * returned at that moment.
	 */
	private IBConfig config; 
	
	/**
	 * The plugin must already have its config object ready when this is constructed, because
	 * getIBConfig is read here and never again.
	 */
	public IBCommandExecutor(InstaBreak instance)
	{
		plugin = instance;
		config = plugin.getIBConfig();
	}

	/**
	 * Returns true on every path, including unknown subcommands and denied permissions. The
	 * platform therefore never prints its own usage text, and all feedback comes from the messages
	 * below.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Console and other non-player senders become null, so the whole body is skipped and they
		// get no reply at all.
		Player p = (sender instanceof Player)?(Player)sender:null;
		Player target = null;
		
		if (p != null && command != null)
		{
			
			String commandName = command.getName();
			if (commandName == null) return true;

			// While serverwide is on, this branch is bypassed and the much smaller branch further
			// down handles the command.
			if (commandName.equalsIgnoreCase("ib") && !plugin.serverwide)
			{  
				if (args.length == 0)
				{
					// Any one of the three permissions is enough to toggle oneself, so force and
					// config holders can also use plain /ib.
					if (!p.hasPermission("instabreak.toggle") && !p.hasPermission("instabreak.force") && !p.hasPermission("instabreak.config"))
					{
						p.sendMessage("You do not have sufficient permissions to use this command");
					}
					else
					{
						// Membership is tracked by player name string, so toggling flips presence
						// in the collection: present means enabled, absent means disabled.
						if (plugin.enabledPlayers.contains(p.getName()))
						{
							plugin.enabledPlayers.remove(p.getName());
							p.sendMessage("InstaBreak mode for you is now " + ChatColor.DARK_RED + "DISABLED");
						}
						else
						{
							plugin.enabledPlayers.add(p.getName());
							p.sendMessage("InstaBreak mode for you is now " + ChatColor.DARK_GREEN + "ENABLED");
							// The current tool is only announced on enabling, since that is when
							// the player needs to know what to hold.
							p.sendMessage("Current InstaBreak tool is " + ChatColor.BLUE + plugin.getBreakToolName());
						}
					}
				}
				else if (args.length == 1)
				{
					// "l" is a short alias; toggle-only players are excluded from listing.
					if (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("l"))
					{
						if (!p.hasPermission("instabreak.force") && !p.hasPermission("instabreak.config"))
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
						else
						{
							String list = "";
							// Counter runs from 1 and is compared with size, so a separator goes
							// between entries but not after the last. With three names, counters 1
							// and 2 append ", " and counter 3 does not.
							int counter = 1;
							for (String playerName : plugin.enabledPlayers)
							{

								target = Bukkit.getPlayer(playerName);
								// Gold marks players who hold a toggle-type permission of their
								// own. Gray marks players without one, which fits players
								// force-enabled by someone else.
								if (target.hasPermission("instabreak.toggle") || target.hasPermission("instabreak.force") || target.hasPermission("instabreak.config")) 
									list += ChatColor.GOLD + target.getName();
								else
									list += ChatColor.GRAY + target.getName();
								
								if (counter < plugin.enabledPlayers.size()) list += ChatColor.WHITE + ", ";
								counter++;
							}

							// An empty collection leaves list empty, which selects the fallback
							// message.
							if (list.length() > 0)
								p.sendMessage("InstaBreak is enabled for: " + list);
							else
								p.sendMessage("No players currently have InstaBreak enabled!");
						}
					} 
					else if (args[0].equalsIgnoreCase("drop"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							// Each of the drop, stats and protection switches is a plain boolean
							// flip with no argument. Sending the command twice restores the
							// previous value.
							plugin.dropBlocks = !plugin.dropBlocks;
							// The notice goes only to players with some InstaBreak permission or
							// with the mode enabled, so unrelated players are not spammed.
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								if (player.hasPermission("instabreak.toggle") || player.hasPermission("instabreak.force") || 
									player.hasPermission("instabreak.config") || plugin.enabledPlayers.contains(player.getName()))
									player.sendMessage("InstaBreak miniblock drops are now " + ((plugin.dropBlocks)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("stats"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							plugin.countStatistics = !plugin.countStatistics;
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								if (player.hasPermission("instabreak.toggle") || player.hasPermission("instabreak.force") || 
									player.hasPermission("instabreak.config") || plugin.enabledPlayers.contains(player.getName()))
									player.sendMessage("InstaBreak stat counting is now " + ((plugin.countStatistics)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("protection"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							plugin.respectProtection = !plugin.respectProtection;
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								if (player.hasPermission("instabreak.toggle") || player.hasPermission("instabreak.force") || 
									player.hasPermission("instabreak.config") || plugin.enabledPlayers.contains(player.getName()))
									player.sendMessage("InstaBreak region protection respecting is now " + ((plugin.respectProtection)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("bedrock"))
					{
						// Bedrock needs both config and bedrock permissions. The notice goes only
						// to bedrock holders, since the flag has no effect on anyone else.
						if (p.hasPermission("instabreak.config") && p.hasPermission("instabreak.bedrock"))
						{
							plugin.breakBedrock = !plugin.breakBedrock;
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								if (player.hasPermission("instabreak.bedrock"))
									player.sendMessage("IntaBreak bedrock breaking is now " + ((plugin.breakBedrock)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("ranged"))
					{
						// Same two-permission rule as bedrock, with the notice limited to players
						// holding the ranged permission.
						if (p.hasPermission("instabreak.config") && p.hasPermission("instabreak.ranged"))
						{
							plugin.workAtRange = !plugin.workAtRange;
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								if (player.hasPermission("instabreak.ranged"))
									player.sendMessage("IntaBreak ranged breaking is now " + ((plugin.workAtRange)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("serverwide"))
					{
						if (p.hasPermission("instabreak.config") && p.hasPermission("instabreak.serverwide"))
						{
							// Once this turns on, later /ib calls take the serverwide branch
							// below. The change is therefore broadcast to every player, along with
							// the tool they should now use.
							plugin.serverwide = !plugin.serverwide;
							Bukkit.broadcastMessage("IntaBreak server wide mode is now " + ((plugin.serverwide)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							Bukkit.broadcastMessage("The current InstaBreak tool is : " + ChatColor.BLUE + plugin.getBreakToolName());
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i"))
					{
						// Players who were only force-enabled, with no permissions of their own,
						// may still view info because their name is in the collection.
						if (p.hasPermission("instabreak.toggle") || p.hasPermission("instabreak.force") || p.hasPermission("instabreak.config") || plugin.enabledPlayers.contains(p.getName()))
						{
							p.sendMessage("- InstaBreak info: ------------------------------");
							p.sendMessage("InstaBreak for you is currently: " + (plugin.enabledPlayers.contains(p.getName())?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							p.sendMessage("Current InstaBreak tool is : " + ChatColor.BLUE + plugin.getBreakToolName());
							p.sendMessage("Block drops are currently: " + ((plugin.dropBlocks)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							// The effective state needs both the global flag and the player's
							// permission. For example, breakBedrock true without
							// instabreak.bedrock shows DISABLED.
							p.sendMessage("Bedrock breaking for you is: " + (plugin.breakBedrock && p.hasPermission("instabreak.bedrock")?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							p.sendMessage("Breaking blocks at range for you is: " + (plugin.workAtRange && p.hasPermission("instabreak.ranged")?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							// Instakill has no global switch here; it is reported purely from the
							// player's permission.
							p.sendMessage("Instant creature killing for you is: " + (p.hasPermission("instabreak.instakill")?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
							p.sendMessage("---------------------------------------------");
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("reload"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							// Delegates to the config object; the same call is reachable from the
							// serverwide branch too.
							config.loadConfiguration();
							p.sendMessage("Configuration reloaded");
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("save"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							config.saveConfiguration();
							p.sendMessage("Configuration saved");
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else
					{       
						p.sendMessage("Invalid command syntax!");
					}
				}
				else if (args.length == 2)
				{
					// Two-argument forms take a subcommand plus a player name or tool id.
					if (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("e"))
					{
						if (p.hasPermission("instabreak.force") || p.hasPermission("instabreak.config"))
						{
							// Lookup goes through the server by the typed name; a null result or
							// an offline player is reported as not found.
							target = sender.getServer().getPlayer(args[1]);
							if (target == null || !target.isOnline())
							{
								p.sendMessage("Player " + ChatColor.GOLD + args[1] + ChatColor.WHITE + " not found on the server!");
							}
							else if (target.hasPermission("instabreak.toggle") || target.hasPermission("instabreak.force") || target.hasPermission("instabreak.config"))
							{
								// Forcing is refused for anyone who can toggle themselves, so
								// force only ever applies to players without their own toggle
								// rights.
								p.sendMessage("Player " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " can toggle InstaBreak mode on his own in that world!");
							}
							else if (plugin.enabledPlayers.contains(target.getName()))
							{
								p.sendMessage("Player " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " already has InstaBreak mode enabled!");
							}
							else
							{
								// Adding the name is what grants the mode; no other state changes,
								// and the target is told who enabled it.
								plugin.enabledPlayers.add(target.getName());
								p.sendMessage("InstaBreak mode for " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " is now " + ChatColor.DARK_GREEN + "ENABLED");
								target.sendMessage("InstaBreak mode for you has been " +  ChatColor.DARK_GREEN + "ENABLED" + ChatColor.WHITE + " by " + ChatColor.GOLD + p.getName());
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("disable") || args[0].equalsIgnoreCase("d"))
					{
						if (p.hasPermission("instabreak.force") || p.hasPermission("instabreak.config"))
						{
							// "*" disables the mode for every online player who was force-enabled,
							// leaving self-togglers untouched.
							if (args[1].equalsIgnoreCase("*"))
							{
								String list = "";
								// Iterates over an array copy so that removing names inside the
								// loop does not disturb the iteration over the live collection.
								for (String playerName : plugin.enabledPlayers.toArray(new String[0]))
								{
									target = Bukkit.getPlayer(playerName);
									// Offline names and players with their own toggle rights are
									// skipped, so they stay in the collection.
									if (target == null || !target.isOnline()) continue;
									if (target.hasPermission("instabreak.toggle") || target.hasPermission("instabreak.force") || target.hasPermission("instabreak.config")) continue;

									plugin.enabledPlayers.remove(target.getName());
									target.sendMessage("InstaBreak mode for you has been " +  ChatColor.DARK_RED + "DISABLED" + ChatColor.WHITE + " by " + ChatColor.GOLD + p.getName());
									list += ChatColor.GRAY + target.getName() + ChatColor.WHITE + ", ";
								}

								// Every appended entry ends with ", ", so the last one is trimmed.
								// For example, "A, B, " becomes "A, B".
								if (list.length() != 0 && list.substring(list.length() - 2).equalsIgnoreCase(", "))
									list = list.substring(0, list.length() - 2);

								if (list.length() > 0)
									p.sendMessage("InstaBreak mode was disabled for: " + list);
								else
									p.sendMessage("No players applicable for this command were found!");

								// Returns early so the single-name handling below is not run with
								// "*" as a player name.
								return true;
							}

							target = Bukkit.getPlayer(args[1]);
							if (target == null || !target.isOnline())
							{
								p.sendMessage("Player " + ChatColor.GOLD + args[1] + " not found on the server!");
							}
							else if (target.hasPermission("instabreak.toggle") || target.hasPermission("instabreak.force") || target.hasPermission("instabreak.config"))
							{
								// Mirrors the enable check: self-togglers cannot be forced off,
								// only players who depend on being forced on.
								p.sendMessage("Player " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " can toggle InstaBreak mode on his own!");
							}
							else if (plugin.enabledPlayers.contains(target.getName()))
							{
								plugin.enabledPlayers.remove(target.getName());
								p.sendMessage("InstaBreak mode for " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " is now " + ChatColor.DARK_RED + "DISABLED");
								target.sendMessage("InstaBreak mode for you has been " +  ChatColor.DARK_RED + "DISABLED" + ChatColor.WHITE + " by " + ChatColor.GOLD + p.getName());
							}
							else
							{
								p.sendMessage("Player " + ChatColor.GOLD + target.getName() + ChatColor.WHITE + " does not have InstaBreak mode enabled!");
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("tool"))
					{
						// Changing the tool requires config permission; the new id is validated
						// before being stored.
						if (p.hasPermission("instabreak.config"))
						{
							// Only unsigned digit strings of up to nine digits pass, so an empty
							// value, a sign, letters or a number too big for an int are rejected
							// before parseInt.
							if (!args[1].matches("^[0-9]{1,9}$"))
							{
								p.sendMessage("Material not found. Invalid typeId supplied!");
							}
							else
							{
								// Nine digits at most means the value stays below 1,000,000,000
								// and cannot exceed the int range.
								int breakToolID = Integer.parseInt(args[1]);
								// Looks up a material by its numeric id; an id with no material
								// gives null and is rejected unless it is 9999.
								Material breakToolMaterial = Material.getMaterial(breakToolID);
								// 9999 is accepted even though it is no material id
								if (breakToolMaterial != null || breakToolID == 9999)
								{
									// The raw numeric id is stored, and getBreakToolName turns it
									// into the name shown to players.
									plugin.breakTool = breakToolID;
									for (Player player : plugin.getServer().getOnlinePlayers())
									{
										if (player.hasPermission("instabreak.toggle") || player.hasPermission("instabreak.force") || 
											player.hasPermission("instabreak.config") || plugin.enabledPlayers.contains(player.getName()))
											player.sendMessage("InstaBreak tool has been changed to " + ChatColor.BLUE + plugin.getBreakToolName());

									}
								}
								else
								{
									p.sendMessage("Material not found. Invalid typeId supplied!");
								}
							}
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else
					{
						p.sendMessage("Invalid command syntax!");
					}
				}
				else
				{
					p.sendMessage("Invalid command syntax!");
				}
			}
			else if (commandName.equalsIgnoreCase("ib") && plugin.serverwide)
			{
				if (args.length == 1)
				{
					if (args[0].equalsIgnoreCase("serverwide"))
					{
						if (p.hasPermission("instabreak.config") && p.hasPermission("instabreak.serverwide"))
						{
							// This path can only turn serverwide off, since serverwide is known to
							// be on here. Unlike the enabling path, no tool announcement follows.
							plugin.serverwide = !plugin.serverwide;
							Bukkit.broadcastMessage("IntaBreak server wide mode is now " + ((plugin.serverwide)?ChatColor.DARK_GREEN + "ENABLED":ChatColor.DARK_RED + "DISABLED"));
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("reload"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							config.loadConfiguration();
							p.sendMessage("Configuration reloaded");
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else if (args[0].equalsIgnoreCase("save"))
					{
						if (p.hasPermission("instabreak.config"))
						{
							config.saveConfiguration();
							p.sendMessage("Configuration saved");
						}
						else
						{
							p.sendMessage("You do not have sufficient permissions to use this command");
						}
					}
					else
					{
						// Unknown or per-player subcommands are rejected here rather than silently
						// ignored.
						p.sendMessage("This command doesn't work in server wide mode");
					}
				}
				else
				{
					// Any argument count other than one, including bare /ib, is refused, so
					// self-toggling is unavailable while serverwide is on.
					p.sendMessage("This command doesn't work in server wide mode");
				}
			}
		}
		
		// Reached by non-player senders and by every branch that did not return early.
		return true;
	}

}
