/** The "Add favorite" entry of the on-map options: it opens the favourite name box at once. */
public class AddFavoriteScreen extends BaseForm {
	public AddFavoriteScreen() {
		MAP.showTextBox(0, MAP.poilat, MAP.poilong);
	}
}
