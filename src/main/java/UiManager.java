/**
 * Theme and look-and-feel singleton: the style sheet, the menu style and the renderer of themed widgets.
 */
public class UiManager {
	private static UiManager instance;
	public Theme styleSheet;
	public Object menuStyle;
	public DefaultLookAndFeel lookAndFeel = new DefaultLookAndFeel();

	public static synchronized UiManager getInstance() {
		if (instance == null) {
			instance = new UiManager();
		}
		return instance;
	}

	public void setStyleSheet(Theme sheet) {
		styleSheet = sheet;
		lookAndFeel.reset();
	}

	public Insets getComponentStyle(String uiid) {
		return Theme.getInstance().getInsets(uiid);
	}
}
