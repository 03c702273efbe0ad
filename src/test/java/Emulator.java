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

    /** An empty MIDlet, for tests of MIDP code that need a running emulator but not the program. */
    public static class Blank extends MIDlet {
        protected void startApp() {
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
        final java.lang.reflect.Field state = MapView.class.getDeclaredField("licenseState");
        state.setAccessible(true);
        if (!waitFor(new Condition() {
            public boolean holds() throws Exception {
                return MAP.mapItem != null && state.get(MAP.mapItem) == LicenseState.CHECK_REQUIRED;
            }
        })) {
            throw new IllegalStateException("the licence check did not run");
        }
        MAP.mapItem.setLicenseState(LicenseState.CHECKED);
        MAP.mapItem.initialize();
        return map;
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
