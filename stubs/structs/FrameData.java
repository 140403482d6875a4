// Stand-in for the fighting-game engine's AI interface: one frame as the host hands it over.
package structs;

import fighting.Attack;

import java.util.ArrayDeque;
import java.util.Deque;

public class FrameData {

	/** True for a frame with no game in it: no characters and a remaining time of -1. */
	public boolean emptyFlag;
	private final int remainingTime;
	private final CharacterData p1, p2;
	private final Deque<Attack> attack;

	public FrameData() {
		this(-1, null, null, new ArrayDeque<Attack>());
		emptyFlag = true;
	}

	public FrameData(int remainingTime, CharacterData p1, CharacterData p2, Deque<Attack> attack) {
		this.remainingTime = remainingTime;
		this.p1 = p1;
		this.p2 = p2;
		this.attack = attack;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public CharacterData getP1() {
		return p1;
	}

	public CharacterData getP2() {
		return p2;
	}

	public Deque<Attack> getAttack() {
		return attack;
	}
}
