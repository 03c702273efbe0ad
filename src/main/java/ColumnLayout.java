/**
* A layout that places components in vertical or horizontal rows.
*/
public final class ColumnLayout extends Layout {
	// Border and padding sides: 0 top, 1 left, 2 bottom, 3 right
	
	private int orientation;
	
	/**
	* Create a new layout.
	*
	* @param orientation 2 for vertical, anything else for horizontal
	*/
	public ColumnLayout (final int orientation) {
		// Only the value 2 means vertical.
		this.orientation = orientation;
	}
	
	/**
	* Position the managed components
	*/
	public final void layout (final Container display) {
		final int reservedWidth = display.getReservedWidth ();
		final int reservedHeight = display.getReservedHeight ();
		
		// Space left after reserved size and borders, e.g. height 200, reserved 20, top and bottom
		// borders 5 each gives 170.
		final int displayHeight = display.getHeight () - reservedHeight - display.getInsets ().getBorder (2) - display.getInsets ().getBorder (0);
		final int displayWidth = display.getWidth () - reservedWidth - display.getInsets ().getBorder (3) - display.getInsets ().getBorder (1);
		
		int x = display.getInsets ().getBorder (1);
		int y = display.getInsets ().getBorder (0);
		
		int width;
		int height;
		
		for (int index = 0, limit = display.getComponentCount (); index < limit; index += 1) {
			final Component component = display.getComponent (index);
			
			// Horizontal: each column keeps its own width and fills the available height less its
			// vertical padding.
			if (orientation != 2) {
				width = component.getWidth ();
				height = displayHeight;
				
				x += component.getInsets ().getPadding (1);
				
				if (x >= displayWidth) {
					// If we've passed the visible width don't show this column
					width = 0;
				} else if (x + width - display.getInsets ().getBorder (1) > displayWidth) {
					// If this component runs over the end of the drawable area constrain it
					width = displayWidth - x - component.getInsets ().getPadding (3);
				}
				
				height -= component.getInsets ().getPadding (0) + component.getInsets ().getPadding (2);
				
				component.setWidth (width);
				component.setHeight (height);
				component.setX (x);
				component.setY (y + component.getInsets ().getPadding (0));
				
				// Advances by the preferred width, not the constrained width. Once x passes the
				// visible width, every later column gets width 0.
				x += (component.getPreferredWidth () + component.getInsets ().getPadding (3));
			} else {
				width = displayWidth;
				height = component.getHeight ();
				
				y += component.getInsets ().getPadding (0);
				
				if (y >= displayHeight) {
					// If we've passed the visible height don't show this row
					height = 0;
				} else if (y + height - display.getInsets ().getBorder (0) > displayHeight) {
					// If this component runs over the end of the drawable area constrain it
					height = displayHeight - y - component.getInsets ().getPadding (2);
				}
				
				// The row fills the full width less the component's left and right padding.
				component.setWidth (width - component.getInsets ().getPadding (1) - component.getInsets ().getPadding (3));
				component.setHeight (height);
				component.setX (x + component.getInsets ().getPadding (1));
				component.setY (y);
				
				// Advances by the preferred height, so rows past the visible height get height 0.
				y += (component.getPreferredHeight () + component.getInsets ().getPadding (2));
			}
		}
	}
	
	/**
	* Work out how big we need to be
	*/
	public final Dimension measure (final Container display) {
		// dimension1 sums sizes along the flow direction; dimension2 is the largest size across
		// it. Current sizes are used, not preferred ones.
		int dimension1 = 0;
		int dimension2 = 0;
		
		for (int index = 0, limit = display.getComponentCount (); index < limit; index += 1) {
			final Component component = display.getComponent (index);
			
			if (orientation != 2) {
				dimension1 += component.getWidth () + component.getInsets ().getPadding (1) + component.getInsets ().getPadding (3);
				dimension2 = Math.max (dimension2, component.getHeight () + component.getInsets ().getPadding (0) + component.getInsets ().getPadding (2));
			} else {
				dimension1 += component.getHeight () + component.getInsets ().getPadding (0) + component.getInsets ().getPadding (2);
				dimension2 = Math.max (dimension2, component.getWidth () + component.getInsets ().getPadding (1) + component.getInsets ().getPadding (3));
			}
		}
		
		// Vertical swaps the axes, e.g. rows 30x10 and 40x20 with no padding or borders measure 40
		// wide by 30 high.
		if (orientation == 2) {
			return new Dimension (
				dimension2 + display.getInsets ().getBorder (1) + display.getInsets ().getBorder (3),
				dimension1 + display.getInsets ().getBorder (0) + display.getInsets ().getBorder (2)
			);
		} else {
			return new Dimension (
				dimension1 + display.getInsets ().getBorder (1) + display.getInsets ().getBorder (3),
				dimension2 + display.getInsets ().getBorder (0) + display.getInsets ().getBorder (2)
			);
		}
	}
}
