/*
 * Holds string values for one named variant set, keyed by state; getNormal returns the value under
 * "normal", or null when absent.
 */
import java.util.Hashtable;

public final class ItemVariants {

  public final String name;

  private final Hashtable values;


  public ItemVariants( final String name ) {
    this.name = name;
    values = new Hashtable();
  }

  public final void putValue( final String key, final String value ) {
    values.put( key, value );
  }

  public final String getNormal() {
    return ( String )values.get( "normal" );
  }
}
