/**
 * Holds a palette image in which each pixel is one byte indexing an array of ARGB ints. getRGB,
 * paint and getRGBPixels all turn indices into colours through the palette, masking each byte to
 * 0-255. resize returns a new image that shares the palette and has nearest-neighbour scaled
 * indices, while setSize swaps those indices into this image. Opacity is worked out once, at
 * construction, from the palette alone.
 */
public class IndexedImage extends ImageLoader
{
  public int width;
  public int height;
  public byte[] indices;
  public int[] palette;
  /**
   * Static, so one buffer is shared by every instance and grows to width * 3 ints for the widest
   * image painted so far.
   */
  public static int[] scratchRow;
  
  public IndexedImage(int width, int height, int[] palette, byte[] indices)
  {
    super(null);
    this.width = width;
    this.height = height;
    this.palette = palette;
    this.indices = indices;
    checkOpaque();
  }
  
  // The image is opaque only if every palette entry has full alpha
  private void checkOpaque()
  {
    if (palette != null)
    {
      for (int i = 0; i < palette.length; i++) {
        // Every entry needs full alpha. A null palette counts as not opaque.
        if ((palette[i] & 0xFF000000) != 0xFF000000)
        {
          setOpaque(false);
          return;
        }
      }
      setOpaque(true);
    }
    else
    {
      setOpaque(false);
    }
  }
  
  public final ImageLoader rotate(int degrees)
  {
    throw new RuntimeException("The rotate method is not supported by indexed images at the moment");
  }
  
  public final OffsetGraphics getGraphics()
  {
    throw new RuntimeException("Indexed image objects are immutable");
  }
  
  public final void getRGB(int[] rgb, int offset, int x, int y, int regionWidth, int regionHeight)
  {
    // Row-major: start at (x, y) and advance one full image width per row, while the output is
    // packed with stride regionWidth.
    int source = y * width + x;
    for (int row = 0; row < regionHeight; row++)
    {
      int rowStart = row * regionWidth;
      for (int col = 0; col < regionWidth; col++)
      {
        // Masking turns the signed byte into 0-255, so up to 256 palette entries are addressable.
        int index = indices[(source + col)] & 0xFF;
        rgb[offset + rowStart + col] = palette[index];
      }
      source += width;
    }
  }
  
  // Draws the visible rows, converting up to three rows at a time through the palette
  public void paint(OffsetGraphics graphics, Object context, int x, int y)
  {
    if ((scratchRow == null) || (scratchRow.length < width * 3)) {
      scratchRow = new int[width * 3];
    }
    int clipTop = graphics.getClipY();
    int clipBottom = clipTop + graphics.getHeight();
    // Only rows inside the clip are converted. Example: y 10, height 50, clip from 30 to 40 gives
    // rows 20 to 29.
    int startRow = 0;
    int endRow = height;
    if (clipTop > y) {
      startRow = clipTop - y;
    }
    if (clipBottom < y + height) {
      endRow = clipBottom - y;
    }
    for (int row = startRow; row < endRow; row += 3)
    {
      int rowOffset = row * width;
      // The last band near the bottom of the image may hold fewer than three rows.
      int rows = Math.min(3, height - row);
      int count = width * rows;
      for (int i = 0; i < count; i++)
      {
        int index = indices[(i + rowOffset)] & 0xFF;
        scratchRow[i] = palette[index];
      }
      // The final true tells drawRGB to use the alpha of each palette colour.
      graphics.drawRGB(scratchRow, 0, x, y + row, width, rows, true);
    }
  }
  
  public final int getWidth()
  {
    return width;
  }
  
  public final int getHeight()
  {
    return height;
  }
  
  public void setSize(int newWidth, int newHeight)
  {
    // When the size is unchanged resize returns this image, so the indices stay as they are.
    indices = ((IndexedImage) resize(newWidth, newHeight)).indices;
    width = newWidth;
    height = newHeight;
  }
  
  public ImageLoader resize(int newWidth, int newHeight)
  {
    int oldWidth = width;
    int oldHeight = height;
    if ((oldWidth == newWidth) && (oldHeight == newHeight)) {
      return this;
    }
    Dimension size = new Dimension(newWidth, newHeight);
    lookupCache(size);
    IndexedImage scaled = new IndexedImage(newWidth, newHeight, palette, scaleIndices(indices, newWidth, newHeight));
    // The scaled copy is cached under its target size.
    storeCache(size, scaled);
    return scaled;
  }
  
  // Nearest-neighbour scaling using 16.16 fixed point steps
  public final byte[] scaleIndices(byte[] source, int newWidth, int newHeight)
  {
    int oldWidth = width;
    int oldHeight = height;
    if ((oldWidth == newWidth) && (oldHeight == newHeight)) {
      return source;
    }
    byte[] scaled = new byte[newWidth * newHeight];
    int yStep = (oldHeight << 16) / newHeight;
    // 16.16 fixed point. Example: width 4 to 8 gives xStep 32768 (0.5); sampling starts at 16384,
    // so new x 0, 1, 2 read source x 0, 0, 1.
    int xStep = (oldWidth << 16) / newWidth;
    int xPos = xStep / 2;
    int yPos = yStep / 2;
    for (int x = 0; x < newWidth; x++)
    {
      int sourceX = xPos >> 16;
      for (int y = 0; y < newHeight; y++)
      {
        int sourceY = yPos >> 16;
        int target = x + y * newWidth;
        int sourceIndex = sourceX + sourceY * oldWidth;
        // Out-of-range positions are skipped and left as index 0.
        if ((target >= 0) && (target < scaled.length) && (sourceIndex >= 0) && (sourceIndex < source.length)) {
          scaled[target] = source[sourceIndex];
        }
        yPos += yStep;
      }
      // The loop is column-major, so the y position restarts at half a step for each column.
      yPos = yStep / 2;
      xPos += xStep;
    }
    return scaled;
  }
  
  public final int[] getRGBPixels()
  {
    // One ARGB int per pixel, in the same row-major order as indices.
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++)
    {
      int index = indices[i] & 0xFF;
      pixels[i] = palette[index];
    }
    return pixels;
  }
}
