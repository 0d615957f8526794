/*
 * Exercises the InstaBreak plug-in end to end through StandInServer: each test joins players with
 * chosen permissions, plays /ib commands and world actions, and compares the exact text the server
 * prints. The @Before step builds a new server and a new temporary data folder for every test, so
 * config.yml always starts from the plug-in's defaults. play empties the shared output buffer
 * before each batch, so an assertion sees only the lines its own batch caused. config() reads the
 * file from disk at the moment it is called.
 */
package com.drarotec.mail.InstaBreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drarotec.mail.standin.StandInServer;

/**
 * Each test loads the plug-in from target/classes as the stand-in server loads a jar, and plays
 * console lines: what the players are told, and what happens to blocks and mobs, is printed.
 */
public class InstaBreakTest {
	/**
	 * ON and OFF begin with the section sign and a code, as the ChatColor stub prints DARK_GREEN
	 * ('2') and DARK_RED ('4'); DENIED carries its own newline, so several refusals can be joined
	 * after their "[name] " prefixes and compared in one go.
	 */
	private static final String ON = "\u00a72ENABLED", OFF = "\u00a74DISABLED", DENIED = "You do not have sufficient permissions to use this command\n";
	/**
	 * A new folder for each test, removed afterwards, so each enable writes config.yml from
	 * scratch and no test sees settings saved by another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The server prints into this buffer; play clears it before each batch, so lines left from
	 * setup calls never reach a later assertion.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private Path config;

	@Before
	public void enable() throws Exception {
		// Autoflush and UTF-8 make each println reach the buffer at once with the section sign
		// encoded in the same charset that play decodes with.
		server = new StandInServer(new PrintStream(out, true, "UTF-8"));
		// Needs a compiled build: load looks up plugin.yml in target/classes, and when it is
		// missing findResource gives null and opening it fails before the plug-in is created.
		server.load(new File("target/classes"), folder.getRoot());
		config = folder.getRoot().toPath().resolve("config.yml");
	}

	/** Plays the lines and returns what the server printed for them. */
	private String play(String... lines) throws Exception {
		out.reset();
		for (String line : lines)
			server.console(line);
		return out.toString("UTF-8");
	}

	private String config() throws Exception {
		// Read anew on every call, so a check after reload, save or disable sees what is on disk
		// at that moment.
		return new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
	}

	@Test
	public void firstEnableWritesDefaultsAndDisableSavesChanges() throws Exception {
		// The exact default file, key order included; toolid 50 is TORCH in the Material stub,
		// which is why the other tests show TORCH as the tool.
		assertEquals("serverwide: false\nserverwidemsg: true\ncountstats: true\nrespectprotection: true\nbreakbedrock: true\n"
			+ "workatrange: false\ndropblocks: true\ntoolid: 50\n", config());
		play("op join instabreak.config", "op /ib drop");
		// drop flipped dropblocks from true to false in memory only; the file shows the change
		// after disable, so onDisable is what saves it.
		server.disable();
		assertTrue(config().contains("dropblocks: false"));
	}

	@Test
	public void ibTogglesOwnMode() throws Exception {
		assertEquals("[ann] InstaBreak mode for you is now " + ON + "\n[ann] Current InstaBreak tool is \u00a79TORCH\n", play("ann join instabreak.toggle", "ann /ib"));
		assertEquals("[ann] InstaBreak mode for you is now " + OFF + "\n", play("ann /ib"));
		assertEquals("[bob] " + DENIED, play("bob join", "bob /ib"));
	}

	@Test
	public void listNamesEnabledPlayers() throws Exception {
		assertEquals("[op] No players currently have InstaBreak enabled!\n", play("op join instabreak.force", "bob join", "ann join instabreak.toggle", "op /ib list"));
		play("op /ib e bob", "ann /ib");
		// Either order of the two names passes; ann, who switched herself on, is shown in GOLD
		// ('6'), and bob, forced by op, in GRAY ('7').
		assertTrue(play("op /ib l").matches("\\[op\\] InstaBreak is enabled for: (\u00a76ann\u00a7f, \u00a77bob|\u00a77bob\u00a7f, \u00a76ann)\n"));
		assertEquals("[bob] " + DENIED, play("bob /ib list"));
	}

