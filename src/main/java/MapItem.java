/*
 * A map element with a geographic location, a projected pixel position, an icon, a highlight icon,
 * an optional label and optional child elements. project must run before draw, containsPoint, the
 * label methods and getBounds, because they read the position that projection.geoToPixel sets for
 * one zoom level. Children are projected and drawn before the item itself, and hitTest checks the
 * item first, then each child in turn. Both public constructors make the highlight icon the same
 * as the icon and leave the item visible.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map element with an icon, an optional label and optional child elements.
 */
public final class MapItem implements MapElement
{
	public final GeoPoint2 location;
	public GridCell position;
	
	private final Label label;
	private AnchoredImage icon;
	private AnchoredImage highlightIcon;
	public boolean highlighted;
	
	/**
	 * Both public constructors pass false, so draw skips only items built hidden through the
	 * private constructors.
	 */
	private final boolean hidden;
	
	public MapElement[] children;

	/**
	 * Creates a map item with a text label, an icon and coordinates.
	 * @param name label text, may be null
	 * @param icon
	 * @param coordinates
	 */
	public MapItem(int id, String name,
		AnchoredImage icon, GeoPoint2 coordinates)
	{
		this(id, (name == null ? null : new TextLabel(name)),
			 icon, coordinates, false);
	}
	
	public MapItem(int id, Label label, AnchoredImage icon, GeoPoint2 coordinates)
	{
		this(id, label, icon, coordinates, false);
	}

	private MapItem(int id, Label label, AnchoredImage img,
	AnchoredImage highlightImg, GeoPoint2 coords, boolean hidden)
	{
		this.label = label;
		this.icon = img;
		this.highlightIcon = highlightImg;
		this.location = coords;
		this.hidden = hidden;
		// A TextLabel holds its own reference to the icon; setIconWithAnchor updates it whenever
		// the icon is replaced.
		if(label != null && label instanceof TextLabel)
		{
			((TextLabel)label).icon = img;
		}

	}

	private MapItem(int id, Label label, AnchoredImage img,
	GeoPoint2 coordinates, boolean hidden)
	{
		this(id, label, img, img, coordinates, hidden);
	}

	public final String getText()
	{
		return this.label.getText();
	}

