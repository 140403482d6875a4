// Stand-in for the fighting-game engine's AI interface: one character's part of a frame.
package structs;

public class CharacterData {

	public enum State { STAND, CROUCH, AIR, DOWN }

	/** NEUTRAL, then each action that PasanAI2.command names; the ordinal indexes the motions. */
	public enum Action {
		NEUTRAL, THROW_A, THROW_B, STAND_A, STAND_B, CROUCH_A, CROUCH_B, STAND_FA, STAND_FB,
		CROUCH_FA, CROUCH_FB, STAND_D_DF_FA, STAND_D_DF_FB, STAND_D_DF_FC, STAND_F_D_DFA,
		STAND_F_D_DFB, STAND_D_DB_BA, STAND_D_DB_BB, AIR_A, AIR_B, AIR_DA, AIR_DB, AIR_FA, AIR_FB,
		AIR_UA, AIR_UB, AIR_D_DF_FA, AIR_D_DF_FB, AIR_F_D_DFA, AIR_F_D_DFB, AIR_D_DB_BA, AIR_D_DB_BB
	}

	private final int hp, energy, x;
	private final boolean front;
	private final State state;
	private final Action action;

	/** front is true when the character faces right. */
	public CharacterData(int hp, int energy, int x, boolean front, State state, Action action) {
		this.hp = hp;
		this.energy = energy;
		this.x = x;
		this.front = front;
		this.state = state;
		this.action = action;
	}

	public int getHp() {
		return hp;
	}

	public int getEnergy() {
		return energy;
	}

	public int getX() {
		return x;
	}

	public boolean isFront() {
		return front;
	}

	public State getState() {
		return state;
	}

	public Action getAction() {
		return action;
	}
}
