/*
 * Handles the confirm action of a search-result dialog and applies the chosen mode to the shared
 * MAP state. It first adds, in English or Arabic, a command to the map form that removes the
 * current result marker and reopens the owner's dialog. It then closes that dialog and branches on
 * the mode index. Mode 0 puts a marker on the selected result and centres on it, and mode 3 shows
 * favourites. Modes 1 and 2 set the route start or destination, and request a route with a wait
 * dialog once both ends exist.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MapCommandListener implements ActionHandler {
    private final ItemList modeSelector;
    private final Dialog dialog;
    private final ResultOptionsAction owner;

    public MapCommandListener(ResultOptionsAction owner, ItemList modeSelector, Dialog dialog) {
        this.owner = owner;
        this.modeSelector = modeSelector;
        this.dialog = dialog;
    }

    public final void actionPerformed(UiEvent event) {
        // Set here and cleared again by the added return command.
        MAP.backtosearch = true;
        // Only the languages "en" and "ar" get a return command; any other value of MAP.lang adds
        // none.
        if (MAP.lang.compareTo("en") == 0) {
            MAP.mapForm.addCommand(new MenuCommand("Search list") {
                private final MapCommandListener outer;

                {
                    this.outer = MapCommandListener.this;
                }

                public final void actionPerformed(UiEvent evt) {
                    // Removes the single-result marker placed by mode 0 before going back to the
                    // result list.
                    MAP.mapItem.removePlace(MAP.pl);
                    MAP.backtosearch = false;
                    ResultOptionsAction.getDialog(MapCommandListener.getOwner(this.outer)).show();
                }
            });
        }

        if (MAP.lang.compareTo("ar") == 0) {
            MAP.mapForm.addCommand(new MenuCommand("قائمة البحث") {
                private final MapCommandListener outer;

                {
                    this.outer = MapCommandListener.this;
                }

                public final void actionPerformed(UiEvent evt) {
                    MAP.mapItem.removePlace(MAP.pl);
                    MAP.backtosearch = false;
                    ResultOptionsAction.getDialog(MapCommandListener.getOwner(this.outer)).show();
                }
            });
        }

        // The owner's dialog is closed for every mode index, including one outside 0 to 3.
        ResultOptionsAction.getDialog(this.owner).dispose();
        // 0: show the selected result on the map
        if (this.modeSelector.getSelectedIndex() == 0) {
            // Any route that is shown is cleared and both route end markers are dropped, so only
            // the selected result remains marked.
            if (MAP.instreq) {
                MAP.cleardirec();
            }

            if (MAP.startp != null) {
                MAP.mapItem.removePlace(MAP.startp);
                MAP.startp = null;
            }

            if (MAP.endp != null) {
                MAP.mapItem.removePlace(MAP.endp);
                MAP.endp = null;
            }

            this.dialog.dispose();
            MAP.mapForm.setCommandListener(MAP.mapOverlay);
            MAP.mapForm.show();

            try {
                // The previous result marker is removed before a new one replaces it in MAP.pl.
                MAP.mapItem.removePlace(MAP.pl);
                // The icon path is built from the result's one-based position, so a selected index
                // of 0 loads "/viewall/1.png".
                MAP.pl = new MapItem(0, ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getName(), new AnchoredImage(Image.createImage("/viewall/" + (ResultOptionsAction.getItems(this.owner).getSelectedIndex() + 1) + ".png"), 8, 16), ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation());
                MAP.mapItem.addPlace(MAP.pl);
            } catch (IOException e) {
                // If the icon cannot be loaded, no marker is added, but the map below is still
                // centred on the result.
                e.printStackTrace();
            }

            // Centres on the selected result at zoom level 10.
            MAP.mapItem.setCenterZoom(ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation(), 10);
        }

        // 3: show favorites
        if (this.modeSelector.getSelectedIndex() == 3) {
            this.dialog.dispose();
            MAP.favoriteonmap();
            MAP.mapForm.setCommandListener(MAP.mapOverlay);
            MAP.mapForm.show();
        }

        // 1: use the selected result as route start
        if (this.modeSelector.getSelectedIndex() == 1) {
            // An existing route is cleared and the reset command removed, because changing an end
            // makes that route stale; the reset command is added back a few lines later.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removePlace(MAP.startp);
            // Place kind 0 is used for a start point; mode 2 uses kind 1 for a destination.
            MAP.added = MAP.createPlace(0, ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation());
            MAP.startCoordinates = ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation();
            MAP.startp = MAP.added;
            MAP.mapForm.addCommand(MAP.resetCommand);
            MAP.mapItem.addPlace(MAP.added);
            this.dialog.dispose();
            MAP.mapForm.setCommandListener(MAP.mapOverlay);
            MAP.mapForm.show();
            // A route needs both ends, so with no destination yet the start is only marked.
            if (MAP.endp == null) {
                return;
            }

            RouteOverlay.requestRoute();
            MAP.waitdg = new Dialog();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new ColumnLayout(2));
            Gauge spinner;
            (spinner = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
            spinner.setTextPosition(2);
            spinner.setAlignment(4);
            MAP.waitdg.addComponent(spinner);
            // Going back rebuilds the map form's commands for the current language before the form
            // is shown again.
            MAP.waitdg.addCommand(new MenuCommand("Back") {
                public final void actionPerformed(UiEvent evt) {
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.removeAllCommands();
                        MAP.initComponentar();
                    }

                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.removeAllCommands();
                        MAP.initComponent();
                    }

                    MAP.mapForm.show();
                }
            });
            MAP.waitdg.show();
        }

        // 2: use the selected result as route destination
        if (this.modeSelector.getSelectedIndex() == 2) {
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removePlace(MAP.endp);
            MAP.added = MAP.createPlace(1, ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation());
            // Keeps the replaced destination marker in MAP.removed.
            MAP.removed = MAP.endp;
            MAP.endp = MAP.added;
            MAP.endCoordinates = ResultOptionsAction.getElements(this.owner)[ResultOptionsAction.getItems(this.owner).getSelectedIndex()].getLocation();
            MAP.mapItem.addPlace(MAP.added);
            this.dialog.dispose();
            MAP.mapForm.setCommandListener(MAP.mapOverlay);
            MAP.mapForm.show();
            // Mirrors mode 1: with no start point yet, only the destination is marked and no route
            // is requested.
            if (MAP.startp == null) {
                return;
            }

            RouteOverlay.requestRoute();
            MAP.waitdg = new Dialog();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new ColumnLayout(2));
            Gauge spinner;
            (spinner = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
            spinner.setTextPosition(2);
            spinner.setAlignment(4);
            MAP.waitdg.addComponent(spinner);
            MAP.waitdg.addCommand(new MenuCommand("Back") {
                public final void actionPerformed(UiEvent evt) {
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.removeAllCommands();
                        MAP.initComponentar();
                    }

                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.removeAllCommands();
                        MAP.initComponent();
                    }

                    MAP.mapForm.show();
                }
            });
            MAP.waitdg.show();
        }
    }

    /**
     * Static accessor that lets the anonymous return commands reach the owner's dialog.
     */
    public static ResultOptionsAction getOwner(MapCommandListener listener) {
        return listener.owner;
    }
}
