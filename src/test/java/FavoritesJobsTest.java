/*
 * Drives the running MAP program through its menus, buttons and lists, then checks the favourites
 * arrays, map centre and zoom it leaves behind. start launches MAP once for the whole class, so
 * all three tests share one program and its stored favourites, and the favourites test deletes
 * what it adds. Most actions run on the UI thread through helpers that wait for it, and map taps
 * follow a paint so that they land on what is drawn.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 8 (favorites), 9 (place bubbles) and 17 (go to typed coordinates), driven through MAP's menus. */
public class FavoritesJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        // Marks the licence checked once its check has run, so the map comes up usable.
        Emulator.startLicensedMap();
        Emulator.waitForForm(MapForm.class, null);
    }

    /** The first component of this type (and label text, if given) on the display's stack, top first. */
    static Component find(Class type, String text) throws Exception {
        Vector forms = Emulator.forms();
        // Walks from the top form down, so a label on the dialog in front wins over the same label
        // on a form below.
        for (int i = forms.size() - 1; i >= 0; i--) {
            Component found = Emulator.find((Component) forms.elementAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void press(String button) throws Exception {
        final Button found = (Button) find(Button.class, button);
        assertNotNull("no button " + button, found);
        // Runs on the UI thread and waits, so the next step sees what the button opened.
        Emulator.onUi(new Runnable() {
            public void run() {
                found.fire();
            }
        });
    }

    /** Picks a row of the list on top of the stack, as a tap on it does. */
    static void pick(final int row) throws Exception {
        final ItemList list = (ItemList) Emulator.find(Emulator.current(), ItemList.class, null);
        Emulator.onUi(new Runnable() {
            public void run() {
                // Selects the row, then fires the list's action as a tap on it would.
                list.setSelectedIndex(row, false);
                list.fireAction();
            }
        });
    }

    static Vector favoriteNames() throws Exception {
        // Leaves the Favorites list on top, which the steps after each call rely on.
        Emulator.choose("Favorites...");
        Emulator.waitForForm(BaseForm.class, "Favorites");
        Vector names = new Vector();
        ItemList list = (ItemList) Emulator.find(Emulator.current(), ItemList.class, null);
        for (int i = 0; list != null && i < list.getItemCount(); i++) {
            names.addElement(list.model.getItemAt(i));
        }
        return names;
    }

    static void centreMap(final double lon, final double lat) {
        Emulator.onUi(new Runnable() {
            public void run() {
                // GeoPoint2 takes longitude first, as the assertions on home show.
                MAP.mapItem.setCenterZoom(new GeoPoint2(lon, lat), 12);
            }
        });
    }

    @Test
    public void favoritesAreAddedAtTheMapCentreListedGoneToRenamedShownHiddenAndDeleted() throws Exception {
        centreMap(35.5, 33.9);
        Vector before = favoriteNames();
        int last = before.size();
        // Add to favorite: the options menu at the map centre, Add favorite, a name
        press("Add to favorite");
        Emulator.waitForForm(Dialog.class, null);
        pick(2);
        Emulator.answer("Home", MAP.OK_COMMAND);
        // The favourite lands at index last, the old count, at the centre set above.
        assertEquals(last + 1, MAP.favplace.length);
        GeoPoint2 home = MAP.favplace[last].location;
        assertEquals(35.5, home.longitude, 1e-3);
        assertEquals(33.9, home.latitude, 1e-3);

        assertEquals("Home", favoriteNames().elementAt(last));
        // Moving the map away first makes Go to bring it back.
        centreMap(36.0, 34.4);
        // Only selects the row, so the Go to command acts on it; going there sets zoom 11, not the
        // 12 that centreMap set.
        pickFavorite(last);
        Emulator.choose("Go to");
        assertSame(MAP.mapForm, Emulator.current());
        assertEquals(home.longitude, MAP.mapItem.getCenter().longitude, 1e-3);
        assertEquals(home.latitude, MAP.mapItem.getCenter().latitude, 1e-3);
        assertEquals(11, MAP.mapItem.getZoom());

        // a plain favorite is renamed in a TextBox
        favoriteNames();
        // The last row opens the Option dialog, where row 1 renames and row 2 deletes.
        pick(last);
        Emulator.waitForForm(Dialog.class, "Option");
        pick(1);
        assertEquals("Home", MAP.inputtext.getString());
        Emulator.answer("Work", MAP.EDIT_COMMAND);
        assertEquals("Work", favoriteNames().elementAt(last));

        // Hiding sets MAP.favplace to null; showing rebuilds it with the new name.
        press("Hide favorites");
        assertNull(MAP.favplace);
        // Reopens the list so that Show favorites is on the stack to press.
        favoriteNames();
        press("Show favorites");
        assertEquals("Work", MAP.favplace[last].getText());

        favoriteNames();
        pick(last);
        Emulator.waitForForm(Dialog.class, "Option");
        pick(2);
        assertEquals(last, MAP.favplace.length);
        // After the delete, the list matches the one from before the test.
        assertEquals(before, favoriteNames());
        Emulator.choose("Back");
        Emulator.choose("Cancel"); // leaves the add-favorite menu
    }

    static void pickFavorite(final int row) throws Exception {
        final ItemList list = (ItemList) Emulator.find(Emulator.current(), ItemList.class, null);
        Emulator.onUi(new Runnable() {
            public void run() {
                list.setSelectedIndex(row, false);
            }
        });
    }

    @Test
    public void coordinatesTypedInTheMapMenuCentreTheMap() throws Exception {
        Emulator.waitForForm(MapForm.class, null);
        Emulator.choose("Search"); // its Back builds the map menu anew
        Emulator.waitForForm(SearchPoiForm.class, null);
        Emulator.choose("Back");
        Emulator.waitForForm(MapForm.class, null);
        Emulator.choose("Coordinates...");
        Emulator.waitForForm(Dialog.class, "Coordinates");
        // The depth-first find takes the first TextInput as latitude, and the loop below keeps the
        // last other one as longitude.
        TextInput latitude = (TextInput) Emulator.find(Emulator.current(), TextInput.class, null);
        Container dialog = Emulator.current();
        TextInput longitude = null;
        for (int i = 0; i < dialog.getComponentCount(); i++) {
            if (dialog.getComponent(i) instanceof TextInput && dialog.getComponent(i) != latitude) {
                longitude = (TextInput) dialog.getComponent(i);
            }
        }
        latitude.setText("34.4361");
        longitude.setText("35.8497");
        Emulator.choose("Go to");
        assertSame(MAP.mapForm, Emulator.current());
        assertEquals(35.8497, MAP.mapItem.getCenter().longitude, 1e-3);
        assertEquals(34.4361, MAP.mapItem.getCenter().latitude, 1e-3);
        assertEquals(11, MAP.mapItem.getZoom());
    }

    /** Taps the map this far above the point where the item is drawn, after the map has painted. */
    static void tapAbove(MapItem item, int dy) throws Exception {
        // Paints before the tap so that positions match the current centre, and after it so that
        // the tap's result is drawn.
        paintMap();
        // The tap point is the overlay origin plus the item's offset from the map centre plus half
        // the map size, then dy up; overlay x 0, item x 1010, centre x 1000 and width 240 give x
        // 130.
        Emulator.tap(RouteOverlay.instance.getAbsoluteX() + item.position.x - MAP.mapItem.center.x + MAP.mapItem.width / 2,
            RouteOverlay.instance.getAbsoluteY() + item.position.y - MAP.mapItem.center.y + MAP.mapItem.height / 2 - dy);
        paintMap();
    }

    /** Paints the map form now, on the UI thread, as the display does between events. */
    static void paintMap() {
        Emulator.onUi(new Runnable() {
            public void run() {
                // Painting into a throwaway image of the form's size runs the paint code without a
                // screen.
                javax.microedition.lcdui.Image screen =
                    javax.microedition.lcdui.Image.createImage(MAP.mapForm.getWidth(), MAP.mapForm.getHeight());
                MAP.mapForm.paint(new OffsetGraphics(screen.getGraphics()));
            }
        });
    }

    @Test
    public void aPlaceBubbleOpensMoreInfoWithItsThumbnailAndSavesTheFavorite() throws Exception {
        Emulator.waitForForm(MapForm.class, null);
        Emulator.choose("Search");
        BaseForm search = Emulator.waitForForm(SearchPoiForm.class, null);
        ((TextArea) Emulator.find(search, TextArea.class, null)).setText("summer");
        press("Search POI");
        // Results arrive on another thread, so this polls for up to ten seconds until View all
        // appears.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.command(Emulator.current(), "View all") != null;
            }
        }));
        Emulator.choose("View all");
        Emulator.waitForForm(MapForm.class, null);
        // View all put the first result at index 0.
        final MapItem pin = MAP.searchPoint[0];
        assertEquals("Summer Music Night", pin.getText());
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapItem.setCenterZoom(pin.location, 15);
            }
        });
        paintMap();                             // under the crosshair, the pin shows its bubble
        // Height of the small plain system font in MIDP's constants, added to the first tap's
        // 25-pixel offset.
        int line = javax.microedition.lcdui.Font.getFont(0, 0, 8).getHeight();
        tapAbove(pin, 25 + line);               // the bubble: its four options open above the pin
        tapAbove(pin, 19);                      // the last option, More Info
        BaseForm info = Emulator.waitForForm(BaseForm.class, "Information");
        Gauge thumbnail = (Gauge) Emulator.find(info, Gauge.class, null);
        // The Information form shows the shared thumbnail label, with an image 80 pixels wide.
        assertSame(RouteOverlay.thumbnailLabel, thumbnail);
        assertEquals(80, RouteOverlay.thumbnail.getWidth());
        // the phone number places the call through the device
        final StringBuffer requests = new StringBuffer();
        // The emulator reports the dial request as a message, and the listener gathers the message
        // texts so that the wait below finds the tel: URL.
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                requests.append(text);
            }
        });
        press("01 555 101");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return requests.toString().endsWith("tel:01 555 101");
            }
        }));
        // Save stores the place as the newest favourite and returns to the map.
        Emulator.choose("Save");
        Emulator.waitForForm(MapForm.class, null);
        assertEquals("Summer Music Night", MAP.favplace[MAP.favplace.length - 1].getText());
        // saved with its phone and with the thumbnail id after its description
        assertEquals("01 555 101", MAP.favsnip[MAP.favsnip.length - 1]);
        assertEquals("Open-air concert every Friday at 21:00.*#*101*#*", MAP.favdesc[MAP.favdesc.length - 1]);
    }
}
