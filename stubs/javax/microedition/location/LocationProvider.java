package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for JSR-179 LocationProvider: only the members the program calls. Positions come from
 * the track file named by the system property map.gps.track, one "lat,lon" per line; the track
 * advances one line a second from the first use, and stays on its last line.
 */
public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;

    private static double[][] track;
    private static long startTime;
    private static Location last;

    private volatile Thread updater;

    private LocationProvider() {
    }

    /**
     * The criteria are ignored; JSR-179 returns null when no provider meets them.
     */
    public static synchronized LocationProvider getInstance(Criteria criteria) throws LocationException {
        if (track == null) {
            String file = System.getProperty("map.gps.track");
            if (file == null) {
                throw new LocationException("No track file set (map.gps.track)");
            }
            Vector points = new Vector();
            try {
                BufferedReader in = new BufferedReader(new FileReader(file));
                String line;
                while ((line = in.readLine()) != null) {
                    int comma = line.indexOf(',');
                    if (comma > 0) {
                        points.addElement(new double[] {Double.parseDouble(line.substring(0, comma).trim()), Double.parseDouble(line.substring(comma + 1).trim())});
                    }
                }
                in.close();
            } catch (IOException e) {
                throw new LocationException("Cannot read track " + file + ": " + e.getMessage());
            }
            if (points.size() == 0) {
                throw new LocationException("Empty track " + file);
            }
            track = new double[points.size()][];
            points.copyInto(track);
            startTime = System.currentTimeMillis();
        }
        return new LocationProvider();
    }

    /**
     * Fixed; JSR-179 reports the provider's actual state.
     */
    public int getState() {
        return AVAILABLE;
    }

    /**
     * Returns at once and ignores the timeout, which JSR-179 rejects when 0 or below -1.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        return current();
    }

    public static synchronized Location getLastKnownLocation() {
        return last;
    }

    private static synchronized Location current() {
        int i = (int) Math.min((System.currentTimeMillis() - startTime) / 1000L, track.length - 1);
        last = new Location(new QualifiedCoordinates(track[i][0], track[i][1]));
        return last;
    }

    /**
     * Calls the listener every interval seconds (1 when -1 or 0); a null listener stops it.
     */
    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        updater = null;
        if (listener == null) {
            return;
        }
        // Interval 0 also sends updates each second, where JSR-179 sends only state changes;
        // timeout and maxAge go unused.
        final long period = interval > 0 ? interval * 1000L : 1000L;
        updater = new Thread() {
            public void run() {
                while (updater == this) {
                    listener.locationUpdated(LocationProvider.this, current());
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        updater.setDaemon(true);
        updater.start();
    }
}
