import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 (map), 10 (cities), 11 (satellite/map), 12 (Arabic/English) and 13 (Track On/Off), through MAP. */
public class MapJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startLicensedMap();
        Emulator.waitForForm(MapForm.class, null);
    }

    /** The map as the screen shows it, painted on the UI thread into an image; the pixel at (x, y). */
    static int pixel(final int x, final int y) {
        final int[] rgb = new int[1];
        Emulator.onUi(new Runnable() {
            public void run() {
                Image image = Image.createImage(MAP.mapItem.width, MAP.mapItem.height);
                MAP.mapItem.paint(image.getGraphics());
                image.getRGB(rgb, 0, 1, x, y, 1, 1);
            }
        });
        return rgb[0] & 0xffffff;
    }

    /** Waits until the map centre shows a tile from the stand-in service: satellite tiles are dark. */
    static void waitForTiles(final boolean satellite) throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                int p = pixel(MAP.mapItem.width / 2 + 7, MAP.mapItem.height / 2 + 3);
                int max = Math.max(p >> 16, Math.max((p >> 8) & 0xff, p & 0xff));
                return p != 0xffffff && p != 0xff0000 && (satellite ? max < 0x90 : max > 0xe0);
            }
        }));
    }

    static GeoPoint2 centre() {
        final GeoPoint2[] c = new GeoPoint2[1];
        Emulator.onUi(new Runnable() {
            public void run() {
                c[0] = MAP.mapItem.getCenterLocation();
            }
        });
        return c[0];
    }

    static boolean hasCommand(String label) {
        return Emulator.command(MAP.mapForm, label) != null;
    }

    /** Taps the toolbar icon at this index (0 zoom in, 1 zoom out) where RouteOverlay draws it. */
    static void tapToolbar(int index) {
        Component map = MAP.mapForm.getComponent(0);
        Emulator.tap(map.getAbsoluteX() + 5 + 20 * index + 10, map.getAbsoluteY() + map.getHeight() - 25 + 10);
    }

    /** Where the scale label's box ends on the painted map form: its right border, on its middle row. */
    static int scaleLabelEnd() {
        Component map = MAP.mapForm.getComponent(0);
        final Image image = Image.createImage(MAP.mapForm.getWidth(), MAP.mapForm.getHeight());
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapForm.paint(new OffsetGraphics(image.getGraphics()));
            }
        });
        int[] row = new int[map.getWidth() / 2 - 1]; // the downloaded-bytes label starts at the middle
        image.getRGB(row, 0, row.length, map.getAbsoluteX(), map.getAbsoluteY() + 5 + UiFont.create(0, 0, 8).getHeight() / 2, row.length, 1);
        int end = -1;
        for (int x = 0; x < row.length; x++) {
            end = (row[x] & 0xffffff) == 0xd2691e ? x : end;
        }
        return end;
    }

    @Test
    public void mapDrawsTilesZoomsByToolbarAndSliderShowsScaleAndPansByDragAndKeys() throws Exception {
        waitForTiles(false);
        assertTrue(MAP.mapItem.handler.getByteCount() > 0);
        // zoom out to the widest scale and past it: it stays there (the scale label has no entry below 1:35M)
        for (int i = 0; i < 16; i++) {
            tapToolbar(1);
        }
        assertEquals(1, MAP.mapItem.getZoom());
        String[] scales = (String[]) Emulator.field(RouteOverlay.class, "scaleLabels", null);
        for (int z = 2; z <= 16; z++) {
            tapToolbar(0);
            assertEquals(z, MAP.mapItem.getZoom());
            // the scale label follows each step: its box is as wide as this zoom's scale
            assertEquals(6 + UiFont.create(0, 0, 8).stringWidth(scales[z - 1]), scaleLabelEnd());
        }
        tapToolbar(0);
        assertEquals(16, MAP.mapItem.getZoom());
        // the zoom slider is shown for the zoom and painted at the new level
        ZoomSlider slider = (ZoomSlider) field(MapView.class, "zoomAnimation");
        assertTrue(slider.isEnabled());
        pixel(0, 0); // paints the map
        assertEquals(16, slider.zoomLevel);
        for (int i = 0; i < 10; i++) {
            tapToolbar(1);
        }
        assertEquals(6, MAP.mapItem.getZoom());
        waitForTiles(false);

        // drag the map 40 px to the left: the centre moves east, as far as 40 px at this zoom
        GeoPoint2 before = centre();
        Component map = MAP.mapForm.getComponent(0);
        int x = map.getAbsoluteX() + 120, y = map.getAbsoluteY() + 100;
        DisplayManager display = DisplayManager.getInstance();
        display.post(3, x, y);
        for (int dx = 10; dx <= 40; dx += 10) {
            display.post(4, x - dx, y);
        }
        display.post(5, x - 40, y);
        Emulator.settle();
        GeoPoint2 after = centre();
        assertEquals(before.latitude, after.latitude, 1e-6);
        BatchRequest source = (BatchRequest) field(MapView.class, "projection");
        double degreesPerPixel = 360.0 / source.getWidthAt(6);
        assertEquals(40 * degreesPerPixel, after.longitude - before.longitude, degreesPerPixel);
        assertEquals(6, MAP.mapItem.getZoom());

        // the arrow keys pan by a quarter of the view: right moves the centre east, down moves it south
        Emulator.key(-4);
        GeoPoint2 keyed = centre();
        assertEquals(map.getWidth() / 4 * degreesPerPixel, keyed.longitude - after.longitude, degreesPerPixel);
        Emulator.key(-2);
        assertTrue(centre().latitude < keyed.latitude);
        assertEquals(keyed.longitude, centre().longitude, 1e-6);
    }

    @Test
    public void citiesGoesToTheChosenCity() throws Exception {
        // the second city of the English map list is Alexandria
        goToSecondCity("Cities", "Go to");
        assertEquals(29.91905, centre().longitude, 1e-3);
        assertEquals(11, MAP.mapItem.getZoom());
    }

    @Test
    public void satelliteAndMapSwitchTheLayerTheMenuAndTheCities() throws Exception {
        // satellite: dark tiles, the Map command, the satellite list (second city Aleppo)
        switchLayer("Satellite", "lang=2r64j&");
        assertTrue(hasCommand("Map") && !hasCommand("Satellite"));
        waitForTiles(true);
        goToSecondCity("Cities", "Go to");
        assertEquals(37.166667, centre().longitude, 1e-3);
        // map: the Satellite command and the map list again (second city Alexandria)
        switchLayer("Map", "lang=2m_en&");
        assertTrue(hasCommand("Satellite"));
        goToSecondCity("Cities", "Go to");
        assertEquals(29.91905, centre().longitude, 1e-3);
        waitForTiles(false);
    }

    @Test
    public void arabicAndEnglishSwitchTheLabelsTheMenusAndTheCities() throws Exception {
        // Arabic: Arabic tiles and menus, right-to-left menu style, the Arabic list
        Emulator.choose("بالعربية");
        assertEquals("ar", MAP.lang);
        assertTrue(tileUrl().indexOf("lang=2m_ar&") >= 0);
        assertTrue(hasCommand("In English") && !hasCommand("Search"));
        assertEquals("3", ((java.util.Hashtable) UiManager.getInstance().menuStyle).get("align"));
        goToSecondCity("المدن", "الذهاب إلى");
        assertEquals(3.10408, centre().longitude, 1e-3);
        Emulator.choose("In English");
        assertEquals("en", MAP.lang);
        assertTrue(tileUrl().indexOf("lang=2m_en&") >= 0);
        assertTrue(hasCommand("Satellite") && hasCommand("Search"));
        assertEquals("1", ((java.util.Hashtable) UiManager.getInstance().menuStyle).get("align"));
    }

    @Test
    public void trackOnFollowsTheGpsAndTrackOffStops() throws Exception {
        Emulator.choose("Track On");
        assertTrue(hasCommand("Track Off"));
        // the first fix of stubs/track.txt (33.89380 N, 35.50180 E) centres the map at zoom 10
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                GeoPoint2 c = centre();
                return MAP.mapItem.getZoom() == 10 && Math.abs(c.latitude - 33.8938) < 0.01
                    && Math.abs(c.longitude - 35.5018) < 0.01;
            }
        }));
        // the GPS marker (/gps.png, blue while there is a fix) is drawn at the position
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return pixel(MAP.mapItem.width / 2 + 3, MAP.mapItem.height / 2 - 3) == 0x2060e0;
            }
        }));
        Emulator.choose("Track Off");
        assertTrue(hasCommand("Track On"));
        assertNull(field(MapView.class, "mapLayer"));
        assertTrue(pixel(MAP.mapItem.width / 2 + 3, MAP.mapItem.height / 2 - 3) != 0x2060e0);
    }

    @Test(timeout = 30000)
    public void pinsTakenOffAllAtOnceLeaveTheMap() throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Boolean.TRUE.equals(field(MapView.class, "allTilesReady"));
            }
        }));
        // a green pin 40 px right of the centre, away from the crosshair
        Image green = Image.createImage(10, 10);
        javax.microedition.lcdui.Graphics g = green.getGraphics();
        g.setColor(0x00ff00);
        g.fillRect(0, 0, 10, 10);
        MapSource source = (MapSource) field(MapView.class, "projection");
        GridCell c = MAP.mapItem.center;
        GeoPoint at = source.pixelToGeo(new GridCell(c.x + 40, c.y, c.z));
        final MapItem pin = new MapItem(1, (String) null, new AnchoredImage(green), new GeoPoint2(at.lon / 1e6, at.lat / 1e6));
        final int x = MAP.mapItem.width / 2 + 40, y = MAP.mapItem.height / 2;
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapItem.addOverlay(pin);
            }
        });
        assertEquals(0x00ff00, pixel(x, y));
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.mapItem.clearOverlays();
            }
        });
        assertTrue(pixel(x, y) != 0x00ff00);
    }

    @Test(timeout = 30000)
    public void zoomKeepsWorkingWhenTheSliderIsTakenOffWhileShown() throws Exception {
        final ZoomSlider slider = (ZoomSlider) field(MapView.class, "zoomAnimation");
        int in = MAP.mapItem.getZoom() < 16 ? 0 : 1;
        tapToolbar(in);                     // shows the slider until its tick, 3 s on
        MAP.mapItem.setZoomIndicatorVisible(false); // no zoom indicator
        Thread.sleep(3500);
        MAP.mapItem.setAnimation(slider);
        tapToolbar(1 - in);
        assertTrue(slider.isEnabled());
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !slider.isEnabled();
            }
        }));
    }

    static void goToSecondCity(String title, String goTo) throws Exception {
        Emulator.choose(MAP.lang.equals("en") ? "Cities..." : "المدن...");
        Emulator.waitForForm(Dialog.class, title);
        Emulator.key(-2);
        Emulator.choose(goTo);
        Emulator.waitForForm(MapForm.class, null);
    }

    /** Chooses the Satellite/Map command as a user does: again while a download in progress makes MAP ignore it. */
    static void switchLayer(final String command, final String layer) throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                if (!MAP.downloading) {
                    Emulator.choose(command);
                }
                return tileUrl().indexOf(layer) >= 0;
            }
        }));
    }

    static String tileUrl() throws Exception {
        BatchRequest source = (BatchRequest) field(MapView.class, "projection");
        return source.tilesUrl(new Tile[] {new Tile(0, 0, 1, source, MAP.mapItem)});
    }

    static Object field(Class type, String name) throws Exception {
        return Emulator.field(type, name, MAP.mapItem);
    }
}