	@Test
	public void enableForcesAnotherPlayer() throws Exception {
		assertEquals("[op] InstaBreak mode for \u00a76bob\u00a7f is now " + ON + "\n[bob] InstaBreak mode for you has been " + ON + "\u00a7f by \u00a76op\n",
			play("op join instabreak.force", "bob join", "ann join instabreak.toggle", "op /ib enable bob"));
		// e works as enable; the next lines cover an already enabled player, a name nobody joined
		// with, and ann, whose instabreak.toggle lets her switch herself, so she may not be
		// forced.
		assertTrue(play("op /ib e bob").endsWith("already has InstaBreak mode enabled!\n"));
		assertTrue(play("op /ib e zed").endsWith("not found on the server!\n"));
		assertTrue(play("op /ib e ann").endsWith("can toggle InstaBreak mode on his own in that world!\n"));
		assertEquals("[bob] " + DENIED, play("bob /ib e ann"));
	}

	@Test
	public void disableOneOrAllForcedPlayers() throws Exception {
		// op holds only instabreak.config here, yet enabling and disabling by name work for him;
		// ann switches herself on, while op forces bob and cid.
		play("op join instabreak.config", "bob join", "cid join", "ann join instabreak.toggle", "ann /ib", "op /ib e bob", "op /ib e cid");
		assertEquals("[op] InstaBreak mode for \u00a76bob\u00a7f is now " + OFF + "\n[bob] InstaBreak mode for you has been " + OFF + "\u00a7f by \u00a76op\n", play("op /ib disable bob"));
		assertTrue(play("op /ib d bob").endsWith("does not have InstaBreak mode enabled!\n"));
		// d * turns off every forced player and tells each one, while ann, who switched herself
		// on, stays on, as the list below shows.
		String swept = play("op /ib e bob", "op /ib d *");
		assertTrue(swept, swept.contains("[bob] InstaBreak mode for you has been " + OFF) && swept.contains("[cid] InstaBreak mode for you has been " + OFF));
		// (?s) lets .* run over the per-player lines printed before op's summary, whose name order
		// is not fixed.
		assertTrue(swept, swept.matches("(?s).*\\[op\\] InstaBreak mode was disabled for: (\u00a77bob\u00a7f, \u00a77cid|\u00a77cid\u00a7f, \u00a77bob)\u00a7f\n"));
		assertEquals("[op] InstaBreak is enabled for: \u00a76ann\n", play("op /ib list"));
		// bob and cid are already off, so * finds nobody left to disable.
		assertEquals("[op] No players applicable for this command were found!\n", play("op /ib d *"));
		assertTrue(play("op /ib d zed").endsWith("not found on the server!\n"));
		assertTrue(play("op /ib d ann").endsWith("can toggle InstaBreak mode on his own!\n"));
		assertEquals("[bob] " + DENIED, play("bob /ib d *"));
	}

	@Test
	public void infoShowsEffectiveSettings() throws Exception {
		// ann's permissions are set against the default file: bedrock is ON because she has
		// instabreak.bedrock and breakbedrock is true; range is OFF although she has
		// instabreak.ranged, because workatrange is false; killing is OFF for want of
		// instabreak.instakill.
		String info = play("ann join instabreak.toggle instabreak.bedrock instabreak.ranged", "ann /ib info");
		assertTrue(info, info.contains("currently: " + OFF) && info.contains("tool is : \u00a79TORCH") && info.contains("drops are currently: " + ON)
			&& info.contains("Bedrock breaking for you is: " + ON) && info.contains("at range for you is: " + OFF) && info.contains("killing for you is: " + OFF));
		assertEquals("[bob] " + DENIED, play("bob join", "bob /ib i"));
	}

	@Test
	public void settingsFlipAndTellThoseConcerned() throws Exception {
		// The change reaches op and ann, who holds instabreak.toggle, but not bob, who has no
		// InstaBreak permission.
		assertEquals("[op] InstaBreak miniblock drops are now " + OFF + "\n[ann] InstaBreak miniblock drops are now " + OFF + "\n",
			play("op join instabreak.config instabreak.bedrock instabreak.ranged", "ann join instabreak.toggle", "bob join", "op /ib drop"));
		assertTrue(play("op /ib stats").contains("[ann] InstaBreak stat counting is now " + OFF));
		assertTrue(play("op /ib protection").contains("[ann] InstaBreak region protection respecting is now " + OFF));
		// bedrock goes from true to false and ranged from false to true, and only op is told of
		// these two.
		assertEquals("[op] IntaBreak bedrock breaking is now " + OFF + "\n", play("op /ib bedrock"));
		assertEquals("[op] IntaBreak ranged breaking is now " + ON + "\n", play("op /ib ranged"));
		// drops, stats and protection off: a protected stone just turns to air; bedrock off: it stays
		play("set 1 64 0 1", "protect 1 64 0", "set 2 64 0 7", "op /ib", "op hold 50");
		assertEquals("block 1 64 0 STONE -> AIR\n", play("op click 1 64 0", "op click 2 64 0"));
		assertEquals("[ann] " + DENIED + "[ann] " + DENIED + "[ann] " + DENIED, play("ann /ib drop", "ann /ib stats", "ann /ib protection"));
		// cfg has instabreak.config but neither instabreak.bedrock nor instabreak.ranged, and both
		// commands refuse him, while op, who holds all three, was allowed above.
		assertEquals("[cfg] " + DENIED + "[cfg] " + DENIED, play("cfg join instabreak.config", "cfg /ib bedrock", "cfg /ib ranged"));
	}

