/**
 * Polygon helpers for the ear-clipping fill.
 */
public final class TriangleMath {
    /**
     * Index of the leftmost vertex, the first on ties.
     */
    public static int findStartVertex(int[] xs) {
        int best = 0;
        // Strict < keeps the earlier index on ties; an empty array returns 0.
        for (int i = 1; i < xs.length; i++) {
            if (xs[i] < xs[best]) {
                best = i;
            }
        }
        return best;
    }

    public static boolean pointInTriangle(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
        long d1 = side(px, py, x1, y1, x2, y2);
        long d2 = side(px, py, x2, y2, x3, y3);
        long d3 = side(px, py, x3, y3, x1, y1);
        // The point lies inside or on an edge when the three cross products never take both signs;
        // a zero means it is on that edge's line.
        boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
        boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
        return !(neg && pos);
    }

    private static long side(int px, int py, int ax, int ay, int bx, int by) {
        // The cross product is computed in long so that products of int differences cannot
        // overflow.
        return (long) (px - bx) * (ay - by) - (long) (ax - bx) * (py - by);
    }

    public static int[][] removeVertex(int[] xs, int[] ys, int i) {
        int n = xs.length - 1;
        int[] nx = new int[n];
        int[] ny = new int[n];
        // Copies the vertices before i, then those after i shifted down by one, so the result has
        // one fewer vertex in the same order.
        System.arraycopy(xs, 0, nx, 0, i);
        System.arraycopy(ys, 0, ny, 0, i);
        System.arraycopy(xs, i + 1, nx, i, n - i);
        System.arraycopy(ys, i + 1, ny, i, n - i);
        return new int[][] {nx, ny};
    }

    /**
     * Splits along the diagonal i-j; both halves hold i and j.
     */
    public static int[][][] split(int[] xs, int[] ys, int i, int j) {
        return new int[][][] {range(xs, ys, i, j), range(xs, ys, j, i)};
    }

    private static int[][] range(int[] xs, int[] ys, int from, int to) {
        int n = xs.length;
        // Takes the vertices from 'from' to 'to', going forward and wrapping: with n = 6, range(1,
        // 4) gives 1, 2, 3, 4 and range(4, 1) gives 4, 5, 0, 1.
        int count = ((to - from + n) % n) + 1;
        int[] rx = new int[count];
        int[] ry = new int[count];
        for (int k = 0; k < count; k++) {
            rx[k] = xs[(from + k) % n];
            ry[k] = ys[(from + k) % n];
        }
        return new int[][] {rx, ry};
    }

    public static int min(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    public static int max(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }
}
