/** The argument type of Style.setBorder; nothing draws with it. */
public class Border {}
