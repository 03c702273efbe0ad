import java.io.File;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import server.StubServer;

/**
 * Test helper: runs MIDP code headless inside MicroEmulator (Display, Image, Font and RecordStore work, no
 * window) and starts MAP the way the emulator does, with the stand-in services as its HTTP proxy. The
 * emulator holds one MIDlet per JVM; the build forks a JVM for each test class.
 */
public final class Emulator {
    static StubServer server;
    static File outbox;

    /** A MIDlet that only sets up the toolkit's display, as MAP does first, for tests that need it but not the program. */
    public static class Blank extends MIDlet {
        protected void startApp() {
            AppContext.setMidlet(this);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Starts the emulator with the named MIDlet class, as org.microemu.app.Headless does; returns it. */
    public static synchronized MIDlet start(String midletClass) {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "MAP.jad", midletClass});
        }
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDlet startBlank() {
        return start(Blank.class.getName());
    }

    /** Starts the stand-in services, points the JVM's HTTP proxy and the device settings at them, then MAP. */
    public static MIDlet startMap() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            outbox = File.createTempFile("outbox", ".txt");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("microedition.location.version", "1.0");
            System.setProperty("map.gps.track", new File("stubs/track.txt").getAbsolutePath());
            System.setProperty("map.sms.outbox", outbox.getAbsolutePath());
        }
        return start("MAP");
    }

    /**
     * Starts MAP and waits for its licence check, which refuses the map (D1); then, as test code alone may,
     * marks the licence checked and brings the map back up.
     */
    public static MAP startLicensedMap() throws Exception {
        MAP map = (MAP) startMap();
        if (!waitFor(new Condition() {
            public boolean holds() throws Exception {
                return MAP.mapItem != null
                    && field(MapView.class, "licenseState", MAP.mapItem) == LicenseState.CHECK_REQUIRED;
            }
        })) {
            throw new IllegalStateException("the licence check did not run");
        }
        MAP.mapItem.setLicenseState(LicenseState.CHECKED);
        MAP.mapItem.initialize();
        return map;
    }

    /** The form on top of the display. */
    public static BaseForm current() {
        return DisplayManager.getInstance().getCurrent();
    }

    /** Runs code on the UI thread and waits for it, so that what it queued before has run too. */
    public static void onUi(Runnable code) {
        DisplayManager.getInstance().invokeAndWait(code);
    }

    /** Waits until the UI thread has handled what was queued before. */
    public static void settle() {
        onUi(new Runnable() {
            public void run() {
            }
        });
    }

    /** Presses and releases a key on the one Canvas, as the device does, and waits for the UI thread. */
    public static void key(int code) {
        DisplayManager display = DisplayManager.getInstance();
        display.post(0, code, 0);
        display.post(1, code, 0);
        settle();
    }

    /** Taps the screen at (x, y). */
    public static void tap(int x, int y) {
        DisplayManager display = DisplayManager.getInstance();
        display.post(3, x, y);
        display.post(5, x, y);
        settle();
    }

    /** The newest command with this label on the form's menu (result actions each add another), or null. */
    public static MenuCommand command(BaseForm form, String label) {
        for (int i = commands(form).size() - 1; i >= 0; i--) {
            if (label.equals(form.getCommand(i).label)) {
                return form.getCommand(i);
            }
        }
        return null;
    }

    /** Chooses the newest command with this label from the current form's menu, on the UI thread. */
    public static void choose(String label) {
        final BaseForm form = current();
        final MenuCommand command = command(form, label);
        if (command == null) {
            throw new IllegalArgumentException("no command " + label + " on " + form);
        }
        onUi(new Runnable() {
            public void run() {
                form.runCommand(command);
            }
        });
    }

    /** Answers the phone's own TextBox that MAP put up, with this text and command, on the UI thread. */
    public static void answer(final String text, final javax.microedition.lcdui.Command command) {
        final MAP map = (MAP) MIDletBridge.getCurrentMIDlet();
        onUi(new Runnable() {
            public void run() {
                MAP.inputtext.setString(text);
                map.commandAction(command, MAP.inputtext);
            }
        });
    }

    /** Waits for a form of the given class, with the given title (or any title if null), to be on top. */
    public static BaseForm waitForForm(final Class type, final String title) throws Exception {
        if (!waitFor(new Condition() {
            public boolean holds() {
                BaseForm form = current();
                return type.isInstance(form) && (title == null || title.equals(title(form)));
            }
        })) {
            throw new AssertionError("expected " + type.getName() + " " + title + " on top, found " + current()
                + " " + title(current()));
        }
        return current();
    }

    /** The forms on the display's stack, bottom first. */
    public static java.util.Vector forms() throws Exception {
        return (java.util.Vector) field(DisplayManager.class, "stack", DisplayManager.getInstance());
    }

    /** The value of a field that the program keeps to itself. */
    public static Object field(Class type, String name, Object target) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A form's menu commands. */
    public static java.util.Vector commands(BaseForm form) {
        return (java.util.Vector) field(BaseForm.class, "commands", form);
    }

    public static String title(BaseForm form) {
        return form == null ? null : (String) field(BaseForm.class, "title", form);
    }

    /** Whether some form on the display's stack holds a label with this text. */
    public static boolean showsText(String text) throws Exception {
        java.util.Vector forms = forms();
        for (int i = 0; i < forms.size(); i++) {
            if (find((Component) forms.elementAt(i), Gauge.class, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The first component of this type (and label text, unless null) in c, depth first. */
    public static Component find(Component c, Class type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((Gauge) c).text))) {
            return c;
        }
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = find(((Container) c).getComponent(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits up to ten seconds for a condition that another thread brings about. */
    public static boolean waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
