import java.util.Objects;

/**
 * 两个值的配对. The Q-table and the traces are keyed by pairs made afresh each frame, so equal
 * parts make equal pairs.
 */
public class Pair<L, R> {

	private final L left;
	private final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return Objects.equals(left, p.left) && Objects.equals(right, p.right);
	}

	@Override
	public int hashCode() {
		return Objects.hash(left, right);
	}
}
