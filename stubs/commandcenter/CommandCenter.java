// Stand-in for the fighting-game engine's AI interface: turns an action's name into one Key a frame.
package commandcenter;

import java.util.ArrayDeque;
import java.util.Deque;

import structs.FrameData;
import structs.Key;

public class CommandCenter {

	private FrameData frameData;
	private boolean player;
	private final Deque<Key> skillKeys = new ArrayDeque<Key>();

	public void setFrameData(FrameData frameData, boolean playerNumber) {
		this.frameData = frameData;
		this.player = playerNumber;
	}

	/**
	 * A digit is one frame of that numpad direction (4 back, 6 forward). Otherwise the word before
	 * the first "_" is the posture and each later part one frame: directions D, U, F, B, and in the
	 * last part a final button A, B or C. CROUCH holds D, AIR adds a U frame first, THROW holds
	 * forward. A name that fits none of this queues nothing.
	 */
	public void commandCall(String name) {
		boolean right = (player ? frameData.getP1() : frameData.getP2()).isFront();
		if (name.matches("[1-9]")) {
			int d = name.charAt(0) - '1';
			String dirs = (d < 3 ? "D" : d > 5 ? "U" : "") + (d % 3 == 0 ? "B" : d % 3 == 2 ? "F" : "");
			skillKeys.add(key(dirs, false, right));
			return;
		}
		if (!name.matches("(STAND|CROUCH|AIR|THROW)(_[DUFB]+)*_[DUFB]*[ABC]")) {
			return;
		}
		String[] parts = name.split("_");
		if (parts[0].equals("AIR")) {
			skillKeys.add(key("U", false, right));
		}
		String held = parts[0].equals("CROUCH") ? "D" : parts[0].equals("THROW") ? "F" : "";
		for (int i = 1; i < parts.length; i++) {
			skillKeys.add(key(held + parts[i], i == parts.length - 1, right));
		}
	}

	/** Each letter is a direction, but the last one is the button when button is true. */
	private Key key(String letters, boolean button, boolean right) {
		Key k = new Key();
		for (int i = 0; i < letters.length(); i++) {
			char c = letters.charAt(i);
			if (button && i == letters.length() - 1) {
				k.A |= c == 'A';
				k.B |= c == 'B';
				k.C |= c == 'C';
			} else {
				k.D |= c == 'D';
				k.U |= c == 'U';
				k.R |= c == (right ? 'F' : 'B');
				k.L |= c == (right ? 'B' : 'F');
			}
		}
		return k;
	}

	public boolean getskillFlag() {
		return !skillKeys.isEmpty();
	}

	public Key getSkillKey() {
		return skillKeys.poll();
	}

	public void skillCancel() {
		skillKeys.clear();
	}
}
