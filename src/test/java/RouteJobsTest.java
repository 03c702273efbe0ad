import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 6 (Directions), 7 (Assist, Send to friend) and 14 (Invite a friend), driven through MAP's menus.
 * The route runs between two favourites at Cinema City and Harbour Bank (stubs/places.txt), the route that the
 * stand-in GPS track follows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteJobsTest {
    static MAP map;

    @Before
    public void start() throws Exception {
        if (map == null) {
            map = Emulator.startLicensedMap();
            // GPS off at first: the stand-in finds no track, so Assist falls back to its menu (a) below
            System.setProperty("map.gps.track", "/nonexistent/track.txt");
            Emulator.waitForForm(MapForm.class, null);
            Emulator.onUi(new Runnable() {
                public void run() {
                    MAP.addtofav("Home", "ayna", "ayna", "ayna", "33.8960", "35.5030");
                    MAP.addtofav("Port", "ayna", "ayna", "ayna", "33.9008", "35.5101");
                }
            });
        }
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapForm.show();
            }
        });
        Emulator.waitForForm(MapForm.class, null);
    }

    /** Moves the focus to a button and presses fire on it. */
    static void press(final Component c) {
        final BaseForm form = Emulator.current();
        Emulator.onUi(new Runnable() {
            public void run() {
                form.focus(c);
            }
        });
        Emulator.key(-5);
    }

    /** Opens Direction..., and picks the named favourite as start and as end through Change Start/End. */
    static BaseForm directions(String start, String end) throws Exception {
        Emulator.choose("Direction...");
        BaseForm form = Emulator.waitForForm(BaseForm.class, "Directions");
        if (start != null) {
            pickFavorite(MAP.getCurrentLocationLabel(map), start, "start point");
        }
        if (end != null) {
            pickFavorite(MAP.getEndPointLabel(map), end, "end point");
        }
        return form;
    }

    static void pickFavorite(Gauge label, String name, String dialogTitle) throws Exception {
        press(Emulator.find(Emulator.current(), Button.class,
            label == MAP.getEndPointLabel(map) ? "Change End point" : "Change Start point"));
        Emulator.waitForForm(Dialog.class, dialogTitle);
        select((ItemList) Emulator.find(Emulator.current(), ItemList.class, null), 1); // From favorites
        Emulator.waitForForm(Dialog.class, "Favorites list");
        select((ItemList) Emulator.find(Emulator.current(), ItemList.class, null), name.equals("Home") ? 0 : 1);
        Emulator.waitForForm(BaseForm.class, "Directions");
        assertEquals(name, label.text);
    }

    static void select(final ItemList list, final int index) {
        Emulator.onUi(new Runnable() {
            public void run() {
                list.setSelectedIndex(index, true);
            }
        });
        Emulator.key(-5);
    }

    static BaseForm route() throws Exception {
        directions("Home", "Port");
        Emulator.choose("Get Direction");
        return Emulator.waitForForm(BaseForm.class, "Route Instruction");
    }

    static String outbox() throws Exception {
        return new String(Files.readAllBytes(new File(System.getProperty("map.sms.outbox")).toPath()),
            StandardCharsets.UTF_8);
    }

    @Test
    public void a_assistWithoutGpsOffersSendToFriendWhichTextsTheInstructions() throws Exception {
        route();
        Emulator.choose("Assist");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.showsText("Unable to initialise GPS");
            }
        }));
        Emulator.choose("Back");
        Emulator.waitForForm(BaseForm.class, "Route Instruction");
        Emulator.choose("Send to friend");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return MAP.inputtext != null
                    && javax.microedition.lcdui.Display.getDisplay(map).getCurrent() == MAP.inputtext;
            }
        }));
        Emulator.answer("70123456", MAP.SEND_COMMAND);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return outbox().contains("70123456\t[S]*[T0]*Start* ");
            }
        }));
        assertTrue(outbox().contains("\\n[T6]*Turn left* "));
        map.commandAction(MAP.BACK_COMMAND, MAP.inputtext);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return javax.microedition.lcdui.Display.getDisplay(map).getCurrent() != MAP.inputtext;
            }
        }));
    }

    @Test
    public void b_directionsListOnMapStepsAndStartOver() throws Exception {
        BaseForm form = directions(null, null);
        // no end point yet: Get Direction asks for one and stays on the form
        Emulator.choose("Get Direction");
        assertSame(form, Emulator.current());
        assertTrue(Emulator.find(form, Button.class, "Change End point").focused);
        Emulator.choose("Back");
        Emulator.waitForForm(MapForm.class, null);

        route();
        assertEquals(3, MAP.stepList.getItemCount());
        assertEquals(35.5030, MAP.routeSteps[0].point.longitude, 1e-6);
        assertEquals(35.5101, MAP.routeSteps[2].point.longitude, 1e-6);
        assertNotNull(MAP.directionLine);

        Emulator.choose("On map");
        Emulator.waitForForm(MapForm.class, null);
        assertEquals(3, MAP.directionplaces.length);
        assertEquals(35.5030, MAP.mapItem.getCenter().longitude, 1e-4);
        // the toolbar's next and back buttons step through the pins
        int x = RouteOverlay.instance.getAbsoluteX() + RouteOverlay.zoomInIcon.getWidth()
            + RouteOverlay.zoomOutIcon.getWidth() + RouteOverlay.processIcon.getWidth()
            + RouteOverlay.backIcon.getWidth();
        int y = RouteOverlay.instance.getAbsoluteY() + MAP.mapForm.getHeight() - 27;
        Emulator.tap(x + RouteOverlay.nextIcon.getWidth() / 2, y);
        assertEquals(1, MAP.k);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Math.abs(MAP.mapItem.getCenter().longitude - MAP.routeSteps[1].point.longitude) < 1e-4;
            }
        }));
        Emulator.tap(x - RouteOverlay.backIcon.getWidth() / 2, y);
        assertEquals(0, MAP.k);

        Emulator.choose("Start over");
        assertNull(MAP.directionplaces);
        assertNull(MAP.directionLine);
        assertFalse(MAP.instreq);
        Emulator.choose("Direction..."); // the map menu is the plain one again
        Emulator.waitForForm(BaseForm.class, "Directions");

        // my location as start, then To here from the map's options: the route is asked for
        press(Emulator.find(Emulator.current(), Button.class, "Change Start point"));
        select((ItemList) Emulator.find(Emulator.waitForForm(Dialog.class, "start point"), ItemList.class, null), 0);
        Emulator.waitForForm(BaseForm.class, "Directions");
        Emulator.choose("Back");
        Emulator.waitForForm(MapForm.class, null);
        Emulator.tap(x - RouteOverlay.backIcon.getWidth() - RouteOverlay.processIcon.getWidth() / 2 + 3, y);
        select((ItemList) Emulator.find(Emulator.waitForForm(Dialog.class, ""), ItemList.class, null), 1);
        Emulator.waitForForm(BaseForm.class, "Route Instruction");
    }

    @Test
    public void c_assistReadsTheGpsFixesAgainstTheRouteUntilStopped() throws Exception {
        System.setProperty("map.gps.track", new File("stubs/track.txt").getAbsolutePath());
        route();
        Emulator.choose("Assist");
        // GPS available: the route menu turns into Stop Assist / On map and the track's fixes are read
        assertNotNull(Emulator.command(MAP.routedg, "Stop Assist"));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GpsTracker.currentPosition != null;
            }
        }));
        // the fix is read longitude first: the track's start is beside the route's start
        assertEquals(35.50, GpsTracker.currentPosition.longitude, 0.01);
        assertEquals(33.89, GpsTracker.currentPosition.latitude, 0.01);
        assertEquals(0, MAP.stepList.getSelectedIndex());
        // a fix every 10 s: the next is past the route's corner, and the turn is highlighted
        Emulator.Condition turned = new Emulator.Condition() {
            public boolean holds() {
                return MAP.stepList.getSelectedIndex() == 1;
            }
        };
        assertTrue(Emulator.waitFor(turned) || Emulator.waitFor(turned));
        Emulator.choose("Stop Assist");
        assertNotNull(Emulator.command(MAP.routedg, "Assist"));
    }

    @Test
    public void d_inviteAFriendTextsTheDownloadLink() throws Exception {
        // the add-favourite mode's map menu offers the invitation
        Emulator.choose("Favorites...");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() != MAP.mapForm;
            }
        }));
        press(Emulator.find(Emulator.current(), Button.class, "Add to favorite"));
        Emulator.waitForForm(Dialog.class, "");
        Emulator.choose("Cancel");
        Emulator.waitForForm(MapForm.class, null);
        Emulator.choose("Invite a friend");
        Dialog invite = (Dialog) Emulator.waitForForm(Dialog.class, "Invitation");
        TextArea number = (TextArea) Emulator.find(invite, TextArea.class, null);
        number.text = "71999888";
        press(Emulator.find(invite, Button.class, "Send"));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return outbox().contains("71999888\thttp://jawal.sahra.example/?lang=en\n");
            }
        }));
    }

    @Test
    public void e_theFocusedInstructionListScrollsItsRowOnceEvery600Ms() throws Exception {
        route();
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapForm.show(); // the list is animated below by the test alone
                MAP.stepList.setFocus(true);
            }
        });
        final Runnable frames = new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    MAP.stepList.animate();
                }
            }
        };
        Thread.sleep(700);
        Emulator.onUi(frames); // the first frame after 600 ms starts the row over, the others wait
        Thread.sleep(700);
        Emulator.onUi(frames); // one step
        assertEquals(-5, Emulator.field(RouteOverlay.InstructionPanel.class, "scrollX", MAP.stepList.renderer));
    }
}
