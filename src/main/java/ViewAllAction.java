/*
 * Turns one page of search results into numbered map pins. Selecting it rebuilds the map form for
 * MAP.lang and adds a command, labelled in that language, which removes the pins, resets shared
 * flags, rebuilds the map form again and shows the owner's results form through
 * PoiSearchScreen.getResultsForm. It then fills MAP.searchPoint and MAP.searchresultcoo, one slot
 * per result, and adds the pins as overlays.
 */
import javax.microedition.lcdui.Image;

public final class ViewAllAction extends MenuCommand {
    private final PoiSearchScreen owner;
    private final ElementRef[] results;

    public ViewAllAction(PoiSearchScreen owner, String title, ElementRef[] results) {
        super(title);
        this.owner = owner;
        this.results = results;
    }

    public final void actionPerformed(UiEvent event) {
        if (MAP.lang.compareTo("en") == 0) {
            MAP.initComponent();
            // The command keeps a reference to this action so it can reach the owner's results
            // form when pressed.
            MAP.mapForm.addCommand(new MenuCommand("Search list") {
                private final ViewAllAction viewAll;
                {
                    viewAll = ViewAllAction.this;
                }

                public final void actionPerformed(UiEvent uievent) {
                    // Removes whatever pins MAP.searchPoint holds when pressed, normally those
                    // placed below.
                    MAP.mapItem.removeOverlays(MAP.searchPoint);
                    MAP.backtosearch = false;
                    MAP.quickshow = false;
                    RouteOverlay.clicked = false;
                    MAP.k = 0;
                    MAP.initComponent();
                    PoiSearchScreen.getResultsForm(ViewAllAction.getOwner(viewAll)).show();
                }
            });
        }
        if (MAP.lang.compareTo("ar") == 0) {

            MAP.initComponentar();
            MAP.mapForm.addCommand(new MenuCommand("\u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0628\u062d\u062b") {
                private final ViewAllAction viewAll;
                {
                    viewAll = ViewAllAction.this;
                }

                public final void actionPerformed(UiEvent uievent) {
                    MAP.mapItem.removeOverlays(MAP.searchPoint);
                    MAP.backtosearch = false;
                    MAP.quickshow = false;
                    RouteOverlay.clicked = false;
                    MAP.k = 0;
                    MAP.initComponentar();
                    PoiSearchScreen.getResultsForm(ViewAllAction.getOwner(viewAll)).show();
                }
            });
        }

        MAP.mapForm.show();
        MAP.k = 0;
        MAP.backtosearch = true;
        Image image = null;
        // Both arrays are replaced, sized to this page, with slot i holding the pin and location
        // of result i.
        MAP.searchPoint = new MapItem[results.length];
        MAP.searchresultcoo = new GeoPoint2[results.length];

        for (int i = 0; i < results.length; i++) {
            try {
                // Result 0 uses /viewall/1.png; on a failed load, image keeps the previous
                // result's icon, or null for the first.
                image = Image.createImage("/viewall/" + (i + 1) + ".png");
            } catch (Exception e) {
            }

            // details decides the bubble: without it only name and location are shown, and with it
            // phone and address as well.
            if (results[i].details == null)
                MAP.searchPoint[i] = new MapItem(i, new MapOptionBubble(results[i].getName(), results[i].getLocation()),
                        new AnchoredImage(image, 8, 16),
                        results[i].getLocation());

            if (results[i].details != null)
                MAP.searchPoint[i] = new MapItem(i, new MapInfoBubble(results[i].getName(), results[i].getLocation(),
                        results[i].phone, results[i].address, results[i].details, false),
                        new AnchoredImage(image, 8, 16),
                        results[i].getLocation());


            MAP.searchresultcoo[i] = results[i].getLocation();
        }
        // All pins go on the map in one call once both arrays are full.
        MAP.mapItem.addOverlays(MAP.searchPoint);

        MAP.mapForm.show();
    }

    public static PoiSearchScreen getOwner(ViewAllAction viewAllAction) {
        return viewAllAction.owner;
    }

}
