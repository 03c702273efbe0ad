/**
 * The look and feel of the toolkit. Widgets paint their own content; the look adds the focus frame
 * and the combo box's box and arrow.
 */
public class DefaultLookAndFeel extends ScrollBarRenderer {

	/** Frame in the focus colour around a focused component. */
	private void frame(OffsetGraphics g, Component c) {
		if (c.hasFocus && c.focusPainted) {
			drawBorder(g, c);
			g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
		}
	}

	private static Coordinates2 frameSize(Component c) {
		return new Coordinates2(c.getStyle().getPadding(1) + c.getStyle().getPadding(3), c.getStyle().getPadding(0) + c.getStyle().getPadding(2));
	}

	public void drawLine(OffsetGraphics g, SearchButton button) { frame(g, button); }
	public void drawDialog(OffsetGraphics g, Gauge gauge) { frame(g, gauge); }
	public void drawTrack(OffsetGraphics g, RadioButton button) { frame(g, button); }
	public void drawMarker(OffsetGraphics g, ScrollBar scrollBar) { frame(g, scrollBar); }
	public void drawSelectedMarker(OffsetGraphics g, ScrollBar scrollBar) { frame(g, scrollBar); }
	public void drawHighlightedMarker(OffsetGraphics g, ScrollBar scrollBar) { frame(g, scrollBar); }
	public Coordinates2 measureLine(SearchButton button) { return frameSize(button); }
	public Coordinates2 measureDialog(Gauge gauge) { return frameSize(gauge); }
	public Coordinates2 measureModel(ItemList list) { return frameSize(list); }
	public Coordinates2 measureTrack(RadioButton button) { return frameSize(button); }
	public Coordinates2 measureMarker(ScrollBar scrollBar, boolean flag) { return frameSize(scrollBar); }
	public Coordinates2 measureMarkerDefault(ScrollBar scrollBar) { return frameSize(scrollBar); }

	/** The closed combo box: a frame and a down arrow at the right. */
	public void drawShape(OffsetGraphics g, ComboBox comboBox) {
		int w = comboBox.getWidth();
		int h = comboBox.getHeight();
		g.setColor(comboBox.hasFocus ? comboBox.getStyle().fgColor : comboBox.getStyle().borderColor);
		g.drawRect(0, 0, w - 1, h - 1);
		int a = h / 3;
		g.fillTriangle(w - 3 * a, a, w - a, a, w - 2 * a, 2 * a);
	}

	/** One row of the list plus the arrow's width. */
	public Coordinates2 measureShape(ComboBox comboBox) {
		Coordinates2 row = comboBox.getElementSize(true);
		return new Coordinates2(row.width + row.height, row.height);
	}

	public void drawComboBox(OffsetGraphics g, ComboBox comboBox) { drawShape(g, comboBox); }
	public Coordinates2 getComboBoxPreferredSize(ComboBox comboBox) { return measureShape(comboBox); }
}
