/**
 * One route step: instruction "A*B*text*", the point where it starts and the length of the step.
 */
public final class RouteNode {
    public final String text;
    public final GeoPoint2 point;
    public final LabeledValue distance;

    public RouteNode(String text, GeoPoint2 point, LabeledValue distance) {
        this.text = text;
        this.point = point;
        this.distance = distance;
    }
}
