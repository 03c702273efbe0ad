/**
 * State of the map licence check; states are compared by identity.
 */
public final class LicenseState {
    /**
     * INITIAL and CHECKED count as valid with an empty message. Only CHECK_REQUIRED is invalid and
     * carries text to show.
     */
    public static final LicenseState INITIAL = new LicenseState("INITIAL", true, "");
    public static final LicenseState CHECK_REQUIRED = new LicenseState("CHECK_REQUIRED", false, "Map licence check required");
    public static final LicenseState CHECKED = new LicenseState("CHECKED", true, "");

    private final String name;
    private final boolean valid;
    public final String message;

    /**
     * The private constructor limits instances to the three constants, so == comparison is enough.
     */
    private LicenseState(String name, boolean valid, String message) {
        this.name = name;
        this.valid = valid;
        this.message = message;
    }

    public final boolean isValid() {
        return valid;
    }

    /**
     * Returns the constant's name, e.g. "CHECKED".
     */
    public final String toString() {
        return name;
    }
}
