/** Binds the MIDlet to the toolkit. */
public class AppContext {
	public static void setMidlet(javax.microedition.midlet.MIDlet m) {
		DisplayManager.init(m);
	}
}
