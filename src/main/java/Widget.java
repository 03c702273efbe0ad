/** Another name for Component. */
public class Widget extends Component {}
