/*
 * Stores items by key and variant sets by name, and resolves names either to items or to display
 * names.
 */
import java.util.Hashtable;

public final class ItemRegistry {

  private final Hashtable items;
  private final Hashtable variants;


  public ItemRegistry() {
    items = new Hashtable();
    variants = new Hashtable();
  }

  public final void addItem( final Item item ) {
    items.put( item.key, item );
  }

  public final void addAlias( final ItemVariants aliases ) {
    variants.put( aliases.name, aliases );
  }

  public final Item findItem( final String name ) {
    if( name == null ) {
      return null;
    }
    String id = null;
    // A variant set's "normal" value takes priority with its first character dropped, so a normal
    // value of "#red" looks up key "red"; without that value the name itself is the key.
    if( variants.containsKey( name ) ) {
      String alias = ( ( ItemVariants )variants.get( name ) ).getNormal();
      id = alias == null ? null : alias.substring( 1 );
    }
    if( id == null ) {
      id = name;
    }
    return ( Item )items.get( id );
  }

  public final String resolveName( final String name ) {
    if( name == null ) {
      return null;
    }
    String result = null;
    // Plain names come back unchanged; a name starting with "#" is looked up by the rest of it,
    // giving null when nothing matches.
    if( !name.startsWith( "#" ) ) {
      result = name;
    }
    if( result == null ) {
      Item item = findItem( name.substring( 1 ) );
      if( item != null ) {
        result = item.name;
      }
    }
    return result;
  }
}