	@Test
	public void serverwideModeCoversEveryone() throws Exception {
		// Switching on server-wide mode tells every online player, bob included though he joined
		// with no permissions, and then names the tool to each.
		assertEquals("[op] IntaBreak server wide mode is now " + ON + "\n[bob] IntaBreak server wide mode is now " + ON + "\n"
			+ "[op] The current InstaBreak tool is : \u00a79TORCH\n[bob] The current InstaBreak tool is : \u00a79TORCH\n",
			play("op join instabreak.config instabreak.serverwide", "bob join", "op /ib serverwide"));
		// While server-wide mode is on, both the drop setting and the personal /ib toggle are
		// refused.
		assertEquals("[op] This command doesn't work in server wide mode\n[op] This command doesn't work in server wide mode\n", play("op /ib drop", "op /ib"));
		assertEquals("[bob] " + DENIED, play("bob /ib serverwide"));
		// bob has no permission and never used /ib, yet the tool breaks stone for him in
		// server-wide mode.
		assertTrue(play("set 1 64 0 1", "bob hold 50", "bob click 1 64 0").endsWith("block 1 64 0 STONE -> AIR\n"));
		assertTrue(play("op /ib serverwide").contains("[bob] IntaBreak server wide mode is now " + OFF));
	}

	@Test
	public void toolChangesTheBreakingItem() throws Exception {
		// 280 is STICK in the Material stub; op and ann, who can toggle, are told.
		assertEquals("[op] InstaBreak tool has been changed to \u00a79STICK\n[ann] InstaBreak tool has been changed to \u00a79STICK\n",
			play("op join instabreak.config", "ann join instabreak.toggle", "op /ib tool 280"));
		assertEquals("[op] Material not found. Invalid typeId supplied!\n", play("op /ib tool abc"));
		assertEquals("[ann] " + DENIED, play("ann /ib tool 50"));
		// 9999 is no material in the Material stub, yet it is taken and shown as ANYTHING; ann
		// never set her hand, so it holds air, and the stone still breaks for her.
		assertTrue(play("op /ib tool 9999").contains("[ann] InstaBreak tool has been changed to \u00a79ANYTHING"));
		assertTrue(play("set 1 64 0 1", "ann /ib", "ann click 1 64 0").endsWith("block 1 64 0 STONE -> AIR\n"));
	}

	@Test
	public void saveAndReloadTheConfigFile() throws Exception {
		// Changes the file outside the plug-in: a new tool id and a key the plug-in does not use.
		Files.write(config, (config().replace("toolid: 50", "toolid: 280") + "motd: kept\n").getBytes(StandardCharsets.UTF_8));
		assertEquals("[op] Configuration reloaded\n", play("op join instabreak.config", "op /ib reload"));
		assertTrue(play("op /ib info").contains("tool is : \u00a79STICK"));
		// The saved file must keep the reloaded tool id and the unused motd key beside the new
		// dropblocks value.
		assertTrue(play("op /ib drop", "op /ib save").endsWith("[op] Configuration saved\n"));
		assertTrue(config().contains("dropblocks: false") && config().contains("toolid: 280") && config().contains("motd: kept"));
		// ann can toggle but lacks instabreak.config, so save and reload refuse her.
		assertEquals("[ann] " + DENIED + "[ann] " + DENIED, play("ann join instabreak.toggle", "ann /ib save", "ann /ib reload"));
		// a file with a syntax error is kept as it is, not overwritten by reload, save or stop
		Files.write(config, "toolid: [280\n".getBytes(StandardCharsets.UTF_8));
		play("op /ib reload", "op /ib save");
		server.disable();
		assertEquals("toolid: [280\n", config());
	}

