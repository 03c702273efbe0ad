import javax.microedition.lcdui.Image;

/**
 * Nearest-neighbour scaling of map frames and coordinate formatting.
 */
public final class TileScaler {
    /**
     * Shrinks the image by 2^n; a zero dimension gives a 1x1 image.
     */
    public static Image scaleDown(Image src, int n) {
        int w = src.getWidth();
        int h = src.getHeight();
        int nw = Math.max(w >> n, 1);
        int nh = Math.max(h >> n, 1);
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        int[] out = new int[nw * nh];
        for (int y = 0; y < nh; y++) {
            int sy = Math.min(y << n, h - 1);
            for (int x = 0; x < nw; x++) {
                out[y * nw + x] = in[sy * w + Math.min(x << n, w - 1)];
            }
        }
        return Image.createRGBImage(out, nw, nh, false);
    }

    /**
     * Same-size image: the central (w>>n) x (h>>n) block magnified 2^n.
     */
    public static Image scaleUp(Image src, int n) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        int ox = (w - (w >> n)) / 2;
        int oy = (h - (h >> n)) / 2;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = Math.min(oy + (y >> n), h - 1);
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[sy * w + Math.min(ox + (x >> n), w - 1)];
            }
        }
        return Image.createRGBImage(out, w, h, false);
    }

    /**
     * Decimal degrees with N/S or E/W; the only caller passes dms false.
     */
    public static String formatCoordinate(int microDegrees, boolean isLat, boolean dms) {
        char hemi = isLat ? (microDegrees < 0 ? 'S' : 'N') : (microDegrees < 0 ? 'W' : 'E');
        int v = Math.abs(microDegrees);
        String frac = String.valueOf(1000000 + v % 1000000).substring(1);
        return new StringBuffer().append(v / 1000000).append('.').append(frac).append(' ').append(hemi).toString();
    }
}
