/** Another name for UiManager. */
public class ThemeManager extends UiManager {}