	@Test
	public void clickBreaksTheBlockWithTheTool() throws Exception {
		// Stone at 1 64 0, bedrock at heights 0 and 5, and a stone at 4 64 0 that the console
		// protects; ann holds TORCH but has not switched InstaBreak on yet.
		play("set 1 64 0 1", "set 2 0 0 7", "set 3 5 0 7", "set 4 64 0 1", "protect 4 64 0", "ann join instabreak.toggle", "ann hold 50");
		assertEquals("", play("ann click 1 64 0"));
		play("ann /ib", "ann hold 280");
		// The mode is on, but STICK is not the tool, so nothing happens.
		assertEquals("", play("ann click 1 64 0"));
		// The order shows the MINE_BLOCK statistic counted first, then the drop printed by
		// breakNaturally, then the block turned to air.
		assertEquals("ann MINE_BLOCK STONE 1\ndrop STONE at 1 64 0\nblock 1 64 0 STONE -> AIR\n", play("ann hold 50", "ann click 1 64 0"));
		// ann lacks instabreak.bedrock, and the console protection cancels the break at 4 64 0, so
		// neither block changes.
		assertEquals("", play("ann click 3 5 0", "ann click 4 64 0"));
		play("bob join instabreak.toggle instabreak.bedrock", "bob /ib", "bob hold 50");
		// Even with instabreak.bedrock, bob cannot break bedrock at height 0, but the bedrock at
		// height 5 goes.
		assertEquals("", play("bob click 2 0 0"));
		assertTrue(play("bob click 3 5 0").endsWith("block 3 5 0 BEDROCK -> AIR\n"));
	}

	@Test
	public void aimBreaksTheFirstSolidBlockAtRange() throws Exception {
		// StandInPlayer's line of sight runs along +x, so from 0 64 0 it meets water (id 9) at x 5
		// and stone at x 7; workatrange is still false, so aiming does nothing.
		play("set 5 64 0 9", "set 7 64 0 1", "ann join instabreak.toggle instabreak.ranged", "ann /ib", "ann hold 50");
		assertEquals("", play("ann aim 0 64 0"));
		play("op join instabreak.config instabreak.ranged", "op /ib ranged");
		// With ranged on, the water at x 5 does not stop the line, and the stone at x 7 breaks.
		assertEquals("ann MINE_BLOCK STONE 1\ndrop STONE at 7 64 0\nblock 7 64 0 STONE -> AIR\n", play("ann aim 0 64 0"));
		play("set 7 64 0 1", "bob join instabreak.toggle", "bob /ib", "bob hold 50");
		// bob lacks instabreak.ranged, so the stone set again at x 7 stays.
		assertEquals("", play("bob aim 0 64 0"));
	}

	@Test
	public void hitKillsOnlyWildMobs() throws Exception {
		play("ann join instabreak.toggle instabreak.instakill", "ann /ib", "ann hold 50");
		// Each hit makes a new mob with 20 health: the zombie and the untamed wolf drop to 0,
		// while villager, golem, player and the tamed pets keep their health.
		assertEquals("zombie health 0.0\nvillager health 20.0\ngolem health 20.0\nplayer health 20.0\nwolf health 20.0\nocelot health 20.0\nwolf health 0.0\n",
			play("ann hit zombie", "ann hit villager", "ann hit golem", "ann hit player", "ann hit wolf tamed", "ann hit ocelot tamed", "ann hit wolf"));
		// Holding STICK instead of the tool leaves the zombie unhurt.
		assertEquals("zombie health 20.0\n", play("ann hold 280", "ann hit zombie"));
		play("bob join instabreak.toggle", "bob /ib", "bob hold 50");
		assertEquals("zombie health 20.0\n", play("bob hit zombie"));
	}

	@Test
	public void joinQuitAndWorldChangeRules() throws Exception {
		play("op join instabreak.config instabreak.serverwide", "op /ib serverwide");
		// Joining during server-wide mode tells the newcomer the mode and the tool.
		assertEquals("[ann] InstaBreak server wide mode is " + ON + "\n[ann] Current InstaBreak tool is : \u00a79TORCH\n", play("ann join instabreak.toggle"));
		play("op /ib serverwide", "ann /ib", "bob join", "op /ib e bob");
		// ann's permissions become instabreak.force alone, yet she keeps her mode and is told
		// nothing.
		assertEquals("", play("ann world instabreak.force"));
		// bob, forced on, changes world with no permissions and loses the mode, with the reason
		// given.
		assertEquals("[bob] InstaBreak mode for you is now " + OFF + "\n[bob] (You do not have sufficient permissions for this world!)\n", play("bob world"));
		assertEquals("[op] InstaBreak is enabled for: \u00a76ann\n", play("op /ib list"));
		// Quitting takes ann off the list.
		assertEquals("[op] No players currently have InstaBreak enabled!\n", play("ann quit", "op /ib list"));
	}
}
