/** A stack of rows (2 vertical) or columns: ColumnLayout under another name. */
public class AxisLayout extends Layout {
	private final ColumnLayout layout;

	public AxisLayout(int orientation) {
		layout = new ColumnLayout(orientation);
	}

	public void layout(Container display) { layout.layout(display); }
	public Dimension measure(Container display) { return layout.measure(display); }
}
