// Stand-in for the fighting-game engine's AI interface: an attack under way in a frame.
package fighting;

public class Attack {

	private final boolean projectile;
	private final int speedX;

	public Attack(boolean projectile, int speedX) {
		this.projectile = projectile;
		this.speedX = speedX;
	}

	public boolean checkProjectile() {
		return projectile;
	}

	public int getSpeedX() {
		return speedX;
	}
}
