/**
 * The steps a LoaderTask goes through to load tiles.
 */
public final class Script {
    public final Step[] steps;

    public Script(Step[] steps) {
        this.steps = steps;
    }

    public final boolean isReady() {
        return steps.length > 0;
    }
}
