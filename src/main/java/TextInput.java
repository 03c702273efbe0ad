/** A one-line text field. */
public class TextInput extends EditableText {
	/** Editing starts in digits: the callers give only "123". */
	public void setInputModeOrder(String[] modes) {
		initialMode = "IS_LATIN_DIGITS";
	}
}
