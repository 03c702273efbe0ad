/**
 * Callback receiving the elements a loader produced, along with that loader.
 */
public interface Updater {

  void update( KmlLoader current, ElementRef[] data );
}
