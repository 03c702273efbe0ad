import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Group of images drawn at their own positions.
*/
public final class ImageGroup {
	
	private Image[] images;
	private int[][] positions;
	
	private int width;
	private int height;
	
	/**
	* positions holds an {x, y} pair for each image; width and height are the hit size of every image
	*/
	public ImageGroup (final Image[] images, final int[][] positions, final int width, final int height) {
		this.images = images;
		this.positions = positions;
		this.width = width;
		this.height = height;
	}
	
	public final void paint (final Graphics g, final int width, final int height) {
		g.setClip (0, 0, width, height);
		
		// positions needs at least as many entries as images.
		for (int index = 0; index < images.length; index += 1) {
			g.drawImage (images[index], positions[index][0], positions[index][1], Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	* Returns the index of the image at the co-ordinates or -1
	*/
	public final int hitTest (final int x, final int y) {
		for (int index = 0; index < positions.length; index += 1) {
			// Every image is tested with the group's width and height. The first match in array
			// order wins.
			if (GeoMath.intersects (positions[index][0], positions[index][1], width, height, x, y, 1, 1)) {
				return index;
			}
		}
		
		return -1;
	}
}
