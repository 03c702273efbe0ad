/**
 * An immutable rectangle; right and bottom are exclusive.
 */
public final class Rect {
    /**
     * x and y repeat as left and top; right and bottom are derived once here.
     */
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.left = x;
        this.top = y;
        // Right and bottom are the first column and row outside: x=10, width=5 gives right=15.
        this.right = x + width;
        this.bottom = y + height;
    }
}
