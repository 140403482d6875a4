import static org.junit.jupiter.api.Assertions.*;

import fighting.Attack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import structs.CharacterData;
import structs.CharacterData.Action;
import structs.CharacterData.State;
import structs.FrameData;
import structs.GameData;
import structs.Key;
import structs.MotionData;

/** Runs in target/test-work (see pom.xml), never on the tracked data file. */
class PasanAI2Test {

	static final File DATA = new File("data/aiData/Pasan/statevalue2.txt");
	/** Player two's state in frame(..., 0, false): P1 STAND, P2 CROUCH, band 3, no projectile, energy band 0. */
	static final String S = "_0.0_1.0_3.0_0.0_0.0_0.0" + "_0.0".repeat(10);
	static final double DECAY = PasanAI2.gamma * PasanAI2.lambda;

	@BeforeEach
	void emptyTable() throws IOException {
		DATA.getParentFile().mkdirs();
		Files.writeString(DATA.toPath(), "");
	}

	/** Every motion of P1 hits from gap, every motion of P2 from 0. */
	static GameData game(int gap) {
		int n = Action.values().length;
		Vector<MotionData> one = new Vector<>(), two = new Vector<>();
		for (int i = 0; i < n; i++) {
			one.add(new MotionData(gap));
			two.add(new MotionData(0));
		}
		return new GameData(one, two);
	}

	/** P1 stands at x 100 facing right; P2 crouches at x 200. */
	static FrameData frame(int time, int hp1, int hp2, int energy2, boolean p2Right, Attack... attacks) {
		return new FrameData(time, new CharacterData(hp1, 0, 100, true, State.STAND, Action.NEUTRAL),
				new CharacterData(hp2, energy2, 200, p2Right, State.CROUCH, Action.NEUTRAL),
				new ArrayDeque<>(Arrays.asList(attacks)));
	}

	/** Feeds the frame n times and returns the keys sent, e.g. "D DL LC". */
	static String keys(PasanAI2 ai, FrameData f, int n) {
		StringJoiner j = new StringJoiner(" ");
		for (int i = 0; i < n; i++) {
			ai.getInformation(f);
			ai.processing();
			Key k = ai.input();
			j.add((k.U ? "U" : "") + (k.D ? "D" : "") + (k.L ? "L" : "") + (k.R ? "R" : "")
					+ (k.A ? "A" : "") + (k.B ? "B" : "") + (k.C ? "C" : ""));
		}
		return j.toString();
	}

	/** Starts the player as player two in state S, where P2 leads by 200 HP, and lets it decide. */
	static FrameData firstDecision(PasanAI2 ai) {
		ai.initialize(game(100), false);
		FrameData f = frame(5, 100, 300, 0, false);
		ai.getInformation(f);
		ai.processing();
		return f;
	}

	@Test
	void startReadsTableOrStartsEmptyWithoutFile() throws IOException {
		PasanAI2 ai = new PasanAI2();
		assertEquals("GARNET", ai.getCharacter());
		assertTrue(DATA.delete());
		ai.initialize(game(100), false);
		assertTrue(PasanAI2.stateActionValue.isEmpty());

		Files.writeString(DATA.toPath(), S + " 12 1.5\n_x 3 -0.25\n");
		ai.initialize(game(100), false);
		assertEquals(Map.of(new Pair<>(S, 12), 1.5, new Pair<>("_x", 3), -0.25), PasanAI2.stateActionValue);
	}

