// Stand-in for the fighting-game engine's AI interface: a motion's hit area.
package structs;

public class HitArea {

	private final int l;

	public HitArea(int l) {
		this.l = l;
	}

	public int getL() {
		return l;
	}
}
