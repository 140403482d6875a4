// Stand-in for the fighting-game engine's AI interface: the motions of both characters.
package structs;

import java.util.Vector;

public class GameData {

	private final Vector<MotionData> playerOneMotion, playerTwoMotion;

	/** One motion per action, indexed by the action's ordinal. */
	public GameData(Vector<MotionData> playerOneMotion, Vector<MotionData> playerTwoMotion) {
		this.playerOneMotion = playerOneMotion;
		this.playerTwoMotion = playerTwoMotion;
	}

	public Vector<MotionData> getPlayerOneMotion() {
		return playerOneMotion;
	}

	public Vector<MotionData> getPlayerTwoMotion() {
		return playerTwoMotion;
	}
}
