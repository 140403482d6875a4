// Stand-in for the fighting-game engine's AI interface: the keys pressed in one frame.
package structs;

public class Key {

	public boolean A, B, C, U, D, L, R;
}
