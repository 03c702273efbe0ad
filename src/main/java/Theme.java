import java.util.Hashtable;

/**
 * A style sheet: one style per UIID. The current one is UiManager's style sheet while active.
 */
public class Theme {
	public boolean active;
	private final Hashtable styles = new Hashtable();
	private static final Theme EMPTY = new Theme();

	public static Theme getInstance() {
		Theme t = UiManager.getInstance().styleSheet;
		return t != null && t.active ? t : EMPTY;
	}

	/** A copy of the UIID's style, or a plain style when the sheet has none; never null. */
	public Insets getInsets(String uiid) {
		Style s = uiid == null ? null : (Style) styles.get(uiid);
		return s == null ? new Insets() : s.copy();
	}

	public Style getStyle(String uiid) {
		Style s = (Style) styles.get(uiid);
		if (s == null) {
			s = new Insets();
			styles.put(uiid, s);
		}
		return s;
	}
}
