/** Another name for DisplayManager. */
public class Platform extends DisplayManager {}
