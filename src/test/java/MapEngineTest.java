/*
 * Exercises map engine classes directly, without the map screen: the zoom projection and batch
 * tile URLs of one shared BatchRequest, the parsing of a batch reply into tiles, overlay removal,
 * the memory and RMS tile caches, and the job queue. MAP_EN is shared by the projection and
 * download tests. Loaded and Recorder are sinks that record what the engine hands back, so each
 * test can check what arrived and in what order. start runs once before the tests, so the engine
 * runs inside the emulator.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the map engine that jobs 2, 10-13 rest on: projection and tile URLs, tile storage, the event queue. */
public class MapEngineTest {
    /**
     * Scale denominators, widest first; zoom z uses entry z - 1, so zoom 1 is 1:35M, the
     * s=35000000 seen in the batch URL below.
     */
    static final int[] SCALES = {35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000, 500000, 250000,
        100000, 50000, 25000, 15000, 10000, 6000, 3000};
    /**
     * Tiles are 64 px square: a tile's column and row are its pixel x and y divided by 64. Zooms
     * run from 1 to SCALES.length, 16.
     */
    static final BatchRequest MAP_EN = new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_en&", "", 64,
        SCALES, 1, SCALES.length);

    @BeforeClass
    public static void start() {
        Emulator.startBlank();
    }

    /** The tiles a source hands back as loaded. */
    static final class Loaded implements ItemSource {
        final Vector tiles = new Vector();

        public boolean hasMore() {
            return false;
        }

        public Tile next() {
            return null;
        }

        public Tile[] nextBatch() {
            return new Tile[0];
        }

        public void tileLoaded(Tile tile) {
            tiles.addElement(tile);
        }

        public void overlayLoaded(Tile tile) {
        }
    }

    @Test
    public void zoomLevelsRunFromTheWidestScaleAndProjectBothWays() {
        // Coordinates are in millionths of a degree, longitude first: 35.50345 E, 33.88326 N.
        GeoPoint beirut = new GeoPoint(35503450, 33883260);
        for (int z = 1; z <= 16; z++) {
            // zoom 1 is the widest scale (1:35M): each zoom in makes the world wider in pixels
            if (z > 1) {
                assertTrue(MAP_EN.getWidthAt(z) > MAP_EN.getWidthAt(z - 1));
            }
            GridCell p = MAP_EN.geoToPixel(beirut, z);
            assertTrue(MAP_EN.getPixelBounds(z).contains(p.x, p.y));
            GeoPoint back = MAP_EN.pixelToGeo(p);
            // One pixel's span in degrees at this zoom, so a round trip may drift by up to one
            // pixel.
            double degreesPerPixel = 360.0 / MAP_EN.getWidthAt(z);
            assertEquals(beirut.lon / 1e6, back.lon / 1e6, degreesPerPixel);
            assertEquals(beirut.lat / 1e6, back.lat / 1e6, degreesPerPixel);
            // zooming keeps the place under the centre
            if (z < 16) {
                // shiftPixel moves the point one zoom in; mapping it back must stay within two
                // pixels of the coarser zoom.
                GeoPoint shifted = MAP_EN.pixelToGeo(MAP_EN.shiftPixel(p, 1));
                assertEquals(beirut.lon / 1e6, shifted.lon / 1e6, 2 * degreesPerPixel);
            }
        }
    }

    @Test
    public void batchUrlNamesLayerScaleAndTilesAndTheReplyFillsTheTilesInOrder() throws Exception {
        Loaded source = new Loaded();
        Tile[] tiles = {new Tile(3 * 64, 4 * 64, 1, MAP_EN, source), new Tile(3 * 64 + 5, 5 * 64, 1, MAP_EN, source),
            new Tile(4 * 64, 4 * 64, 1, MAP_EN, source)};
        // Tile pairs are column,row in tile order: (197, 320) gives 197/64 = 3 and 320/64 = 5, so
        // 3,5.
        assertEquals("http://map961.sahra.example/cgi-bin/ts?lang=2m_en&s=35000000&t=3,4;3,5;4,4",
            MAP_EN.tilesUrl(tiles));

        // reply: the first tile's image, none for the second, and a cut-off third
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        // Each tile in turn gets a 4-byte length and then that many image bytes; a length of 0
        // means no image.
        out.writeInt(3);
        out.write(new byte[] {1, 2, 3});
        out.writeInt(0);
        // Claims 10 bytes but only 2 follow, so the reply ends mid-image.
        out.writeInt(10);
        out.write(new byte[] {1, 2});
        BatchDownload download = new BatchDownload(tiles, MAP_EN);
        download.accept(body.toByteArray());
        // Only the complete image reaches tileLoaded; the empty and cut-off tiles come back as
        // failed, in request order.
        assertEquals(1, source.tiles.size());
        assertSame(tiles[0], source.tiles.elementAt(0));
        assertEquals(3, tiles[0].getFirstBlock().length);
        Tile[] failed = download.getFailedTiles();
        assertEquals(2, failed.length);
        assertSame(tiles[1], failed[0]);
        assertSame(tiles[2], failed[1]);
    }

    @Test
    public void pinsComeOffAMapThatHasNoCentreYet() {
        // A view built with null parts; the pin must still leave the overlays list, read here by
        // reflection.
        MapView view = new MapView(null, null, null, 240, 320, new GeoPoint2(35.5, 33.9), 5);
        MapItem pin = new MapItem(1, (String) null, new AnchoredImage(Image.createImage(4, 4)), new GeoPoint2(35.5, 33.9));
        Vector overlays = (Vector) Emulator.field(MapView.class, "overlays", view);
        view.addOverlay(pin);
        view.removeOverlay(pin);
        assertEquals(0, overlays.size());
        view.addOverlay(pin);
        view.clearOverlays();
        assertEquals(0, overlays.size());
    }

    @Test
    public void memoryBufferDropsTheLeastRecentlyUsedAndKeepsVersions() {
        // Holds 10 bytes: two 4-byte entries fit, and a third (12 bytes in all) evicts the least
        // recently used. Reading "a" leaves "b" as the oldest.
        MemoryBuffer memory = new MemoryBuffer(10);
        memory.write("a", new byte[4], 1);
        memory.write("b", new byte[4], 1);
        memory.read("a");
        memory.write("c", new byte[4], 2);
        assertNotNull(memory.read("a"));
        assertNull(memory.read("b"));
        assertFalse(memory.isValid("b", 1));
        assertTrue(memory.isValid("c", 2));
        // isValid matches the version stored with the entry: "a" was written with 1, not 2.
        assertFalse(memory.isValid("a", 2));
    }

    @Test
    public void networkCacheKeepsTilesInRmsAcrossRunsAndEmptiesTheOldestStore() {
        NetworkCache cache = new NetworkCache("TEST_CACHE", 400, 2);
        cache.open();
        cache.write("tile-a", new byte[] {7, 8, 9}, 1);
        // Rewriting a key replaces its bytes, so the reopened cache reads {5}.
        cache.write("tile-a", new byte[] {5}, 1);
        cache.close();

        // a new run reads what the last one stored
        cache = new NetworkCache("TEST_CACHE", 400, 2);
        cache.open();
        assertTrue(cache.isValid("tile-a", 1));
        assertArrayEquals(new byte[] {5}, cache.read("tile-a"));

        // filling both stores empties the oldest one: its tiles are gone, the newest are kept
        for (int i = 0; i < 5; i++) {
            cache.write("tile-" + i, new byte[150], 1);
        }
        assertFalse(cache.isValid("tile-a", 1));
        assertNull(cache.read("tile-a"));
        assertTrue(cache.isValid("tile-4", 1));
        assertEquals(150, cache.read("tile-4").length);
        cache.close();
    }

    @Test
    public void eventQueueRunsFirstLaneFirstKeepsWhatCameBeforeItStartedAndSurvivesAFailingJob()
        throws Exception {
        final Vector ran = new Vector();
        // Jobs posted before startProcessing wait; lane 0 is taken first, then lane 1 in post
        // order, and the throwing job does not stop the ones after it.
        EventQueue queue = new EventQueue();
        queue.post(new Recorder(ran, "later"), 1);
        queue.post(new Recorder(ran, "first"), 0);
        queue.post(new Job() {
            public void run() {
                throw new IllegalStateException("job fails");
            }
        }, 1);
        queue.post(new Recorder(ran, "after failure"), 1);
        queue.startProcessing();
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return ran.size() == 3;
            }
        }));
        assertEquals("first", ran.elementAt(0));
        assertEquals("later", ran.elementAt(1));
        assertEquals("after failure", ran.elementAt(2));
        // Stops the worker so it does not outlive the test.
        queue.stopProcessing();
    }

    /**
     * Appends its name to the shared vector when run, making execution order visible.
     */
    static final class Recorder implements Job {
        final Vector ran;
        final String name;

        Recorder(Vector ran, String name) {
            this.ran = ran;
            this.name = name;
        }

        public void run() {
            ran.addElement(name);
        }
    }
}
