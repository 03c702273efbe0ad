/**
 * Source of overlay tile data.
 */
public interface Layer {
    String getUrl();
}
