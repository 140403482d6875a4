// Stand-in for the fighting-game engine's AI interface: one action's motion.
package structs;

public class MotionData {

	private final HitArea hit;

	public MotionData() {
		this(0);
	}

	/** hitLeft is the left edge of the motion's hit area. */
	public MotionData(int hitLeft) {
		hit = new HitArea(hitLeft);
	}

	public HitArea getHit() {
		return hit;
	}
}
