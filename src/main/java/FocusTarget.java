/** Something the form polls every tick. */
public interface FocusTarget {
	boolean animate();
}
