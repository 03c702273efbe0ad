/**
 * One placemark of a KML search result: name, position and the optional phone, address and
 * description (null when absent; the description may end with "*#*poiId*#*").
 */
public final class ElementRef {
    private final String name;
    private final GeoPoint2 location;
    public final String phone;
    public final String address;
    public final String details;
    private final String styleUrl;
    /** The map item of this placemark, set when it is shown by a SpriteGroup. */
    public MapItem item;

    public ElementRef(String name, GeoPoint2 location, String phone, String address, String details, String styleUrl) {
        this.name = name;
        this.location = location;
        this.phone = phone;
        this.address = address;
        this.details = details;
        this.styleUrl = styleUrl;
    }

    public final String getName() {
        return name;
    }

    /** Position, longitude first as GeoPoint2. */
    public final GeoPoint2 getLocation() {
        return location;
    }

    /** True when the placemark's style resolves to the given icon key. */
    public final boolean matches(String key, ItemRegistry registry) {
        return key.equals(registry.resolveName(styleUrl));
    }
}