	@Test
	void timeOutPrintsHpOfFrameBeforeOnceAndScoresTheRound() throws ReflectiveOperationException {
		PasanAI2 ai = new PasanAI2();
		ai.initialize(game(100), false);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			ai.getInformation(frame(5, 300, 100, 0, false));
			ai.getInformation(frame(-1, 250, 50, 0, false));
			ai.getInformation(frame(-2, 200, 0, 0, false));
		} finally {
			System.setOut(out);
		}
		String nl = System.lineSeparator();
		assertEquals("P1:300" + nl + "P2:100" + nl, buf.toString());
		// as player two: 1000 * 300 / 400 and 1000 * 100 / 400
		assertEquals(750, score(ai, "myScore"));
		assertEquals(250, score(ai, "opponentScore"));
	}

	static int score(PasanAI2 ai, String name) throws ReflectiveOperationException {
		Field f = PasanAI2.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(ai);
	}

	@Test
	void stateKeyIsTakenFromPlayerTwosSide() {
		PasanAI2 ai = new PasanAI2();
		ai.initialize(game(100), false);
		ai.getInformation(frame(5, 300, 100, 50, false, new Attack(true, -3)));
		ai.processing();
		// opponent P1 STAND, own P2 CROUCH, band 3, projectile moving the way P2 faces, P2's energy band 1
		assertEquals("_0.0_1.0_3.0_1.0_0.0_1.0" + "_0.0".repeat(10),
				PasanAI2.et.keySet().iterator().next().getLeft());
	}

	@Test
	void stateBands() {
		assertEquals(3, new FState(frame(5, 1, 1, 0, false), false, game(100)).keys[2]);
		assertEquals(9, new FState(frame(5, 1, 1, 0, false), false, game(800)).keys[2]);
		int[][] energyBands = { { 29, 0 }, { 30, 1 }, { 80, 2 }, { 400, 3 } };
		for (int[] e : energyBands) {
			assertEquals(e[1], new FState(frame(5, 1, 1, e[0], false), false, game(100)).keys[5]);
		}
		// facing right a projectile moving right is ahead; facing left it is behind; other attacks don't count
		double[] ahead = new FState(frame(5, 1, 1, 0, true, new Attack(true, 4), new Attack(false, -4)), false,
				game(100)).keys;
		double[] behind = new FState(frame(5, 1, 1, 0, false, new Attack(true, 4)), false, game(100)).keys;
		assertArrayEquals(new double[] { 1, 0, 0, 1 }, new double[] { ahead[3], ahead[4], behind[3], behind[4] });
	}

	@Test
	void actTakesBestActionOrAnAffordableOneAndSendsItsKeys() throws IOException {
		// STAND_D_DF_FC (12) costs 300 and P2 has no energy: only the greedy choice takes it
		Files.writeString(DATA.toPath(), S + " 12 1.0\n");
		PasanAI2 ai = new PasanAI2();
		for (int round = 0; round < 20; round++) {
			FrameData f = firstDecision(ai);
			int action = PasanAI2.et.keySet().iterator().next().getRight();
			if (action == 12) {
				assertEquals("D DL LC", keys(ai, f, 3)); // facing left, forward is L
			} else {
				assertEquals(0, ai.enegy[action]);
			}
		}
	}

	@Test
	void learnScoresHpChangeAndDistanceWithAccumulatingTraces() throws IOException {
		Files.writeString(DATA.toPath(), S + " 12 1.0\n");
		Pair<String, Integer> best = new Pair<>(S, 12);
		PasanAI2 ai = new PasanAI2();
		for (int round = 0; round < 20; round++) {
			FrameData f = firstDecision(ai);
			Pair<String, Integer> first = PasanAI2.et.keySet().iterator().next();
			for (int i = 0; i < 10 && PasanAI2.et.get(first) == DECAY; i++) {
				keys(ai, f, 1); // until the next decision
			}
			Pair<String, Integer> second = Collections.max(PasanAI2.et.entrySet(), Map.Entry.comparingByValue()).getKey();
			if (first.equals(second)) {
				assertEquals(Map.of(first, DECAY * (1 + DECAY)), PasanAI2.et, "a pair met again adds 1");
			} else {
				assertEquals(Map.of(first, DECAY * DECAY, second, DECAY), PasanAI2.et);
			}
			if (first.equals(best) && second.equals(best)) {
				// HP difference 200 less distance 100 / 50; then no change: -1 less 2
				double q1 = 1.0 + 0.1 * ((200 - 2) / 1000.0 + 0.95 * 1.0 - 0);
				double q2 = q1 + 0.1 * ((-1 - 2) / 1000.0 + 0.95 * q1 - 1.0) * (1 + DECAY);
				assertEquals(q2, PasanAI2.stateActionValue.get(best), 1e-12);
			}
		}
		// every action is learned at 5.0: a random pick (one in ten) must start from it too
		StringBuilder learned = new StringBuilder();
		for (int a = 0; a < ai.command.length; a++) {
			learned.append(S + " " + a + " 5.0\n");
		}
		Files.writeString(DATA.toPath(), learned);
		for (int round = 0; round < 100; round++) {
			firstDecision(ai);
			Pair<String, Integer> picked = PasanAI2.et.keySet().iterator().next();
			assertEquals(5.0 + 0.1 * ((200 - 2) / 1000.0 + 0.95 * 5.0), PasanAI2.stateActionValue.get(picked), 1e-12);
		}
	}

	@Test
	void saveWritesOncePerStretchAndOnCloseThenReadsBack() {
		PasanAI2 ai = new PasanAI2();
		ai.initialize(game(100), false);
		ai.getInformation(frame(5, 100, 300, 0, false));
		ai.processing();
		ai.getInformation(frame(0, 100, 300, 0, false));
		ai.processing(); // time has run out
		assertTrue(DATA.delete());
		ai.getInformation(new FrameData());
		ai.processing(); // same stretch
		assertFalse(DATA.exists());
		ai.getInformation(frame(5, 100, 300, 0, false));
		ai.processing();
		ai.getInformation(new FrameData());
		ai.processing();
		assertTrue(DATA.delete());
		ai.close();
		Map<Pair<String, Integer>, Double> saved = new HashMap<>(PasanAI2.stateActionValue);
		new PasanAI2().initialize(game(100), false);
		assertEquals(saved, PasanAI2.stateActionValue);
	}
}
