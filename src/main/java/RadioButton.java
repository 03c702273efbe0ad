/** A button that stays selected; a SelectionGroup keeps one of its buttons selected. Nothing makes one. */
public class RadioButton extends Button {
	public boolean selected;
	public SelectionGroup group;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
