/**
 * Represents a mutable integer cell (x, y, z) whose equality covers all three coordinates, while
 * the bounds test and distance use only x and y.
 */
public final class GridCell {
    public int x;

    public int y;

    public int z;

    public GridCell(int _x, int _y, int _z) {
        this.x = _x;
        this.y = _y;
        this.z = _z;
    }

    public static boolean isInBounds(int x,int y, int offsetX, int offsetY, int width, int height) {

        // Lower limits are the negated offsets but upper limits are unshifted: offsetX 2 and width
        // 10 accept x from -2 to 9.
        if(x >= -offsetX && y >= -offsetY && x < width && y < height){
            return true;
        }else {
            return false;
        }
    }

    public final GridCell copy(){
        return new GridCell(x,y,z);
    }

    public final boolean equals(Object obj){
        if(obj == null || !(obj instanceof GridCell)) {
            return false;
        } else {
            GridCell gc = (GridCell)obj;
            return x == gc.x && y == gc.y && z == gc.z;
        }
    }

    public final int hashCode(){
        throw new RuntimeException("hashcode() has not been implemented!");
    }
    public final int distanceTo(GridCell destination) {
        int x_distance = Math.abs(this.x - destination.x);
        int y_distance = Math.abs(this.y - destination.y);

        // Only x and y count: (0,0) to (3,4) gives 5, while (0,0) to (1,1) gives 1.41, truncated
        // to 1.
        double hyp = Math.sqrt((x_distance * x_distance) + (y_distance * y_distance));


        return (int) hyp;
    }
}
