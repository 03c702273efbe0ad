/**
 * Theme and look-and-feel singleton: the style sheet, the menu texts (menuStyle, read by BaseForm) and the
 * look and feel that draws the scroll bars.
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
