/**
* A image backed by a simple RGB array
*/
public final class RgbImage extends ImageLoader {
	public int width;
	public int height;
	public int pixels[];
	
	private boolean transparent;
	
	/**
	 * The array is stored as given, so later writes by the caller change this image.
	 */
	public RgbImage (final int[] pixels, final int width, final int height) {
		super (null);
		
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}
	
	/**
	* Return a scaled version of this RGB array
	*/
	public final ImageLoader scaled (final int width, final int height) {
		final int oldWidth = this.width;
		final int oldHeight = this.height;
		
		// If we aren't scaling anything don't do it
		if (oldWidth == width && oldHeight == height) {
			// Returns this same instance, so the caller shares its pixel array.
			return this;
		}
		
		final int[] line = new int[oldWidth];
		final int[] result = new int[width * height];
		
		// The new height is passed before the new width.
		resample (oldWidth, oldHeight, height, width, line, result);
		
		// The new image starts with transparency off, whatever this image has.
		return new RgbImage (result, width, height);
	}
	
	/**
	* Resize to the given dimensions
	*/
	public final void resize (final int width, final int height) {
		final int oldWidth = this.width;
		final int oldHeight = this.height;
		
		if (oldWidth == width && oldHeight == height) {
			return;
		}
		
		final int[] line = new int[oldWidth];
		final int[] result = new int[width * height];
		
		resample (oldWidth, oldHeight, height, width, line, result);
		
		// All three fields are replaced together after resampling, so width, height and pixels
		// always agree.
		this.width = width;
		this.height = height;
		this.pixels = result;
	}
	
	/**
	* Rotate by the given number of degrees
	* Currently unsupported for RgbImages
	*/
	public final ImageLoader rotate (final int degrees) {
		throw new RuntimeException ("The rotate method is not supported by RGB images at the moment");
	}
	
	/**
	* Get graphics object. Currently unsupported for RgbImages
	*/
	public final OffsetGraphics getGraphics () {
		throw new RuntimeException ("RGBImage objects can't be modified via graphics");
	}
	
	/**
	* Return the RGB array
	*/
	public final int[] getPixels () {
		// Returns the live array, so writes to it change the image.
		return this.pixels;
	}
	
	/**
	* Copy a region of the current pixels into the given array
	*/
	public final void copyPixels (final int[] result, final int offset, final int x, final int y, final int width, final int height) {
		// Copies rows packed with no gaps into result, so result needs offset + width * height
		// slots. The source steps by the image width, e.g. x 2, y 1 on a 10 wide image starts at
		// index 12. The region must lie inside the image.
		int resultY = 0;
		int sourceY = y * this.width + x;
		
		for (int currentY = 0; currentY < height; currentY += 1) {
			int resultX = resultY;
			int sourceX = sourceY;
			
			for (int currentX = 0; currentX < width; currentX += 1) {
				result[offset + resultX] = this.pixels[sourceX];
				
				resultX += 1;
				sourceX += 1;
			}
			
			resultY += width;
			sourceY += this.width;
		}
	}
	
	public final void paint (final OffsetGraphics g, final Object observer, final int x, final int y) {
		g.drawRGB (pixels, 0, x, y, width, height, !transparent);
	}
	
	/**
	* Set whether the image is transparent
	*
	* @param transparent If true the image will be considered transparent
	*/
	public final void setTransparent (final boolean transparent) {
		this.transparent = transparent;
	}
	
	/**
	* Returns true if the image is transparent
	*/
	public final boolean getTransparent () {
		return transparent;
	}
	
	public final int getWidth () {
		return width;
	}
	
	public final int getHeight () {
		return height;
	}
}
