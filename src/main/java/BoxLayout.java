/** Another name for AxisLayout. */
public class BoxLayout extends AxisLayout {
	public BoxLayout(int orientation) { super(orientation); }
}
