/**
 * The look and feel of the toolkit: the scroll bars of ScrollBarRenderer. Widgets paint and measure
 * themselves, so nothing calls the per-widget hooks; the combo box ones are called only by ComboBox,
 * which nothing makes.
 */
public class DefaultLookAndFeel extends ScrollBarRenderer {
	public void drawLine(OffsetGraphics g, SearchButton button) {}
	public void drawShape(OffsetGraphics g, ComboBox comboBox) {}
	public void drawDialog(OffsetGraphics g, Gauge gauge) {}
	public void drawTrack(OffsetGraphics g, RadioButton button) {}
	public void drawMarker(OffsetGraphics g, ScrollBar scrollBar) {}
	public void drawSelectedMarker(OffsetGraphics g, ScrollBar scrollBar) {}
	public void drawHighlightedMarker(OffsetGraphics g, ScrollBar scrollBar) {}
	public Coordinates2 measureLine(SearchButton button) { return null; }
	public Coordinates2 measureDialog(Gauge gauge) { return null; }
	public Coordinates2 measureModel(ItemList list) { return null; }
	public Coordinates2 measureTrack(RadioButton button) { return null; }
	public Coordinates2 measureMarker(ScrollBar scrollBar, boolean flag) { return null; }
	public Coordinates2 measureMarkerDefault(ScrollBar scrollBar) { return null; }
	public Coordinates2 measureShape(ComboBox comboBox) { return null; }

	public void drawComboBox(OffsetGraphics g, ComboBox comboBox) { drawShape(g, comboBox); }
	public Coordinates2 getComboBoxPreferredSize(ComboBox comboBox) { return measureShape(comboBox); }
}
