import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rectangle, sorting and image helpers for the map engine.
 */
public final class GeoMath {
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public static Rect union(Rect a, Rect b) {
        int x = Math.min(a.x, b.x);
        int y = Math.min(a.y, b.y);
        return new Rect(x, y, Math.max(a.right, b.right) - x, Math.max(a.bottom, b.bottom) - y);
    }

    /**
     * Shifts r by (-ox, -oy) and intersects it with (0, 0, w, h).
     */
    public static Rect toViewport(Rect r, int ox, int oy, int w, int h) {
        int x = Math.max(r.x - ox, 0);
        int y = Math.max(r.y - oy, 0);
        int right = Math.min(r.right - ox, w);
        int bottom = Math.min(r.bottom - oy, h);
        return new Rect(x, y, Math.max(right - x, 0), Math.max(bottom - y, 0));
    }

    /**
     * Whether the segment (x, y) to (x + dx, y + dy) touches the rectangle.
     */
    public static boolean segmentIntersects(int x, int y, int dx, int dy, int rx, int ry, int rw, int rh) {
        // Liang-Barsky clipping against the closed rectangle.
        double t0 = 0.0;
        double t1 = 1.0;
        int[] p = {-dx, dx, -dy, dy};
        int[] q = {x - rx, rx + rw - x, y - ry, ry + rh - y};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                double t = (double) q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
                if (t0 > t1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sorts keys ascending and applies the same permutation to idx.
     */
    public static void sortWithIndex(int[] keys, int[] idx) {
        for (int i = 1; i < keys.length; i++) {
            int k = keys[i];
            int v = idx[i];
            int j = i - 1;
            while (j >= 0 && keys[j] > k) {
                keys[j + 1] = keys[j];
                idx[j + 1] = idx[j];
                j--;
            }
            keys[j + 1] = k;
            idx[j + 1] = v;
        }
    }

    public static int log2(int n) {
        int r = 0;
        while ((n >>= 1) > 0) {
            r++;
        }
        return r;
    }

    /**
     * A mutable w x h image; the old one is kept when it has that size already.
     */
    public static Image resizeImage(int w, int h, Image old) {
        if (old != null && old.isMutable() && old.getWidth() == w && old.getHeight() == h) {
            return old;
        }
        return Image.createImage(w, h);
    }

    /**
     * Never null: a missing resource gives a small grey placeholder.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            Log.warn("No image " + path);
            Image img = Image.createImage(16, 16);
            Graphics g = img.getGraphics();
            g.setColor(0x808080);
            g.fillRect(0, 0, 16, 16);
            return img;
        }
    }
}
