/** Another name for Style. */
public class ComponentStyle extends Style {}
