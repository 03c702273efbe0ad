/**
 * The look and feel of the toolkit: the scroll bars of LookAndFeel. Widgets paint and measure
 * themselves, so nothing calls the per-widget hooks; the combo box ones are called only by ComboBox,
 * which nothing makes.
 */
public class DefaultLookAndFeel extends LookAndFeel {
	public void drawButton(OffsetGraphics g, Button button) {}
	public void drawComboBox(OffsetGraphics g, ComboBox comboBox) {}
	public void drawLabel(OffsetGraphics g, Gauge gauge) {}
	public void drawRadioButton(OffsetGraphics g, RadioButton button) {}
	public void drawMarker(OffsetGraphics g, TextArea textArea) {}
	public void drawSelectedMarker(OffsetGraphics g, TextArea textArea) {}
	public void drawHighlightedMarker(OffsetGraphics g, TextArea textArea) {}
	public Dimension getButtonPreferredSize(Button button) { return null; }
	public Dimension getLabelPreferredSize(Gauge gauge) { return null; }
	public Dimension getListPreferredSize(ItemList list) { return null; }
	public Dimension getRadioButtonPreferredSize(RadioButton button) { return null; }
	public Dimension measureMarker(TextArea textArea, boolean flag) { return null; }
	public Dimension measureMarkerDefault(TextArea textArea) { return null; }
	public Dimension getComboBoxPreferredSize(ComboBox comboBox) { return null; }
}
