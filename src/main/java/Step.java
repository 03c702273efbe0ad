/**
 * One way of loading tiles: kind 0 named data, 1 single tiles, 2 batches.
 */
public final class Step {
    public final MapSource data;
    public final int kind;

    public Step(MapSource data, int kind) {
        this.data = data;
        this.kind = kind;
    }
}
