/** A width and height. */
public class Dimension {
	public int width;
	public int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Equal sizes give equal hashes, as equals needs; for example, 3 by 4 hashes to 3 * 31 + 4 =
	 * 97.
	 */
	public boolean equals(Object o) {
		return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
	}

	public int hashCode() {
		return width * 31 + height;
	}
}
