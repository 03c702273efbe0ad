/** A stack of rows (2 vertical) or columns: ColumnLayout under another name. */
public class AxisLayout extends Layout {
	private final ColumnLayout layout;

	public AxisLayout(int orientation) {
		layout = new ColumnLayout(orientation);
	}

	public void layout(BaseScreen display) { layout.layout(display); }
	public Dimension measure(BaseScreen display) { return layout.measure(display); }
}
