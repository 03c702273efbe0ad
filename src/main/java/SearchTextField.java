/** Another name for TextInput. */
public class SearchTextField extends TextInput {}
