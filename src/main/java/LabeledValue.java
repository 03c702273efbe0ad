/**
 * An immutable pairing of a float value with its unit.
 */
public final class LabeledValue {
    public final String unit;
    public final float value;

    public LabeledValue(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
