/*
 * Drives the rlb plugin end to end on the stub server: each test builds a fresh Server over a
 * temporary folder, loads the plugin that plugin.yml on the test class path names, and joins
 * Steve. Time passes only through tick. Every check reads the text lines that the stub Player and
 * console record in seen, mostly by fixed index or counting from the end.
 */
package io.github.vellenex.rlb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RlbTest {

	private static final String CORRECT = "title: CORRECT! / You found the block!";

	/**
	 * JUnit gives each test a new empty folder; setTimerIsSavedForLaterRounds restarts on the same
	 * one to read the saved config back.
	 */
	@TempDir
	File folder;
	Server server;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder);
		server.load(getClass().getClassLoader());
		steve = server.join("Steve");
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	String last() {
		return last(steve.seen, 1).get(0);
	}

	List<String> last(List<String> seen, int count) {
		return seen.subList(seen.size() - count, seen.size());
	}

	void rlb(String... commands) {
		for (String command : commands) {
			server.command(steve, "rlb " + command);
		}
	}

	/**
	 * Sends rlb random and waits out the 60-tick roll; e.g. a last line "boss bar: Q | 03:00
	 * (1.00)" gives 'Q'.
	 */
	char roll() {
		rlb("random");
		return letter();
	}

	char letter() {
		tick(60);
		return last().charAt("boss bar: ".length());
	}

	/**
	 * Returns the first stub Material that is an item and whose name starts with the letter, or
	 * does not start with it when same is false: 'A' gives APPLE, or BONE when same is false.
	 */
	Material item(char letter, boolean same) {
		return Arrays.stream(Material.values()).filter(m -> m.isItem() && (m.name().charAt(0) == letter) == same).findFirst().get();
	}

	@Test
	void startAndStop() {
		server.command(server.console, "rlb");
		assertEquals(List.of("Usage: /rlb random | stop | pause | resume | settimer"), last(server.console.seen, 1));
		server.stop();
	}

	@Test
	void randomRollsThenCountsDown() {
		Player alex = server.join("Alex");
		server.command(alex, "rlb random Steve");
		assertEquals(List.of("You don't have permission to use this command."), alex.seen);
		char letter = roll();
		List<String> seen = steve.seen;
		// The roll fills indices 0 to 119 with one title and one sound per tick; pitch runs from
		// 0.5 for A to 2.0 for Z, e.g. 'M' gives 0.5 + 12/25 × 1.5, about 1.22.
		for (int i = 0; i < 120; i += 2) {
			char rolled = seen.get(i).charAt("title: ".length());
			assertEquals("sound: BLOCK_NOTE_BLOCK_PLING 0.5 " + (0.5f + ((rolled - 'A') / 25f) * 1.5f), seen.get(i + 1));
		}
		assertEquals(List.of("title: " + letter + " / You must find this block in time!", "boss bar: " + letter + " | 03:00 (1.00)"), seen.subList(120, 122));
		tick(20);
		assertEquals("boss bar: " + letter + " | 02:59 (0.99)", last());
	}

	@Test
	void pickupOrHoldingTheLetterWins() throws Exception {
		server.pickup(steve, item(roll(), true));
		assertEquals(List.of("boss bar gone", "sound: ENTITY_PLAYER_LEVELUP 1.0 1.0", CORRECT), steve.seen.subList(122, 125));
		// addItem fires no pickup event, so only a later check of held items can win here; the win
		// comes on the 20th tick after the letter shows, not the 19th.
		steve.getInventory().addItem(new ItemStack(item(roll(), true)));
		tick(19);
		assertFalse(last().equals(CORRECT));
		tick(1);
		assertEquals(CORRECT, last());
	}

	@Test
	void countdownRunningOutLoses() {
		roll();
		tick(3600);
		assertTrue(steve.seen.contains("sound: BLOCK_NOTE_BLOCK_SNARE 1.0 0.8"));
		assertEquals(List.of("boss bar gone", "sound: ENTITY_VILLAGER_NO 1.0 1.0", "title: LOSER / Just try again.", "health: 0.0"), last(steve.seen, 4));
	}

	@Test
	void maxRoundPlaysEachRound() throws Exception {
		steve.op = true;
		rlb("maxround 2");
		server.pickup(steve, item(roll(), true));
		assertEquals("title: Round 2/2 / Get ready...", last());
		tick(59);
		assertEquals("title: Round 2/2 / Get ready...", last());
		tick(1);
		assertEquals("Round 2/2 - find the block!", last());
		server.pickup(steve, item(letter(), true));
		assertEquals(List.of("All 2 rounds completed!", "title: GAME COMPLETE! / All 2 rounds finished."), last(steve.seen, 2));
	}

	@Test
	void stopEndsCountdownAndNextRound() throws Exception {
		roll();
		rlb("stop");
		tick(3600);
		assertEquals(List.of("boss bar gone", "title:  / ", "Countdown stopped."), steve.seen.subList(122, 125));
		steve.op = true;
		rlb("maxround 2");
		server.pickup(steve, item(roll(), true));
		rlb("stop");
		tick(100);
		assertEquals("Countdown stopped.", last());
	}

	@Test
	void pauseHoldsAndResumeGoesOn() {
		char letter = roll();
		tick(20);
		rlb("pause");
		assertEquals(List.of("boss bar: " + letter + " | PAUSED | 02:59 (0.99)", "Countdown paused."), steve.seen.subList(123, 125));
		tick(100);
		rlb("resume");
		tick(20);
		// The 100 paused ticks do not count: 20 ticks after resume take 02:59 only to 02:58.
		assertEquals(List.of("Countdown resumed.", "boss bar: " + letter + " | 02:58 (0.99)"), steve.seen.subList(125, 127));
	}

	@Test
	void setTimerIsSavedForLaterRounds() throws Exception {
		// The console is op, so the 30 seconds is saved; start() then builds a new server and
		// plugin over the same folder, which must read the value back.
		server.command(server.console, "rlb settimer 30");
		start();
		char letter = roll();
		assertEquals("boss bar: " + letter + " | 00:30 (1.00)", last());
	}

	@Test
	void onlyAPlayersPickupOfTheLetterCounts() throws Exception {
		char letter = roll();
		// A wrong letter, a non-player entity and a pickup while paused must not win; the paused
		// pickup still puts the item in Steve's inventory, so the held-item check wins within 20
		// ticks of resume.
		server.pickup(steve, item(letter, false));
		server.pickup(new Entity() {
		}, item(letter, true));
		rlb("pause");
		server.pickup(steve, item(letter, true));
		tick(40);
		assertFalse(steve.seen.contains(CORRECT));
		rlb("resume");
		tick(20);
		assertEquals(CORRECT, last());
	}

	@Test
	void wrongInputIsAnswered() {
		// Steve is not op yet: no argument and an unknown subcommand get different usage lines,
		// Alex has not joined in this test, and settimer and maxround need op.
		rlb("", "fly", "random Alex", "settimer 30", "maxround 2", "pause", "resume");
		server.command(server.console, "rlb stop");
		steve.op = true;
		rlb("settimer 9", "settimer x", "maxround 0", "maxround x");
		char letter = roll();
		rlb("resume", "pause", "pause");
		assertEquals(List.of("Usage: /rlb random | stop | pause | resume | settimer", "Usage: /rlb random | stop | pause | resume | settimer | maxround",
				"Player not found or command must be run by a player.", "You don't have permission to use this command.",
				"You don't have permission to use this command.", "No active countdown to pause.", "No active countdown to resume.",
				"Timer must be at least 10 seconds.", "Usage: /rlb settimer <seconds>", "Max rounds must be at least 1.", "Usage: /rlb maxround <rounds> [player]"),
				steve.seen.subList(0, 11));
		assertEquals(List.of("Player not found or command must be run by a player."), last(server.console.seen, 1));
		assertEquals(List.of("Countdown is not paused.", "boss bar: " + letter + " | PAUSED | 03:00 (1.00)", "Countdown paused.", "Countdown is already paused."), last(steve.seen, 4));
	}
}
