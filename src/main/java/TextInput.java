/** A one-line text field. */
public class TextInput extends EditableText {
	/** The first mode is the one editing starts in; "123" means digits. */
	public void setInputModeOrder(String[] modes) {
		initialMode = "123".equals(modes[0]) ? "IS_LATIN_DIGITS" : null;
	}
}
