/** Something the form polls every tick. */
public interface Animation {
	boolean animate();
}
