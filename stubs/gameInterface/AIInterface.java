// Stand-in for the fighting-game engine's AI interface: the engine is a host program and is not
// rebuilt; this holds only what the player implements.
package gameInterface;

import structs.FrameData;
import structs.GameData;
import structs.Key;

public interface AIInterface {

	int initialize(GameData gameData, boolean playerNumber);

	void getInformation(FrameData frameData);

	void processing();

	Key input();

	void close();

	/** The host asks which character the player plays. */
	String getCharacter();
}
