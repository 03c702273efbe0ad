/** Another name for ItemRenderer. */
public interface CellRenderer extends ItemRenderer {}
