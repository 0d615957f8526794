/*
 * Holds the plugin's settings as fields that IBConfig fills when the plugin is enabled and writes
 * back when it is disabled, and shares them with the listener and the command executor. The config
 * is loaded before the "ib" command and the listener are registered, so the handlers read loaded
 * values from the start.
 */
package com.drarotec.mail.InstaBreak;

import java.io.File;
import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class InstaBreak extends JavaPlugin {
	/**
	 * Names of players who switched the mode on for themselves; the set is emptied on disable and
	 * when a player quits.
	 */
	protected HashSet<String> enabledPlayers=new HashSet<String>();
	protected boolean serverwide;
	protected boolean serverwidemsg;
	protected boolean countStatistics;
	protected boolean dropBlocks;
	protected boolean breakBedrock;
	protected boolean workAtRange;
	protected boolean respectProtection;
	protected int breakTool;
	private static File dir;
	private static File file;
	private IBConfig config;
	private IBCommandExecutor ibExecutor;
	
	public void onEnable() {
		dir = getDataFolder();
		file = new File(dir, "config.yml");
		config=new IBConfig(this);
		config.loadConfiguration(file);
		ibExecutor=new IBCommandExecutor(this);
		getCommand("ib").setExecutor(ibExecutor);
		getServer().getPluginManager().registerEvents(new InstaBreakListener(this), this);
		PluginDescriptionFile pdf = this.getDescription();				
		System.out.println("["+pdf.getName() + "] Version " + pdf.getVersion() + " By: " + pdf.getAuthors());
	}
	
	public void onDisable() {
		enabledPlayers.clear();
		config.saveConfiguration();
		System.out.println("["+getDescription().getName() + "] Stopping!");
	}
	
	public String getBreakToolName()
	{
		// A breakTool of 9999 reads as "ANYTHING"; any other value is looked up as a material id.
		if(this.breakTool==9999)
			return "ANYTHING";
		return Material.getMaterial(this.breakTool).toString();
	}
	
	public IBConfig getIBConfig()
	{
		return config;
	}
}
