/**
 * The look and feel of the toolkit: the scroll bars of LookAndFeel. Widgets paint and measure
 * themselves, so nothing calls the per-widget hooks; the combo box ones are called only by ComboBox,
 * which nothing makes.
 */
public class DefaultLookAndFeel extends LookAndFeel {
	public void drawLine(OffsetGraphics g, Button button) {}
	public void drawShape(OffsetGraphics g, ComboBox comboBox) {}
	public void drawDialog(OffsetGraphics g, Gauge gauge) {}
	public void drawTrack(OffsetGraphics g, RadioButton button) {}
	public void drawMarker(OffsetGraphics g, TextArea textArea) {}
	public void drawSelectedMarker(OffsetGraphics g, TextArea textArea) {}
	public void drawHighlightedMarker(OffsetGraphics g, TextArea textArea) {}
	public Dimension measureLine(Button button) { return null; }
	public Dimension measureDialog(Gauge gauge) { return null; }
	public Dimension measureModel(ItemList list) { return null; }
	public Dimension measureTrack(RadioButton button) { return null; }
	public Dimension measureMarker(TextArea textArea, boolean flag) { return null; }
	public Dimension measureMarkerDefault(TextArea textArea) { return null; }
	public Dimension measureShape(ComboBox comboBox) { return null; }

	public void drawComboBox(OffsetGraphics g, ComboBox comboBox) { drawShape(g, comboBox); }
	public Dimension getComboBoxPreferredSize(ComboBox comboBox) { return measureShape(comboBox); }
}
