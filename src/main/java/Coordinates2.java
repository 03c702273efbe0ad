/** A width and height. */
public class Coordinates2 {
	public int width;
	public int height;

	public Coordinates2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean equals(Object o) {
		return o instanceof Coordinates2 && ((Coordinates2) o).width == width && ((Coordinates2) o).height == height;
	}

	public int hashCode() {
		return width * 31 + height;
	}
}
