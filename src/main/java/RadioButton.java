/** A button that stays selected; a SelectionGroup keeps one of its buttons selected. */
public class RadioButton extends SearchButton {
	public boolean selected;
	public SelectionGroup group;

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public void setState(boolean selected) { setSelected(selected); }

	void fire() {
		if (group != null) {
			group.select(this);
		} else {
			setSelected(true);
		}
		super.fire();
	}

	public void setListener(OffsetGraphics g) {
		super.setListener(g);
		int d = getFont().getHeight() / 2;
		int x = getWidth() - d - 2 * GAP;
		int y = (getHeight() - d) / 2;
		g.drawArc(x, y, d, d, 0, 360);
		if (selected) {
			g.fillArc(x, y, d, d, 0, 360);
		}
	}
}
