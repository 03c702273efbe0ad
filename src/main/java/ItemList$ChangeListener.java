/** Told of a change of an ItemList's selection or data. */
public interface ItemList$ChangeListener {
	void update(int oldIndex, int newIndex);

	void signal();
}
