package com.drarotec.mail.InstaBreak;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class IBConfig {	
	private InstaBreak plugin;
	private File file;
	private YamlConfiguration config=new YamlConfiguration();
	
	public IBConfig (InstaBreak instance)
	{
		plugin=instance;
	}
	public void loadConfiguration(File f)
	{
		file=f;
		loadConfiguration();
	}
	
	/**
	 * The finally block always runs, even after a failed load. Keys absent from the file then read
	 * as false, and toolid as 0, and those values are written back to disk, unless the file could not
	 * be read or parsed: it is then kept as the user left it.
	 */
	public void loadConfiguration(){
		boolean keepFile = false;
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			initConfiguration();
			System.out.println("["+plugin.getDescription().getName() + "] New config created!");
		} catch (IOException e) {
			keepFile = true;
			System.out.println("["+plugin.getDescription().getName() + "] Do I have permission to read/write to the config file?");
		} catch (InvalidConfigurationException e) {
			keepFile = true;
			System.out.println("["+plugin.getDescription().getName() + "] Something went wrong...");
		}
		finally
		{
			// Reads the eight managed keys into the plugin's fields; the key names must match
			// those in saveConfiguration and initConfiguration.
			plugin.serverwide = config.getBoolean("serverwide");
			plugin.serverwidemsg=config.getBoolean("serverwidemsg");
			plugin.countStatistics =config.getBoolean("countstats");
			plugin.respectProtection=config.getBoolean("respectprotection");
			plugin.breakBedrock=config.getBoolean("breakbedrock");
			plugin.workAtRange=config.getBoolean("workatrange");
			plugin.dropBlocks = config.getBoolean("dropblocks");
			plugin.breakTool = config.getInt("toolid");
			
			try {
				// Saving right after a missing-file load writes the initConfiguration defaults out
				// as a new config.yml.
				if (!keepFile) config.save(file);
			} catch (IOException e) {
				System.out.println("["+plugin.getDescription().getName() + "] Do I have permission to read/write to the config file?");
			}
		}
		
	}
	
	/**
	 * Reloads the file first so that keys not managed here are kept. Only the eight plugin keys
	 * are then overwritten with the plugin's current values. A file that could not be read or parsed
	 * is kept as the user left it.
	 */
	public void saveConfiguration()
	{
		boolean keepFile = false;
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			initConfiguration();
			System.out.println("["+plugin.getDescription().getName() + "] New config created!");
		} catch (IOException e) {
			keepFile = true;
			System.out.println("["+plugin.getDescription().getName() + "] Do I have permission to read/write to the config file?");
		} catch (InvalidConfigurationException e) {
			keepFile = true;
			System.out.println("["+plugin.getDescription().getName() + "] Something went wrong...");
		}
		finally
		{
			config.set("serverwide", plugin.serverwide);
			config.set("serverwidemsg", plugin.serverwidemsg);
			config.set("countstats", plugin.countStatistics);
			config.set("respectprotection", plugin.respectProtection);
			config.set("breakbedrock",plugin.breakBedrock);
			config.set("workatrange", plugin.workAtRange);
			config.set("dropblocks", plugin.dropBlocks);
			config.set("toolid", plugin.breakTool);
			
			try {
				if (!keepFile) config.save(file);
			} catch (IOException e) {
				System.out.println("["+plugin.getDescription().getName() + "] Do I have permission to read/write to the config file?");
			}
		}
	}
	
	/**
	 * Only reached when config.yml does not exist. A toolid of 9999 would mean any held item.
	 */
	private void initConfiguration()
	{
		config.set("serverwide",false);
		config.set("serverwidemsg",true);
		config.set("countstats",true);
		config.set("respectprotection",true);
		config.set("breakbedrock",true);
		config.set("workatrange",false);
		config.set("dropblocks",true);
		config.set("toolid",50);
	}
	
}
