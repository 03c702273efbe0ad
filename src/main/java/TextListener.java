/** Told of a text (and its icon). */
public interface TextListener {
	void onText(String text, Icon icon);
}
