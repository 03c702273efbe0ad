/** The "Add favorite" entry of the on-map options: it opens the favourite name box at once. */
public class MenuScreen extends BaseForm {
	public MenuScreen() {
		MAP.showTextBox(0, MAP.poilat, MAP.poilong);
	}
}
