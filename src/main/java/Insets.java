/** Another name for Style; every style object is an Insets. */
public class Insets extends ComponentStyle {}
