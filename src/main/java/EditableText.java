/** Another name for ScrollBar. */
public class EditableText extends ScrollBar {}
