/** Draws the rows of an ItemList: one component, reused for every row. */
public interface ItemRenderer {
	Component getRendererComponent(ItemList list, Object value, int index, boolean selected);

	/** Drawn behind the selected row, or null. */
	Component getFocusComponent();
}
