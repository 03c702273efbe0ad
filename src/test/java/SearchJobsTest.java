/*
 * Runs search, Quick Search and the map-options Search POI on the emulated map, by choosing
 * commands, tapping list rows and reading the form on top. Each test begins from onTheMap, which
 * clears the route ends, rebuilds the map's menu and recentres the map. Results arrive
 * asynchronously, so assertions on them poll through Emulator.waitFor. The helpers are layered:
 * list finds the result list on top, and rows renders it as text. pick fires a row on the UI
 * thread, and act uses pick to open a result's menu and choose an entry by label. onMap and
 * favorites read MAP's overlays and favourites to check the effect.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3 (Search), 4 (Quick Search) and 5 (Search POI from the on-map options), driven through MAP. */
public class SearchJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        // Started once for the class; every test then reuses this running map.
        Emulator.startLicensedMap();
        Emulator.waitForForm(MapForm.class, null);
    }

    /** Each job starts from the map, with no route ends and the menu the map builds for it. */
    @Before
    public void onTheMap() {
        Emulator.onUi(new Runnable() {
            public void run() {
                // Drops any start and end left by an earlier test, so a To here or From here
                // cannot trigger a route request.
                MAP.cleardirec();
                MAP.initComponent();
                MAP.mapForm.show();
                // The same centre and zoom each time, so each search starts from the same map
                // position.
                MAP.mapItem.setCenterZoom(new GeoPoint2(35.50, 33.89), 12);
            }
        });
    }

    /** The last list of the form on top: the results (or the message) the form shows now. */
    static ItemList list() {
        // Looks at the top form's children and one level inside each container. A later match
        // overwrites an earlier one, so the last list in that order wins; null means no list is
        // showing.
        ItemList last = null;
        Container top = Emulator.current();
        for (int i = 0; i < top.getComponentCount(); i++) {
            Component c = top.getComponent(i);
            if (c instanceof Container) {
                for (int j = 0; j < ((Container) c).getComponentCount(); j++) {
                    if (((Container) c).getComponent(j) instanceof ItemList) {
                        last = (ItemList) ((Container) c).getComponent(j);
                    }
                }
            } else if (c instanceof ItemList) {
                last = (ItemList) c;
            }
        }
        return last;
    }

    static String rows() {
        ItemList list = list();
        StringBuffer rows = new StringBuffer();
        // A null list gives an empty string. ElementRef rows show their name and other rows their
        // own text, so a message row reads e.g. "No results found" and results read "Charles
        // Station|Abdali Bus Station".
        for (int i = 0; list != null && i < list.getItemCount(); i++) {
            Object item = list.model.getItemAt(i);
            rows.append(i == 0 ? "" : "|").append(item instanceof ElementRef ? ((ElementRef) item).getName() : item);
        }
        return rows.toString();
    }

    /** Picks a row of the list on top, as a tap on it does. */
    static void pick(final int row) {
        // Looked up on the calling thread before the runnable is queued, so the list is the one on
        // top when pick is called.
        final ItemList list = list();
        Emulator.onUi(new Runnable() {
            public void run() {
                list.setSelectedIndex(row, false);
                list.fireAction();
            }
        });
    }

    /** Picks an entry of the per-result menu that a row opened. */
    static void act(int row, String action) throws Exception {
        pick(row);
        // The per-result menu is a Dialog with an empty title.
        Emulator.waitForForm(Dialog.class, "");
        assertEquals("On map|From here|To here|Add to favorite", rows());
        // The entry's index in the fixed menu order; e.g. "To here" is 2. A label not in the list
        // gives -1.
        pick(java.util.Arrays.asList("On map", "From here", "To here", "Add to favorite").indexOf(action));
    }

    static boolean onMap(MapItem item) throws Exception {
        // overlays is a private field of MapView, read by reflection; contains compares with
        // equals.
        return ((java.util.Vector) Emulator.field(MapView.class, "overlays", MAP.mapItem)).contains(item);
    }

    static void waitForRows(final String rows) throws Exception {
        // Polls until the rows match. On timeout the assertion repeats, so the failure reports the
        // expected and actual rows.
        if (!Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return rows.equals(rows());
            }
        })) {
            assertEquals(rows, rows());
        }
    }

    static int favorites() {
        // Before any favourite is saved the array can be null, which counts as none.
        return MAP.favplace == null ? 0 : MAP.favplace.length;
    }

    @Test
    public void searchListsPagesPinsAndActsOnAResult() throws Exception {
        Emulator.choose("Search");
        SearchPoiForm form = (SearchPoiForm) Emulator.waitForForm(SearchPoiForm.class, "Search POI");
        // The first Button on the search form, with no label filter.
        final Button search = (Button) Emulator.find(form, Button.class, null);
        Runnable fire = new Runnable() {
            public void run() {
                search.fire();
            }
        };
        form.queryField.setText("nothing like this");
        Emulator.onUi(fire);
        waitForRows("No results found");

        form.queryField.setText("beirut");
        Emulator.onUi(fire);
        // nearest first, ten a page
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return list() != null && list().getItemCount() == 10;
            }
        }));
        // Kept to compare against View all's pins and against the next page.
        String firstPage = rows();
        Emulator.choose("View all");
        Emulator.waitForForm(MapForm.class, null);
        // View all pins exactly the ten results of the current page.
        assertEquals(10, MAP.searchPoint.length);
        // The first pin must carry the first row's name, the text before the first '|'.
        assertEquals(firstPage.substring(0, firstPage.indexOf('|')), MAP.searchPoint[0].getText());
        assertTrue(onMap(MAP.searchPoint[9]));
        Emulator.choose("Search list");
        Emulator.waitForForm(SearchPoiForm.class, null);

        // Taken before acting, since the list can change once the map is shown.
        ElementRef third = (ElementRef) list().model.getItemAt(2);
        act(2, "On map");
        Emulator.waitForForm(MapForm.class, null);
        assertTrue(onMap(SearchPoiForm.pinnedPoint));
        assertEquals(third.getLocation().longitude, MAP.mapItem.getCenter().longitude, 1e-3);
        assertEquals(third.getLocation().latitude, MAP.mapItem.getCenter().latitude, 1e-3);
        Emulator.choose("Search list");
        Emulator.waitForForm(SearchPoiForm.class, null);
        // The count before saving is also the index the new favourite takes.
        int saved = favorites();
        act(2, "Add to favorite");
        assertEquals(saved + 1, favorites());
        assertEquals(third.getName(), MAP.favplace[saved].getText());
        Emulator.choose("Search list");

        Emulator.choose("Next");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // More than one row, and not the "Searching..." placeholder, means the next page
                // has arrived.
                return list() != null && list().getItemCount() > 1 && !rows().equals("Searching...");
            }
        }));
        assertFalse(firstPage.equals(rows()));
        ElementRef end = (ElementRef) list().model.getItemAt(0);
        ElementRef begin = (ElementRef) list().model.getItemAt(1);
        act(0, "To here");
        // assertSame: the route end must be the result's own location object.
        assertSame(end.getLocation(), MAP.endCoordinates);
        assertTrue(onMap(MAP.endp));
        Emulator.choose("Search list");
        act(1, "From here");
        assertSame(begin.getLocation(), MAP.startCoordinates);
        // Both ends are now set, and the route request that follows opens "Route Instruction".
        assertTrue(onMap(MAP.startp));
        // with both ends set the route is asked for
        Emulator.waitForForm(BaseForm.class, "Route Instruction");
    }

    /** Opens Quick Search's two-word category, whose first page holds its two stations. */
    static void quickSearchStations() throws Exception {
        Emulator.choose("Quick Search");
        Emulator.waitForForm(Dialog.class, "Quick Search");
        // The fourth category of the Quick Search dialog.
        pick(3);
        Emulator.waitForForm(BaseForm.class, "Search Results");
        waitForRows("Charles Station|Abdali Bus Station");
    }

    @Test
    public void quickSearchPagesACategoryToItsEndAndActsOnResults() throws Exception {
        quickSearchStations();
        ElementRef abdali = (ElementRef) list().model.getItemAt(1);
        act(1, "On map");
        Emulator.waitForForm(MapForm.class, null);
        // A Quick Search On map pins the single result as MAP.pl.
        assertTrue(onMap(MAP.pl));
        assertEquals("Abdali Bus Station", MAP.pl.getText());
        assertEquals(abdali.getLocation().latitude, MAP.mapItem.getCenter().latitude, 1e-3);
        Emulator.choose("Search list");
        Emulator.waitForForm(BaseForm.class, "Search Results");
        Emulator.choose("View all");
        // View all pins only as many results as the page has: two here.
        assertEquals(2, MAP.searchPoint.length);
        assertTrue(onMap(MAP.searchPoint[1]));
        Emulator.choose("Search list");

        // two stations: the next page is the end
        Emulator.waitForForm(BaseForm.class, "Search Results");
        Emulator.choose("Next");
        Emulator.waitForForm(Dialog.class, "Results");
        assertTrue(Emulator.showsText("No More Results"));
        // Back asks for the first page again, into the showing results form
        Emulator.choose("Back");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return list() != null && list().getItemCount() == 2;
            }
        }));
        // A height above 0 shows the list was laid out in the form, not just filled.
        assertTrue(list().getHeight() > 0);
        int saved = favorites();
        act(0, "Add to favorite"); // a result with a phone: saved with its details
        Emulator.choose("Search list");
        Emulator.waitForForm(BaseForm.class, "Search Results");
        act(1, "Add to favorite");
        // Both saves count, so the favourite at index saved is the first one added.
        assertEquals(saved + 2, favorites());
        assertEquals(abdali.getName(), MAP.favplace[saved].getText());
        assertEquals(abdali.details, MAP.favdesc[saved]); // not the next favourite's
    }

    @Test
    public void quickSearchOnMapDropsTheRouteEndsItTakesOff() throws Exception {
        quickSearchStations();
        // Sets the end to the first station; the following On map takes it off again.
        act(0, "To here");
        Emulator.choose("Search list");
        Emulator.waitForForm(BaseForm.class, "Search Results");
        act(1, "On map");
        Emulator.choose("Search list");
        Emulator.waitForForm(BaseForm.class, "Search Results");
        act(0, "From here");
        // the end is gone from the map, so no route is asked for
        assertTrue(Emulator.current() instanceof MapForm);
        assertTrue(MAP.endp == null);
    }

    /** A Next that fails asks once more from the first page, then leaves the form as it is. */
    @Test
    public void quickSearchNextWithoutNetworkAsksOnceMoreAndStops() throws Exception {
        quickSearchStations();
        // The proxy port is saved and pointed at a port with no listener, so Next fails. The
        // finally block restores it, so later tests reach the search service again.
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            Emulator.choose("Next");
            // Gives the failed Next and its one retry time to fail while the port is still closed.
            Thread.sleep(1000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // no fetch goes on once the network is back
        Thread.sleep(1000);
        // After the network is back, the form still shows the placeholder title and no list, so
        // nothing was fetched again.
        assertEquals("Searching...", Emulator.title(Emulator.current()));
        assertNull(list());
        Emulator.choose("Back");
    }

    @Test
    public void searchPoiFromTheMapOptionsShowsItsResultsDialog() throws Exception {
        // Pass 0 searches for a place with no results and returns to the map; pass 1 searches
        // "bank" and keeps its results for the steps after the loop.
        for (int pass = 0; pass < 2; pass++) {
            // the options icon of the map's toolbar
            Emulator.onUi(new Runnable() {
                public void run() {
                    // Repainted on the UI thread before the icon positions are computed for the
                    // tap.
                    MAP.mapForm.repaint();
                }
            });
            // The two zoom icons, a 5 px gap, and half of the process icon give the horizontal
            // middle of that icon. For 20 px icons: 20 + 20 + 5 + 10 = 55.
            int x = RouteOverlay.zoomInIcon.getWidth() + RouteOverlay.zoomOutIcon.getWidth() + 5
                + RouteOverlay.processIcon.getWidth() / 2;
            // 26 px above the bottom of the map form is where the toolbar row is tapped.
            Emulator.tap(RouteOverlay.instance.getAbsoluteX() + x,
                RouteOverlay.instance.getAbsoluteY() + MAP.mapForm.getHeight() - 26);
            Emulator.waitForForm(Dialog.class, "");
            assertEquals("From here|To here|Add favorite|Search POI", rows());
            pick(3);
            assertEquals("Search", MAP.inputtext.getTitle());
            // Types the query into MAP's input box and fires its search command.
            Emulator.answer(pass == 0 ? "no such place" : "bank", MAP.SEARCH_COMMAND);
            Emulator.waitForForm(Dialog.class, "Search Results");
            if (pass == 0) {
                assertEquals("No results found", rows());
                Emulator.choose("Back");
                Emulator.waitForForm(MapForm.class, null);
            }
        }
        assertEquals("Harbour Bank|Cedar Bank|Nile Bank", rows());
        ElementRef nile = (ElementRef) list().model.getItemAt(2);
        // Sets the end; On map on another result then removes it, as checked below.
        act(0, "To here");
        Emulator.choose("Search list");
        Emulator.waitForForm(Dialog.class, "Search Results");
        act(2, "On map");
        Emulator.waitForForm(MapForm.class, null);
        assertTrue(onMap(MAP.pl));
        assertTrue(MAP.endp == null); // taken off the map, so no route waits for it
        assertEquals(nile.getLocation().longitude, MAP.mapItem.getCenter().longitude, 1e-3);
        Emulator.choose("Search list");
        Emulator.waitForForm(Dialog.class, "Search Results");
        Emulator.choose("View all");
        Emulator.waitForForm(MapForm.class, null);
        // All three results are pinned, in list order.
        assertEquals(3, MAP.searchPoint.length);
        assertEquals("Nile Bank", MAP.searchPoint[2].getText());
        assertTrue(onMap(MAP.searchPoint[2]));
    }
}
