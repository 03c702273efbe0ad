/**
 * Tile source in the Web Mercator projection, with the world getWidthAt(z) pixels wide.
 */
public abstract class TileSourceBase extends TileSource {
    private static final double LN2 = 0.6931471805599453;

    public TileSourceBase(String name, int tileSize, int minZoom, int maxZoom) {
        super(name, tileSize, minZoom, maxZoom);
    }

    public GridCell geoToPixel(GeoPoint p, int zoom) {
        double size = getWidthAt(zoom);
        // Clamping to ±85.0511 degrees, where the Mercator square ends, also keeps 1 - s away from
        // zero below.
        double lat = Math.max(-85.0511, Math.min(85.0511, p.lat / 1000000.0)) * Math.PI / 180.0;
        double s = Math.sin(lat);
        // At the equator s is 0 and the log is 0, so y is 0.5, the middle row.
        double y = 0.5 - ln((1 + s) / (1 - s)) / (4 * Math.PI);
        double x = p.lon / 360000000.0 + 0.5;
        return new GridCell((int) (x * size), (int) (y * size), zoom);
    }

    public GeoPoint pixelToGeo(GridCell c) {
        double size = getWidthAt(c.z);
        double lon = (c.x / size - 0.5) * 360.0;
        // sin(lat) = tanh(2 pi (1/2 - y/size)), solved for lat with Newton's method.
        double e = exp(4 * Math.PI * (0.5 - c.y / size));
        double s = (e - 1) / (e + 1);
        double lat = s * Math.PI / 2;
        // From the start s·π/2, twenty Newton steps on sin(lat) - s settle on asin(s).
        for (int i = 0; i < 20; i++) {
            lat -= (Math.sin(lat) - s) / Math.cos(lat);
        }
        return new GeoPoint((int) (lon * 1000000.0), (int) (lat * 180.0 / Math.PI * 1000000.0));
    }

    private static double ln(double x) {
        int k = 0;
        // Scales x into [1, 2) while counting halvings in k, then adds k·ln 2 to the series
        // 2·atanh(t) with t = (x-1)/(x+1); x = 8 gives k 3 and t 0, so the result is 3·ln 2.
        while (x >= 2) {
            x /= 2;
            k++;
        }
        while (x < 1) {
            x *= 2;
            k--;
        }
        double t = (x - 1) / (x + 1);
        double t2 = t * t;
        double sum = 0;
        double term = t;
        for (int n = 1; n < 40; n += 2) {
            sum += term / n;
            term *= t2;
        }
        return k * LN2 + 2 * sum;
    }

    private static double exp(double x) {
        // Writes x as k·ln 2 + r with r in [0, ln 2), sums the series for e^r, then scales by 2^k;
        // x = 1 gives k 1, r ≈ 0.307 and e^r ≈ 1.359, so the result is about 2.718.
        int k = (int) Math.floor(x / LN2);
        double r = x - k * LN2;
        double sum = 1;
        double term = 1;
        for (int n = 1; n < 30; n++) {
            term *= r / n;
            sum += term;
        }
        for (; k > 0; k--) {
            sum *= 2;
        }
        for (; k < 0; k++) {
            sum /= 2;
        }
        return sum;
    }
}
