/** Another name for TextArea. */
public class EditableText extends TextArea {}
