/*
 * Handles a choice in a search result's action list. Each call first adds a command to the map
 * form, labelled in English or Arabic according to MAP.lang, that removes the search markers and
 * reopens SearchPoiForm. It then acts on the action list's selected index. The result it uses is
 * the entry in SearchPoiMenu's results at the result list's selected index. Choice 0 pins that
 * result and centres the map on it, 3 saves it as a favourite, and 1 and 2 make it the route start
 * or end; once both ends exist, a route is requested behind a wait dialog. Shared state is kept in
 * static fields of MAP and SearchPoiForm.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResultActionListener
implements ActionHandler {
    private final ItemList selection;
    private final SearchPoiMenu owner;

    public ResultActionListener(SearchPoiMenu owner, ItemList selection) {
        this.owner = owner;
        this.selection = selection;
    }

    public final void actionPerformed(UiEvent event) {
        // Only "en" and "ar" add the back-to-list command, and the command is added again on every
        // call; any other MAP.lang value adds none.
        if (MAP.lang.compareTo("en") == 0) {
            MAP.mapForm.addCommand(new MenuCommand("Search list") {
                public final void actionPerformed(UiEvent event) {
                    // Both commands clear MAP.searchPoint before going back to the list.
                    if (MAP.searchPoint != null) {
                        MAP.mapItem.removeMarker(MAP.searchPoint);
                        MAP.searchPoint = null;
                    }
                    // pinnedPoint is removed whatever searchPoint held, so the pinned result
                    // leaves the map as well.
                    MAP.mapItem.removeMarker(SearchPoiForm.pinnedPoint);
                    // backtosearch is cleared when going back to the list, while each action
                    // branch below sets it true.
                    MAP.backtosearch = false;
                    SearchPoiForm.instance.show();
                }
            });
        }
        if (MAP.lang.compareTo("ar") == 0) {
            // Same behaviour as the English command, with an Arabic label.
            MAP.mapForm.addCommand(new MenuCommand("\u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0628\u062d\u062b") {
                public final void actionPerformed(UiEvent event) {
                    if (MAP.searchPoint != null) {
                        MAP.mapItem.removeMarker(MAP.searchPoint);
                        MAP.searchPoint = null;
                    }
                    MAP.mapItem.removeMarker(SearchPoiForm.pinnedPoint);
                    MAP.backtosearch = false;
                    SearchPoiForm.instance.show();
                }
            });
        }
        // 0: show on map
        if (this.selection.getSelectedIndex() == 0) {
            // Each of the four branches disposes the owner's action dialog.
            SearchPoiMenu.getOwner(this.owner).actionDialog.dispose();
            MAP.mapForm.show();
            MAP.backtosearch = true;
            try {
                // The previous pinned marker is removed before pinnedPoint is replaced.
                MAP.mapItem.removeMarker(SearchPoiForm.pinnedPoint);
                // The result shown is the one at the list's selected index. A null description builds a
                // plain MapOptionBubble; otherwise a MapInfoBubble carrying phone, address and description.
                if (SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].details == null) {
                    // The icon path comes from the result list index plus one, so the result at
                    // index 2 loads "/viewall/3.png", anchored at (8, 16).
                    SearchPoiForm.pinnedPoint = new MapItem(0,
                            new MapOptionBubble(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getName(),
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation()),
                            new AnchoredImage(Image.createImage(new StringBuffer().append("/viewall/")
                            .append(SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex() + 1).append(".png").toString()), 8, 16),
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation());
                } else {
                    SearchPoiForm.pinnedPoint = new MapItem(0,
                            new MapInfoBubble(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getName(),
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation(),
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].phone,
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].address,
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].details,
                            false),
                            new AnchoredImage(Image.createImage(new StringBuffer().append("/viewall/")
                            .append(SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex() + 1).append(".png").toString()), 8, 16),
                            SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation());
                }
                // This is reached only if the icon loaded; a missing resource makes
                // Image.createImage throw IOException, which skips both the new marker and this
                // add.
                MAP.mapItem.addOverlay(SearchPoiForm.pinnedPoint);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The map centres on the result at zoom 10, whether or not its marker was added.
            MAP.mapItem.setCenterZoom(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation(), 10);
        }
        // 3: add to favorites
        if (this.selection.getSelectedIndex() == 3) {
            SearchPoiMenu.getOwner(this.owner).actionDialog.dispose();
            MAP.backtosearch = true;
            // A result without phone is saved with the "ayna" placeholder for phone, address and
            // description. Coordinates are saved as Double.toString text.
            if (SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].phone == null) {
                // Arguments go in the order name, phone, address, description, latitude,
                // longitude.
                MAP.addtofav(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getName(), "ayna", "ayna", "ayna",
                        Double.toString(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation().latitude),
                        Double.toString(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation().longitude));
            } else {
                // Only a null phone triggers the placeholder branch, so here address and details
                // are passed as they are, even if null.
                MAP.addtofav(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getName(),
                        SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].phone,
                        SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].address,
                        SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].details,
                        Double.toString(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation().latitude),
                        Double.toString(SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation().longitude));
            }
            // The old favourite marker is removed before favoriteonmap runs and the map is shown.
            MAP.mapItem.removeMarker(MAP.favplace);
            MAP.favoriteonmap();
            MAP.mapForm.show();
        }
        // 1: use as route start
        if (this.selection.getSelectedIndex() == 1) {
            // The four if blocks are not chained with else, and each one re-reads the selected
            // index.
            MAP.backtosearch = true;
            // An existing direction line is cleared and resetCommand withdrawn before the start
            // changes; the command is added back further down.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }
            // The old start marker is taken off the map before startp is replaced.
            MAP.mapItem.removeMarker(MAP.startp);
            // Start markers are created with 0 and end markers with 1, and the new marker is
            // stored on the owner form.
            SearchPoiForm.setRouteMarker(SearchPoiMenu.getOwner(this.owner),
                    SearchPoiForm.createMarker(0,
                    SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation()));
            MAP.startCoordinates = SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation();
            // startp is the same marker object that is added as an overlay below.
            MAP.startp = SearchPoiForm.getRouteMarker(SearchPoiMenu.getOwner(this.owner));
            MAP.mapForm.addCommand(MAP.resetCommand);
            MAP.mapItem.addOverlay(SearchPoiForm.getRouteMarker(SearchPoiMenu.getOwner(this.owner)));
            SearchPoiMenu.getOwner(this.owner).actionDialog.dispose();
            MAP.mapForm.show();
            // With no end marker yet, only the start is placed; a route is requested only once
            // both startp and endp exist.
            if (MAP.endp == null) {
                return;
            }
            // The route request is issued before the wait dialog is built and shown.
            RouteOverlay.requestRoute();
            MAP.waitdg = new Dialog();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Gauge label;
            (label = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
            label.setAlignment(2);
            label.setTextPosition(4);
            MAP.waitdg.addComponent(label);
            // Back clears and rebuilds the map form with initComponentar or initComponent
            // according to MAP.lang, then shows the map form.
            MAP.waitdg.addCommand(new MenuCommand("Back") {
                public final void actionPerformed(UiEvent event) {
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.removeAll();
                        MAP.initComponentar();
                    }
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.removeAll();
                        MAP.initComponent();
                    }
                    MAP.mapForm.show();
                }
            });
            MAP.waitdg.show();
        }
        // 2: use as route end
        if (this.selection.getSelectedIndex() == 2) {
            // Mirrors the start branch with endp, endCoordinates and marker kind 1; here endp is
            // assigned before endCoordinates.
            MAP.backtosearch = true;
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }
            // The old end marker is removed before endp is replaced.
            MAP.mapItem.removeMarker(MAP.endp);
            SearchPoiForm.setRouteMarker(SearchPoiMenu.getOwner(this.owner),
                    SearchPoiForm.createMarker(1,
                    SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation()));
            MAP.endp = SearchPoiForm.getRouteMarker(SearchPoiMenu.getOwner(this.owner));
            MAP.endCoordinates = SearchPoiMenu.getResults(this.owner)[SearchPoiForm.getResultList(SearchPoiMenu.getOwner(this.owner)).getSelectedIndex()].getLocation();
            MAP.mapItem.addOverlay(SearchPoiForm.getRouteMarker(SearchPoiMenu.getOwner(this.owner)));
            MAP.mapForm.addCommand(MAP.resetCommand);
            SearchPoiMenu.getOwner(this.owner).actionDialog.dispose();
            MAP.mapForm.show();
            // A route is requested only when a start marker already exists.
            if (MAP.startp == null) {
                return;
            }
            RouteOverlay.requestRoute();
            MAP.waitdg = new Dialog();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Gauge label;
            (label = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
            label.setAlignment(2);
            label.setTextPosition(4);
            MAP.waitdg.addComponent(label);
            MAP.waitdg.addCommand(new MenuCommand("Back") {
                public final void actionPerformed(UiEvent event) {
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.removeAll();
                        MAP.initComponentar();
                    }
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.removeAll();
                        MAP.initComponent();
                    }
                    MAP.mapForm.show();
                }
            });
            MAP.waitdg.show();
        }
    }
}
