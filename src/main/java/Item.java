/**
 * Holds an item's lookup key, display name and an assignable line style.
 */
public final class Item {

  public final String key;
  public final String name;
  public LineStyle data;


  public Item( final String key, final float ratio, final String name ) {
    this.key = key;
    this.name = name;
  }
}
