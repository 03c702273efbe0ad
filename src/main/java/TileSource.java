/*
 * Base for tile map sources. It holds the name, tile size and zoom range, supplies a placeholder
 * tile, and converts between zoom levels and world sizes in pixels. At each zoom level the world
 * is tileSize times 2^zoom pixels wide and high, so pixel coordinates move between levels by bit
 * shifts.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TileSource implements MapSource
{
	private final String name;
	private final ProjectionInfo zoomRange;
	private Layer layer;
	private Image tileImage;
	public final int tileSize;

	public TileSource(String name, int tileSize, int minZoom, int maxZoom)
	{
		this.name = name;
		this.tileSize = tileSize;
		this.zoomRange = new ProjectionInfo(minZoom, maxZoom);
	}
	
	
	public final String getName()
	{
		return name;
	}

	public final int getTileSize()
	{
		return tileSize;
	}

	public final int getMinZoom()
	{
		return zoomRange.minZoom;
	}

	public final int getMaxZoom()
	{
		return zoomRange.maxZoom;
	}

	public final ProjectionInfo getZoomRange()
	{
		return zoomRange;
	}

	public final Layer getOverlayLayer()
	{
		return layer;
	}
	
	public final void setPlaceholder(Image img)
	{
		this.tileImage = img;
	}

	public final Image getPlaceholder()
	{
		if (tileImage == null)
		{
			// Built on first request unless setPlaceholder supplied an image, then reused on every
			// later call.
			tileImage = Image.createImage(tileSize, tileSize);
			Graphics g = tileImage.getGraphics();
			g.setColor(0xFF0000); // Bright red for broken tiles
			g.fillRect(0, 0, tileSize, tileSize);
		}
		return tileImage;
	}
	public GridCell shiftPixel(GridCell p, final int shift)
	{
		int x = p.x;
		int y = p.y;
		int z = p.z;

		if (shift > 0)
		{
			// A positive shift multiplies by 2^shift for a deeper zoom: (100,40,3) with shift 1
			// gives (200,80,4). A negative shift halves and drops remainders.
			x = x << shift;
			y = y << shift;
		}
		else
		{
			x = x >> -shift;
			y = y >> -shift;
		}

		return new GridCell(x, y, z + shift);
	}

	public BoundingBox getPixelBounds(int zoomLevel)
	{
		GridCell tl = new GridCell(0, 0, zoomLevel);
		GridCell br = new GridCell(getWidthAt(zoomLevel) - 1, getHeightAt(zoomLevel) - 1, zoomLevel);

		return new BoundingBox(tl, br);
	}

	
	public int getHeightAt(int zoomLevel)
	{
		// Relies on tileSize being a power of two; 256 at zoom 2 gives 1 << 10 = 1024 pixels.
		return 1 << ( zoomLevel + GeoMath.log2(tileSize) ) ;
	}
	public int getWidthAt(int zoomLevel)
	{
		return 1 << (zoomLevel + GeoMath.log2(tileSize) );
	}
	
}
