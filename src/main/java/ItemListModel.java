import java.util.Vector;

/** The items of an ItemList and its selection; lists that share a model share the selection. */
public class ItemListModel {
	private final Vector items = new Vector();
	private int selectedIndex;

	public ItemListModel() {
	}

	public ItemListModel(Object[] items) {
		for (int i = 0; i < items.length; i++) {
			this.items.addElement(items[i]);
		}
	}

	public int getSize() {
		return items.size();
	}

	public Object getItemAt(int index) {
		return index >= 0 && index < items.size() ? items.elementAt(index) : null;
	}

	public void addItem(Object item) {
		items.addElement(item);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
