/** The renderer a list starts with: the text of each item, numbered unless numbered is off. */
public class DefaultCellRenderer extends Gauge implements CellRenderer {
	public boolean numbered = true;

	public Component getRendererComponent(ItemList list, Object value, int index, boolean selected) {
		setText(numbered ? (index + 1) + ". " + value : "" + value);
		focused = selected;
		return this;
	}

	public Component getFocusComponent() {
		return null;
	}
}
