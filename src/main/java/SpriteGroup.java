/*
 * Turns finished KML loaders into download jobs and keeps the map view's overlays in step with the
 * elements each loader delivers. setFrame marks loaded tasks ready and posts the group to the
 * dispatcher, poll hands out one KmlDownload per ready loader, and update merges the resulting
 * elements. tasks, bindings and ready are parallel arrays indexed by loader.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteGroup implements Updater {

  private Region frame;
  private int frameIndex;

  private KmlLoader[] tasks;
  /**
   * bindings[i] holds the element references currently shown for tasks[i].
   */
  private Vector[] bindings;
  private boolean[] ready;

  private ItemRegistry resources;
  private MapView view;
  private EventQueue dispatcher;
  private boolean reverse;

  public final void setFrame( final Region frame, final int index ) {
    for( int i = 0; i < tasks.length ; i++ ) {
      if( !ready[ i ] && tasks[ i ].isLoaded() ) {
        ready[ i ] = true;
      }
    }
    // Compared before frameIndex is overwritten, so the flag is true when the new index is larger;
    // it is updated even when nothing is posted.
    reverse = frameIndex - index < 0;
    if( anyReady( ready ) ) {
      this.frame = frame;
      this.frameIndex = index;
      dispatcher.post( this, 0 );
    }
  }

  private static boolean anyReady( final boolean[] states ) {
    for( int i = 0; i < states.length; i++ ) {
      if( states[ i ] ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Serves the lowest-index ready loader and clears its flag, so repeated calls drain ready
   * loaders one at a time.
   */
  public final Downloadable poll() {
    if( !anyReady( ready ) ) {
      return null;
    }
    for( int i = 0; i < ready.length; i++ ) {
      if( ready[ i ] ) {
        KmlLoader task = tasks[ i ];
        ready[ i ] = false;
        return new KmlDownload( this,
                                                task,
                                                task.getSource(),
                                                resources,
                                                dispatcher );
      }
    }
    return null;
  }

  public final void update( final KmlLoader current,
                            final ElementRef[] data )
  {
    for( int i = 0; i < tasks.length; i++ ) {
      if( current == tasks[ i ] ) {
        Vector oldChanges = bindings[ i ];
        Vector changes = new Vector();
        Vector toRemove = new Vector();
        // In reverse, every shown item is queued for removal and the binding emptied, so the loop
        // below re-adds all current elements and takes their items back off the removal list.
        if( reverse ) {
          collectItems( toRemove, oldChanges );
          oldChanges.setSize( 0 );
        }
        for( int j = 0; j < data.length; j++ ) {
          if( !oldChanges.contains( data[ j ] ) ) {
            MapItem item = data[ j ].item;
            toRemove.removeElement( item );
            oldChanges.addElement( data[ j ] );
            changes.addElement( item );
          }
        }
        // Drops the elements farthest from the view center, counting a missing position as
        // distance 0. With capacity 5 the limit is 10, and 14 elements lose sorted positions 13,
        // 12 and 11, leaving 11.
        int maxElements = current.getCapacity() * 2;
        if( oldChanges.size() > maxElements ) {
          GridCell center = view.center;
          int[] distances = new int[ oldChanges.size() ];
          int[] indices = new int[ distances.length ];
          for( int j = 0; j < indices.length; j++ ) {
            indices[ j ] = j;
            GridCell position = ( ( ElementRef )oldChanges.elementAt( j ) ).item.position;
            distances[ j ] = position == null ? 0 : center.distanceTo( position );
          }
          GeoMath.sortWithIndex( distances, indices );
          Vector indicesToRemove = new Vector();
          for( int j = distances.length - 1; j > maxElements; j-- ) {
            ElementRef element = ( ElementRef )oldChanges.elementAt( indices[ j ] );
            indicesToRemove.addElement( element );
            toRemove.addElement( element.item );
          }
          for( int j = 0; j < indicesToRemove.size(); j++ ) {
            oldChanges.removeElement( indicesToRemove.elementAt( j ) );
          }
        }
        if( changes.size() > 0 ) {
          MapItem[] items = new MapItem[ changes.size() ];
          changes.copyInto( items );
          // The flag passed is true only when no overlays are about to be removed.
          view.addOverlays( items, toRemove.size() == 0 );
        }
        if( toRemove.size() > 0 ) {
          MapItem[] items = new MapItem[ toRemove.size() ];
          toRemove.copyInto( items );
          view.removeOverlays( items );
        }
      }
    }
  }

  private static void collectItems( final Vector allItems, final Vector elements )
  {
    for( int i = 0; i < elements.size(); i++ ) {
      allItems.addElement( ( ( ElementRef )elements.elementAt( i ) ).item );
    }
  }

  public final void applyImage( final String key, final Image image ) {
    boolean added = false;
    for( int i = 0; i < tasks.length; i++ ) {
      Vector link = bindings[ i ];
      for( int j = 0; j < link.size(); j++ ) {
        ElementRef element = ( ( ElementRef )link.elementAt( j ) );
        if( element.matches( key, resources ) ) {
          added = true;
          MapItem item = element.item;
          item.setIcon( image );
        }
      }
    }
    if( added ) {
      // After icon changes, an empty array with true is passed so the view runs its overlay update
      // without new items.
      view.addOverlays( new MapItem[ 0 ], true );
    }
  }
}
