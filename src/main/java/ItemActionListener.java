/*
 * Handles the choice made in a dialog of actions for one search result. The dialog's selected row
 * picks the action, and the owner's result list picks the result. Row 0 shows the result as a
 * marker bubble and centres on it, and row 3 saves it as a favourite and redraws the favourites.
 * Rows 1 and 2 set the route start or end. All state lives in static fields on MAP, and once both
 * ends exist a route is requested and a wait dialog appears.
 */
import javax.microedition.lcdui.Image;

public final class ItemActionListener implements ActionHandler {
    /**
     * Supplies the results array and the result list whose selection indexes into it.
     */
    private final ItemMenuAction owner;

    /**
     * List of actions whose selected index chooses which branch of actionPerformed runs.
     */
    private final ItemList selector;

    /**
     * Action dialog, disposed by whichever branch runs.
     */
    private final Dialog screen;

    public ItemActionListener(ItemMenuAction owner, ItemList selector, Dialog screen) {
        this.owner = owner;
        this.selector = selector;
        this.screen = screen;
    }

    /**
     * The branches are separate ifs, but the selector has one index, so at most one runs per call.
     * The result is always read as getResults()[getResultList().getSelectedIndex()], so the list
     * and the array must stay in step.
     */
    public final void actionPerformed(UiEvent event) {
        // Set before any branch; the route branches set it back to false once a route is
        // requested.
        MAP.backtosearch = true;
        MAP.mapForm.show();
        // Show the selected result on the map
        if (this.selector.getSelectedIndex() == 0) {
            // Showing a single result drops any current route and both endpoint markers.
            if (MAP.instreq) {
                MAP.cleardirec();
            }

            if (MAP.startp != null) {
                MAP.mapItem.removeOverlay(MAP.startp);
                MAP.startp = null;
            }

            if (MAP.endp != null) {
                MAP.mapItem.removeOverlay(MAP.endp);
                MAP.endp = null;
            }

            this.screen.dispose();
            MAP.mapForm.show();

            // The earlier result marker is removed first so markers from earlier selections do not
            // pile up.
            try {
                MAP.mapItem.removeOverlay(MAP.pl);
                // Results without details get a plain option bubble; the others get an info
                // bubble with all three info fields.
                if (this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].details == null) {
                    // The marker image is chosen by list position plus one, so the third result
                    // (index 2) loads /viewall/3.png, anchored at 8,16. If that resource is
                    // missing, createImage throws, the catch prints the trace, and the map is
                    // still centred on the result.
                    MAP.pl = new MapItem(0, new MapOptionBubble(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getName(), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation()), new AnchoredImage(Image.createImage(new StringBuffer().append("/viewall/").append(this.owner.getResultList().getSelectedIndex() + 1).append(".png").toString()), 8, 16), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation());
                } else {
                    MAP.pl = new MapItem(0, new MapInfoBubble(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getName(), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation(), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].phone, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].address, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].details, false), new AnchoredImage(Image.createImage(new StringBuffer().append("/viewall/").append(this.owner.getResultList().getSelectedIndex() + 1).append(".png").toString()), 8, 16), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation());
                }

                MAP.mapItem.addOverlay(MAP.pl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Zoom level 11 is applied whether or not the marker was added.
            MAP.mapItem.setCenterZoom(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation(), 11);
        }

        // Add the selected result to the favourites
        if (this.selector.getSelectedIndex() == 3) {
            this.screen.dispose();
            // Without a phone, fixed "ayna" strings fill the three info fields. The location's
            // latitude is passed before its longitude in both calls.
            if (this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].phone == null) {
                MAP.addtofav(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getName(), "ayna", "ayna", "ayna", Double.toString(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation().latitude), Double.toString(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation().longitude));
            } else {
                MAP.addtofav(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getName(), this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].phone, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].address, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].details, Double.toString(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation().latitude), Double.toString(this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation().longitude));
            }

            // Old favourite overlays are removed and the reference cleared before favoriteonmap
            // runs, so the previous set is not left on the map.
            MAP.mapItem.removeOverlays(MAP.favplace);
            MAP.favplace = null;
            MAP.favoriteonmap();
            MAP.mapForm.show();
        }

        // Use the selected result as the route start
        if (this.selector.getSelectedIndex() == 1) {
            // An existing route line is cleared along with its reset command; the reset command is
            // added back once the new start marker is placed.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removeOverlay(MAP.startp);
            // createPlace gets kind 0 here and 1 for a destination; the new marker is stored in
            // both added and startp.
            MAP.added = MAP.createPlace(0, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation());
            MAP.startCoordinates = this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation();
            MAP.startp = MAP.added;
            MAP.mapForm.addCommand(MAP.resetCommand);
            MAP.mapItem.addOverlay(MAP.added);
            this.screen.dispose();
            MAP.mapForm.show();
            // With no destination yet, only the marker is placed; a route is requested only when
            // both ends exist.
            if (MAP.endp == null) {
                return;
            }
            RouteOverlay.requestRoute();
            MAP.backtosearch = false;
            // A new wait dialog replaces MAP.waitdg on each request and shows a gauge built from
            // the "wait" image.
            MAP.waitdg = new Dialog();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new ColumnLayout(2));
            Gauge waitItem;
            (waitItem = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
            waitItem.setTextPosition(2);
            waitItem.setAlignment(4);
            MAP.waitdg.addComponent(waitItem);
            // Back rebuilds the map form for the current language, "ar" or "en", and shows it; for
            // any other value the form is shown unchanged.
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

        // Use the selected result as the route destination
        if (this.selector.getSelectedIndex() == 2) {
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removeOverlay(MAP.endp);
            MAP.added = MAP.createPlace(1, this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation());
            // The replaced destination marker is kept in MAP.removed before endp is overwritten.
            MAP.removed = MAP.endp;
            MAP.endp = MAP.added;
            MAP.endCoordinates = this.owner.getResults()[this.owner.getResultList().getSelectedIndex()].getLocation();
            MAP.mapForm.addCommand(MAP.resetCommand);
            MAP.mapItem.addOverlay(MAP.added);
            this.screen.dispose();
            MAP.mapForm.show();
            // Mirrors the start branch: the route is requested only if a start marker already
            // exists.
            if (MAP.startp != null) {
                RouteOverlay.requestRoute();
                MAP.backtosearch = false;
                MAP.waitdg = new Dialog();
                MAP.waitdg.setTitle("Calculating Route");
                MAP.waitdg.setLayout(new ColumnLayout(2));
                Gauge waitItem;
                (waitItem = new Gauge(MAP.r.getImage("wait"))).setText("Please wait...");
                waitItem.setTextPosition(2);
                waitItem.setAlignment(4);
                MAP.waitdg.addComponent(waitItem);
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

}
