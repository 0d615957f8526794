// Stand-in for the Bukkit server: loads a plug-in's jar and plays players' actions typed on its console.
package com.drarotec.mail.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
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
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
	static final String USAGE = "usage: <name> join|world [permission ...] | <name> quit | <name> hold <id> | <name> /<command> [argument ...]"
		+ " | <name> click|aim <x> <y> <z> | <name> hit <zombie|villager|golem|wolf|ocelot|player> [tamed] | set <x> <y> <z> <id> | protect <x> <y> <z> | stop";
	private static final List<String> MOB_NAMES = Arrays.asList("zombie", "villager", "golem", "wolf", "ocelot", "player");
	private static final Class<?>[] MOB_TYPES = {LivingEntity.class, Villager.class, IronGolem.class, Wolf.class, Ocelot.class, Player.class};

	final PrintStream out;
	/** The world: a material at each position that was set, air elsewhere. */
	final Map<List<Integer>, Material> world = new HashMap<List<Integer>, Material>();
	private final Set<List<Integer>> protectedBlocks = new HashSet<List<Integer>>();
	private final Map<String, StandInPlayer> online = new LinkedHashMap<String, StandInPlayer>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();
	private JavaPlugin plugin;

	public StandInServer(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar bukkit-stand-in.jar <plugin.jar>");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		StandInServer server = new StandInServer(System.out);
		server.load(new File(args[0]), null);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine())
			server.console(line);
		server.disable();
	}

	/**
	 * Loads the plug-in from a jar or a folder of classes and enables it. Its data folder is the
	 * one given, or else the folder named after the plug-in beside the jar.
	 */
	public void load(File jar, File dataFolder) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, dataFolder != null ? dataFolder : new File(jar.getAbsoluteFile().getParentFile(), description.getName()));
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** Plays one line typed on the console; one it can't read prints the usage. */
	public void console(String line) {
		String[] word = line.trim().split(" +");
		if (word[0].isEmpty())
			return;
		try {
			play(word);
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			out.println(USAGE);
		}
	}

	private void play(String[] word) {
		if (word[0].equals("set")) {
			world.put(position(word, 1), material(word[4]));
			return;
		}
		if (word[0].equals("protect")) {
			protectedBlocks.add(position(word, 1));
			return;
		}
		if (word[1].equals("join")) {
			StandInPlayer player = new StandInPlayer(this, word[0], permissions(word));
			online.put(word[0].toLowerCase(), player);
			callEvent(new PlayerJoinEvent(player));
			return;
		}
		StandInPlayer player = (StandInPlayer) getPlayer(word[0]);
		if (player == null)
			throw new IllegalArgumentException(word[0] + " is not online");
		switch (word[1]) {
		case "quit":
			callEvent(new PlayerQuitEvent(player));
			online.remove(word[0].toLowerCase());
			break;
		case "world":
			player.permissions = permissions(word);
			callEvent(new PlayerChangedWorldEvent(player));
			break;
		case "hold":
			player.hand = material(word[2]);
			break;
		case "click":
			callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, new StandInBlock(this, position(word, 2))));
			break;
		case "aim":
			player.position = position(word, 2);
			callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, null));
			break;
		case "hit":
			hit(player, word[2], word.length > 3 && word[3].equals("tamed"));
			break;
		default:
			PluginCommand command = word[1].startsWith("/") ? plugin.getCommand(word[1].substring(1)) : null;
			if (command == null)
				throw new IllegalArgumentException(word[1]);
			try {
				command.execute(player, command.getName(), Arrays.copyOfRange(word, 2, word.length));
			} catch (RuntimeException e) {
				log("execute " + word[1], e);
			}
		}
	}

	/** The player hits a new mob of that kind with 20 health; its health afterwards is printed. */
	private void hit(StandInPlayer player, String kind, final boolean tamed) {
		final double[] health = {20};
		// The mob answers only damage, getMaxHealth and isTamed; any other call throws
		// UnsupportedOperationException.
		LivingEntity mob = (LivingEntity) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MOB_TYPES[MOB_NAMES.indexOf(kind)]},
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "damage":
					health[0] = Math.max(0, health[0] - (Double) args[0]);
					return null;
				case "getMaxHealth":
					return 20.0;
				case "isTamed":
					return tamed;
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			});
		callEvent(new EntityDamageByEntityEvent(player, mob));
		out.println(kind + " health " + health[0]);
	}

	private static List<Integer> position(String[] word, int from) {
		return Arrays.asList(Integer.parseInt(word[from]), Integer.parseInt(word[from + 1]), Integer.parseInt(word[from + 2]));
	}

	private static Material material(String id) {
		Material material = Material.getMaterial(Integer.parseInt(id));
		if (material == null)
			throw new IllegalArgumentException("no material " + id);
		return material;
	}

	private static Set<String> permissions(String[] word) {
		return new HashSet<String>(Arrays.asList(word).subList(2, word.length));
	}

	private void log(String what, Throwable e) {
		out.println("Could not " + what + ": " + e + " at " + e.getStackTrace()[0]);
	}

	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		// Matches exact names only, ignoring case; Bukkit's getPlayer also matches the start of an
		// online player's name.
		return online.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Sends to players only; Bukkit's broadcast also reaches the console.
	 */
	public int broadcastMessage(String message) {
		for (Player player : online.values())
			player.sendMessage(message);
		return online.size();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Scans public methods only; Bukkit also registers non-public handlers declared in the
		// listener's own class.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
	}

	/**
	 * Calls the handlers whose parameter takes the event, in priority order. A block that the
	 * console protected is refused first, as a protection plug-in would.
	 */
	public void callEvent(Event event) {
		if (event instanceof BlockBreakEvent && protectedBlocks.contains(((StandInBlock) ((BlockBreakEvent) event).getBlock()).position))
			((BlockBreakEvent) event).setCancelled(true);
		for (EventPriority priority : EventPriority.values())
			for (Map.Entry<Listener, Method> handler : handlers) {
				EventHandler annotation = handler.getValue().getAnnotation(EventHandler.class);
				if (annotation.priority() != priority || !handler.getValue().getParameterTypes()[0].isInstance(event))
					continue;
				if (annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
					continue;
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					log("pass " + event.getClass().getSimpleName(), e.getCause());
				} catch (IllegalAccessException e) {
					log("pass " + event.getClass().getSimpleName(), e);
				}
			}
	}
}
