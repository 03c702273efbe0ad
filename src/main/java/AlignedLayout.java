/**
* A Layout that arranges items in rows aligned to the left, right or centre.
*/
public final class AlignedLayout extends Layout {
	// Border and padding sides: 0 top, 1 left, 2 bottom, 3 right
	
	/**
	* Currently selected alignment
	*/
	private int alignment = 1;

	/**
	* Create a layout with the default alignment
	*/
	public AlignedLayout () {}

	/**
	* Create a new layout for the given alignment (3 right, 4 centre, otherwise left)
	*/
	public AlignedLayout (final int alignment) {
		this.alignment = alignment;
	}

	/**
	* Place components in rows, starting a new row when the current one is full
	*/
	public final void layout (final Container display) {
		int x = display.getInsets ().getBorder (1);
		// Width between both borders less reserved width, e.g. width 240, reserved 0, borders 4
		// and 4 gives 232.
		final int displayWidth = display.getWidth () - display.getReservedWidth () - display.getInsets ().getBorder (3) - x;
		int y = display.getInsets ().getBorder (0);
		
		int maxHeight = 0;
		int start = 0;
		
		// The left border is taken off once more, e.g. 232 - 4 = 228.
		final int allowedWidth = displayWidth - display.getInsets ().getBorder (1);

		int allowedHeight;

		// Row height is capped at the display's maximum height.
		if ((allowedHeight = display.getHeight () - y - display.getInsets ().getBorder (2)) > display.getHeight ()) {
			allowedHeight = display.getHeight ();
		}
		
		final int count = display.getComponentCount ();
		
		for (int index = 0; index < count; index += 1) {
			final Component current = display.getComponent (index);
			final Insets insets = current.getInsets ();
			
			final int paddingY = insets.getPadding (0) + insets.getPadding (2);
		
			// Components only shrink to fit, never grow, and the new size stays on the component.
			current.setWidth (Math.min (allowedWidth - (insets.getPadding (1) + insets.getPadding (3)), current.getWidth ()));
			current.setHeight (Math.min (current.getHeight (), allowedHeight - paddingY));
			
			// A component that starts a row never wraps, so an oversized one gets its own row
			// instead of leaving an empty row.
			if (x != display.getInsets ().getBorder (1) && x + current.getWidth () >= displayWidth) {
				// Row is full: align it and start a new one
				alignLines (display, display.getInsets ().getBorder (1), y, displayWidth - x, maxHeight, start, index);
				
				final int left = display.getInsets ().getBorder (1);
				y += maxHeight;
				
				current.setX (left + insets.getPadding (1));
				current.setY (y + insets.getPadding (0));
				
				// The new row's height starts from the wrapped component, padding included.
				maxHeight = current.getHeight () + insets.getPadding (0) + insets.getPadding (2);
				x = left + (current.getWidth () + insets.getPadding (3));
				// The wrapped component is the first one of the next row.
				start = index;
			} else {
				current.setX (x + insets.getPadding (1));
				current.setY (y + insets.getPadding (0));
				
				x += current.getWidth () + insets.getPadding (3);
				maxHeight = Math.max (maxHeight, current.getHeight () + insets.getPadding (0) + insets.getPadding (2));
			}
		}
		
		// Aligns the last row; with no components the range is empty and nothing moves.
		alignLines (display, display.getInsets ().getBorder (1), y, displayWidth - x, maxHeight, start, count);
	}
	
	/**
	* Shift a row according to the alignment and centre its items vertically
	*
	* @param left The left edge of the row
	* @param top The top of the row
	* @param remaining The width left over at the end of the row
	* @param rowHeight The height of the row
	* @param from The first item of the row
	* @param to The item after the last one of the row
	*/
	private void alignLines (final Container display, final int left, final int top, final int remaining, final int rowHeight, final int from, final int to) {
		// Right moves the row by all the leftover width. Centre moves it by half, rounded down,
		// e.g. 15 gives 7.
		final int offset;

		switch (alignment) {
		case 3:
			offset = remaining;

		break; case 4:
			offset = remaining / 2;

		break; default:
			offset = 0;
		}

		for (int index = from; index < to; index += 1) {
			final Component current = display.getComponent (index);

			// X already holds the left border and padding from layout; only the offset is added.
			current.setX (current.getX () + offset);
			// rowHeight includes padding, e.g. row 30 and component 20 moves it down 5 more.
			current.setY (top + current.getInsets ().getPadding (0) + (rowHeight - current.getHeight ()) / 2);
		}
	}

	/**
	* Size needed to place all components in a single row
	*/
	public final Dimension measure (final Container display) {
		// Size for one unwrapped row: widths are summed and heights take the largest.
		int height = 0;
		int width = 0;
		
		for (int index = 0, count = display.getComponentCount (); index < count; index += 1) {
			final Component current = display.getComponent (index);
			
			height = Math.max (height, current.getHeight () + current.getInsets ().getPadding (0) + current.getInsets ().getPadding (2));
			width += current.getWidth () + current.getInsets ().getPadding (3) + current.getInsets ().getPadding (1);
		}
		
		return new Dimension (
			width + display.getInsets ().getBorder (1) + display.getInsets ().getBorder (3),
			height + display.getInsets ().getBorder (0) + display.getInsets ().getBorder (2)
		);
	}
}
