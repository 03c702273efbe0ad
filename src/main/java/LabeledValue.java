/**
 * An immutable pairing of a text label with a float value.
 */
public final class LabeledValue {
    public final String unit;
    public final float value;

    public LabeledValue(float value, String label) {
        this.value = value;
        this.unit = label;
    }
}
