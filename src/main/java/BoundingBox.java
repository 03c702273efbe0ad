/**
 * Rectangle spanned by two grid cells; contains checks x and y against both corners, edges
 * included, so a topLeft beyond bottomRight on either axis contains nothing.
 */
public final class BoundingBox {

    public final GridCell topLeft;
    public final GridCell bottomRight;

    public BoundingBox(GridCell topLeft, GridCell bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public final boolean contains(int x, int y) {
        if ((x >= this.topLeft.x && x <= this.bottomRight.x) &&
                (y >= this.topLeft.y && y <= this.bottomRight.y)) {
            return true;
        }
        return false;
    }
}
