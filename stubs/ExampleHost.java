// Example host: plays the game engine's part for one short round so that the player can run
// without the engine. It is not the engine: its frames follow a simple script, no game rules.
import fighting.Attack;

import java.util.ArrayDeque;
import java.util.Vector;

import structs.CharacterData;
import structs.CharacterData.Action;
import structs.CharacterData.State;
import structs.FrameData;
import structs.GameData;
import structs.Key;
import structs.MotionData;

public class ExampleHost {

	public static void main(String[] args) {
		Action[] actions = Action.values();
		Vector<MotionData> one = new Vector<MotionData>(), two = new Vector<MotionData>();
		for (int i = 0; i < actions.length; i++) {
			one.add(new MotionData(10 * i));
			two.add(new MotionData(400 - 15 * i));
		}
		PasanAI2 ai = new PasanAI2();
		System.out.println(ai.getCharacter());
		ai.initialize(new GameData(one, two), true);
		System.out.println("entries read: " + PasanAI2.stateActionValue.size());

		int x1 = 100, x2 = 500, hp1 = 400, hp2 = 400;
		Key key = new Key();
		FrameData frame = null;
		for (int t = 60; t > 0; t--) {
			// P1 walks and hits with the keys it pressed; P2 walks in and now and then shoots
			x1 += key.R ? 10 : key.L ? -10 : 0;
			x2 -= t % 3 == 0 ? 5 : 0;
			hp2 -= key.A || key.B || key.C ? 10 : 0;
			hp1 -= t % 7 == 0 ? 15 : 0;
			ArrayDeque<Attack> attacks = new ArrayDeque<Attack>();
			if (t % 10 == 0) {
				attacks.add(new Attack(true, t % 20 == 0 ? 8 : -8));
			}
			State s1 = key.U ? State.AIR : key.D ? State.CROUCH : State.STAND;
			frame = new FrameData(t,
					new CharacterData(hp1, 5 * (60 - t), x1, x1 < x2, s1, actions[t % actions.length]),
					new CharacterData(hp2, 3 * (60 - t), x2, x2 < x1, State.values()[t / 15 % 4],
							actions[t * 7 % actions.length]), attacks);
			ai.getInformation(frame);
			ai.processing();
			key = ai.input();
			String s = (key.U ? "U" : "") + (key.D ? "D" : "") + (key.L ? "L" : "") + (key.R ? "R" : "")
					+ (key.A ? "A" : "") + (key.B ? "B" : "") + (key.C ? "C" : "");
			System.out.println("time " + t + ": " + (s.isEmpty() ? "-" : s));
		}
		ai.getInformation(new FrameData(-1, frame.getP1(), frame.getP2(), new ArrayDeque<Attack>()));
		ai.processing();
		ai.getInformation(new FrameData());
		ai.processing();
		ai.close();
		System.out.println("entries now: " + PasanAI2.stateActionValue.size());
	}
}