	public final boolean hitTest(int x, int y, int projectionWidth, int projectionHeight, int padding)
	{
		// The query rectangle is tested against the icon box, whose top-left is the position minus
		// the anchor. For example, position (100,50), anchor (8,16) and a 16x16 icon give a box
		// from (92,34) to (108,50). padding is passed on to children but is not used for the item
		// itself.
		if (this.location != null && this.position != null &&
		   GeoMath.intersects(x, y, projectionWidth, projectionHeight,
						this.position.x - this.icon.getAnchorX(), this.position.y - this.icon.getAnchorY(), 
						this.icon.getWidth(), this.icon.getHeight())	)
		{
			
			return true;
		}

		if (children != null && children.length > 0)
		{
			for (int i=0; i < this.children.length; i++)
			{

				if (children[i].hitTest(x, y, projectionWidth, projectionHeight, padding))
				{

					return true;
				}
			}
		}
		
		return false;
	}

	
	public final void draw(final Graphics g, GridCell c, final int screenWidth, final int screenHeight, Rect clipRect)
	{
		// A hidden item also skips drawing its children.
		if (hidden) return;
		
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				children[i].draw(g, c, screenWidth, screenHeight, clipRect);
			}
		}
		// Children are still drawn when location is null; only the item's own icon needs a
		// position.
		if (location == null) return;
		
		AnchoredImage drawImg = this.highlighted ? this.highlightIcon : this.icon;
		drawImg.draw(g,
				this.position.x - c.x + screenWidth - drawImg.getAnchorX(),
				this.position.y - c.y + screenHeight - drawImg.getAnchorY());
		

	}

	public final boolean containsPoint(GridCell point)
	{

		// Unlike hitTest, this does not check position for null, so the item must have been
		// projected first.
		if (this.location != null && GeoMath.intersects(point.x, point.y, 1, 1, this.position.x - this.icon.getAnchorX(),
				this.position.y - this.icon.getAnchorY(), this.icon.getWidth(), this.icon.getHeight()))
			return true;
		return false;
	}

	public final void drawLabel(Graphics g, GridCell center, int screenWidth, int screenHeight)
	{
		if (this.label == null) return;
		
		// Label coordinates are taken relative to the screen centre. Position (300,200), centre
		// (260,180) and a 240x320 screen give (160,180).
		int absoluteX = this.position.x - center.x + screenWidth / 2;
		int absoluteY = this.position.y - center.y + screenHeight / 2;

		if ( this.label instanceof TextLabel )
		{
			((TextLabel) this.label).zoomLevel = center.z;
		}
		
		this.label.paint(g, absoluteX, absoluteY, screenWidth, screenHeight);

	}

	public final boolean equals(Object other)
	{

		if (other == this)
		{
			return true;
		}
		if (other instanceof ElementRef)
		{	
			return this.equals(((ElementRef) other).item);
		}
		if (!(other instanceof MapItem))
		{
			return false;
		}
		MapItem obj = (MapItem) other;


		// Items whose nonempty child arrays have equal length are compared only by their children,
		// pair by pair in order. Other items match when their locations give equal GeoPoints and
		// their labels are both null or equal.
		if (this.children != null && obj.children != null &&
			this.children.length > 0 && this.children.length == obj.children.length)
		{
			for (int i=0; i < this.children.length; i++)
			{
				if (!this.children[i].equals(obj.children[i]))
				{
					return false;
				}
			}
			return true;

		}
		else if (this.location != null && obj.location != null && this.location.toGeoPoint().equals(obj.location.toGeoPoint()))
		{	
			if ((this.label == null && obj.label == null) || (this.label != null && this.label.equals(obj.label)))
			{
				return true;
			}
		}
		return false;

	}

	public final int hashCode()
	{
		// Any call that hashes a MapItem throws, so items cannot be used as keys in hashed
		// collections.
		throw new RuntimeException("hashCode() not implemented!");
	}

	public final void setIcon(Image icon)
	{
		if (icon == null)
		{
			this.icon = null;
			return;
		}
		// The image is anchored at its centre; a 20x30 image gets anchor (10,15). A null image
		// clears only icon, and highlightIcon and the label's icon keep their old values.
		final int anchorX = icon.getWidth() / 2;
		final int anchorY = icon.getHeight() / 2;
		this.setIconWithAnchor(icon, anchorX, anchorY);
	}

	private void setIconWithAnchor(Image icon, int anchorX, int anchorY)
	{
		this.icon = new AnchoredImage(icon, anchorX, anchorY);
		// Both icons wrap the same image and anchor, so after setIcon an item looks the same
		// whether or not it is highlighted.
		this.highlightIcon = new AnchoredImage(icon, anchorX, anchorY);
		if(this.label != null && this.label instanceof TextLabel)
		{
			((TextLabel) this.label).icon = this.icon;
		}
	}

	public final void project(MapSource projection, int zoomLevel)
	{
		if (this.location != null)
		{
			this.position = projection.geoToPixel(this.location.toGeoPoint(), zoomLevel);
		}
		if (children != null && children.length > 0)
		{
			for (int i=0; i < children.length; i++)
			{	
				children[i].project(projection, zoomLevel);
			}
		}
	}

	public final int getTileOffset(GridCell point)
	{
		return this.position.distanceTo(point);
	}

	public final void layoutLabel(GridCell center, int screenWidth, int screenHeight, int leftPadding, int rightPadding)
	{
		if (this.label == null) return;

		int absoluteX = this.position.x - center.x + screenWidth / 2;
		int absoluteY = this.position.y - center.y + screenHeight / 2;
		this.label.layout(absoluteX, absoluteY, screenWidth, screenHeight, leftPadding, rightPadding);
	}

	public final boolean isLabelVisible(GridCell center, int screenWidth,
			int screenHeight, int leftPadding, int rightPadding)
	{
		if (this.label == null) return false;
		
		return this.label.isVisible();
	}

	public final GeoPoint labelAt(GridCell location, int screenWidth,
			int screenHeight)
	{
		if (this.label == null) return null;
		
		// Only the vertical offset is passed on: position.y 200, centre y 180 and height 320 give
		// 180.
		int absoluteY = this.position.y - location.y +  (screenHeight / 2);
		return this.label.itemAt(absoluteY);
	}

	public final Rect getBounds(int zoomLevel)
	{

		// The union of both icon boxes covers whichever icon draw picks; zoomLevel is not read.
		return GeoMath.union(new Rect(this.position.x - this.highlightIcon.getAnchorX(), this.position.y - this.highlightIcon.getAnchorY(),
				this.highlightIcon.getWidth(), this.highlightIcon.getHeight()), new Rect(this.position.x - this.icon.getAnchorX(),
						this.position.y - this.icon.getAnchorY(),this.icon.getWidth(),
						this.icon.getHeight()));
	}
}
