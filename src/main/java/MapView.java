import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements the top level map component, with UI calls for user interaction.
 */
public class MapView implements ItemSource {
    /**
     * Width of the viewport
     */
    public int width;
    /**
     * Height of the viewport
     */
    public int height;
    /**
     * Used for centering tiles on the viewport
     */
    private int halfWidth;
    /**
     * Used for centering tiles on the viewport
     */
    private int halfHeight;
    /**
     * Horizontal position of the viewport on the screen
     */
    private int offsetX;
    /**
     * Vertical position of the viewport on the screen
     */
    private int offsetY;
    /**
     * The center of the viewport.
     */
    public GridCell center;
    /**
     * X position of the top-left corner of the tile grid
     */
    private int gridOriginX;
    /**
     * Y position of the top-left corner of the tile grid
     */
    private int gridOriginY;
    /**
     * Number of columns in the tile grid
     */
    private int columns;
    /**
     * Number of rows in the tile grid
     */
    private int rows;
    /**
     * The viewport crosshair.
     */
    public Crosshair crosshair;
    /**
     * Map projection
     */
    public MapSource projection;
    /**
     * Notified of the visible region and zoom level after position changes.
     */
    private SpriteGroup positionListener;
    /**
     * The tile storage.
     */
    public Storage tileProvider;
    /**
     * The main application event queue.
     */
    private final EventQueue eventQueue;
    /**
     * Cache of loaded tiles.
     */
    public TileCache tileCache;
    /**
     * Notified whenever a repaint is requested
     */
    public RouteOverlay viewListener;
    /**
     * Listens for selection of overlays and label events.
     */
    public RouteOverlay selectionListener;
    /**
     * The off-screen back buffer.
     */
    private BackBuffer backBuffer;
    /**
     * X offset from the last repaint
     */
    private int pendingDx;
    /**
     * Y offset from the last repaint
     */
    private int pendingDy;
    /**
     * Buffer image
     */
    private Image frameImage;
    /**
     * Buffer graphics
     */
    private Graphics frameGraphics;
    /**
     * Current shift buffer image
     */
    private Image shiftImage;
    /**
     * Current shift buffer graphics
     */
    private Graphics shiftGraphics;
    /**
     * Current reference point for the shift buffer
     */
    private int anchorX;
    /**
     *
     * Current reference point for the shift buffer
     */
    private int anchorY;
    /**
     * List of overlay elements that would be drawn on the viewport
     */
    private final Vector overlays = new Vector();
    /**
     * Current overlay with the label visible.
     */
    private MapItem selectedOverlay;

    /**
     * These instance variables keep track of position offsets.
     */
    private int pressX = -1;
    /**
     * These instance variables keep track of position offsets.
     */
    private int pressY = -1;
    /**
     * These instance variables keep track of position offsets.
     */
    private int dragDistX = 0;
    /**
     * These instance variables keep track of position offsets.
     */
    private int dragDistY = 0;
    /**
     * These instance variables keep track of position offsets.
     */
    private boolean dragging;

    /**
     * Manages the drawing and hit-testing of control icons on the screen.
     */
    private ImageGroup gestureController;
    /**
     * Background animator thread.
     */
    private Animator animator;
    /**
     * Tiles waiting to be loaded.
     */
    private final Vector pendingTiles = new Vector();
    /**
     * Schedules refresh tasks programmatically.
     */
    private final Timer timer;
    /**
     * Currently posted refresh task.
     */
    private RefreshTask refreshTask;
    /**
     * Delayed tile loading task.
     */
    private LoadTask loadTask;
    /**
     * Zoom animation overlay.
     */
    private Paintable zoomAnimation;
    /**
     * Currently posted zoom animation task.
     */
    private AnimationTask animationTask;
    /**
     * Fetches the queued tiles.
     */
    private final Callback tileFetcher;
    /**
     * Time of the latest paint operation.
     */
    private long lastRepaintTime;
    /**
     * Keeps track of the status of the license check.
     */
    private LicenseState licenseState;
    /**
     * Whether all tiles for the viewport have been loaded.
     */
    private boolean allTilesReady;
    /**
     * Time used to count down the animation state.
     */
    private long animationStartTime;
    /**
     * The set of rectangles that needs to be repainted.
     */
    private final Vector dirtyRects;
    /**
     * The default font for drawing overlay labels.
     */
    private final Font font;
    /**
     * User location layer.
     */
    private LocationTracker mapLayer;
    /**
     * Tile layers of the current projection.
     */
    private Script tileLayers;
    /**
     * The splash screen.  This is only created once in the constructor.
     */
    private SplashScreen splashScreen;
    /**
     * Whether we're currently in a draw operation.  Useful for avoiding collisions between drawing and other events.
     */
    private boolean drawing;
    /**
     * The boundaries of the range where tiles can be retrieved.
     */
    private BoundingBox visibleBounds;
    /**
     * Whether the MapView has started up.
     */
    public boolean started;
    /**
     * Current location at start.
     */
    private final GeoPoint2 startLocation;
    /**
     * Initial zoom level.
     */
    private final int initialZoom;
    /**
     * Handler registered with the event queue on startup.
     */
    public Handler handler;
    /**
     * Whether dragging the map clears the current selection
     */
    private boolean draggable;
    /**
     * Minimum number of pixels a pointer has to move to take a drag action
     */
    private int dragThreshold = 5;

    static {
        // Unused direction offsets
        int[][] offsets = {
            {
                0, -1
            },
            {
                0, 1
            },
            {
                -1, 0
            },
            {
                1, 0
            }
        };
    }

    /**
     * Create a MapView with the included UI panel and geographic position.
     *
     * @param json      Passed to the splash screen
     * @param shared    Passed to the splash screen
     * @param state     Passed to the splash screen
     * @param width     Width of the UI panel
     * @param height    Height of the UI panel
     * @param location  Initial position on the Earth's surface
     * @param zoomLevel Initial zoom level
     */
    public MapView(String json, String shared, String state, int width, int height, GeoPoint2 location, int zoomLevel) {
        licenseState = LicenseState.INITIAL;
        dirtyRects = new Vector();
        font = Font.getDefaultFont();
        this.width = width;
        this.height = height;
        halfWidth = width / 2;
        halfHeight = height / 2;
        offsetX = 0;
        offsetY = 0;
        eventQueue = ResourceManager.getInstance().getEventQueue();
        tileFetcher = new Callback(eventQueue);
        timer = new Timer();
        startLocation = location;
        initialZoom = zoomLevel;
        splashScreen = new SplashScreen(this, json, state, shared);
    }

    /**
     * Create the tile cache, sized for the tiles covering the viewport plus a border.
     */
    private void createTileCache() {
        // Largest number of tiles a viewport can straddle. With 240x320 and 256 px tiles: (2 + 0)
        // * (2 + 1) = 6 tiles.
        tileCache = new TileCache((2 + (width - 2) / projection.getTileSize()) * (2 + (height - 2) / projection.getTileSize()));
    }

    /**
     * Initialize UI elements and services.
     */
    public void initialize() {
        // Runs its setup only once while started.
        if (started) {
            return;
        }
        // Needs projection set, so setProjection must come first. Later steps read center.z.
        ensureLocation();
        backBuffer = new BackBuffer(2, width, height);
        frameImage = Image.createImage(width, height);
        frameGraphics = frameImage.getGraphics();
        shiftImage = Image.createImage(width, height);
        shiftGraphics = shiftImage.getGraphics();
        // queueTile reads visibleBounds, so it must be set before loadVisibleTiles.
        visibleBounds = projection.getPixelBounds(center.z);

        if (tileProvider != null) {
            tileProvider.open();
            eventQueue.addStorage(tileProvider);
        }

        if (handler != null) {
            eventQueue.addHandler(handler);
        }

        // Storage and handler are registered before processing starts.
        eventQueue.startProcessing();
        relayoutOverlays(overlays);
        // loadVisibleTiles uses the grid origin, columns and rows computed here.
        updateTileGrid();
        loadVisibleTiles();

        // tileLayers must already exist, which applyProjection ensures. Nulling splashScreen keeps
        // it from being posted again.
        if (tileLayers.isReady() && splashScreen != null) {
            eventQueue.post(splashScreen, 0);
            splashScreen = null;
        }

        // Reapplied so the animation gets the current projection's zoom range.
        setAnimation(zoomAnimation);
        started = true;
    }

    /**
     * Set the current location to startLocation.
     */
    public final void ensureLocation() {
        if (center == null) {
            center = projection.geoToPixel(startLocation.toGeoPoint(), clampZoom(initialZoom, projection));
        }
    }

    /**
     * Resize the MapView.
     *
     * @param width  New width
     * @param height New height
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        halfWidth = width / 2;
        halfHeight = height / 2;
        // resetDirtyRects reads center, so center must be set before resizing.
        resetDirtyRects();
        createTileCache();

        // Buffers exist only after initialize. Before that, only the sizes are recorded.
        if (backBuffer != null) {
            backBuffer.resize(width, height);
            shiftImage = GeoMath.resizeImage(width, height, shiftImage);
            shiftGraphics = shiftImage.getGraphics();
            frameImage = GeoMath.resizeImage(width, height, frameImage);
            frameGraphics = frameImage.getGraphics();
            updateTileGrid();
            loadVisibleTiles();
        }
    }

    /**
     * Create a dirty rectangle that is the size of the viewport.
     */
    private void resetDirtyRects() {
        // Replaces pending rectangles with the whole viewport in map pixels at the current zoom.
        dirtyRects.setSize(0);
        dirtyRects.addElement(new Rect(center.x - halfWidth, center.y - halfHeight, width, height));
    }

    /**
     * Pan to the given location and zoom level.
     *
     * @param x Latitude
     * @param y Longitude
     * @param z Zoom level
     */
    public final void centerOn(double x, double y, int z) {
        setCenterZoom(new GeoPoint2(x, y), z);
    }

    /**
     * Pan to the given location and zoom level.
     *
     * @param location Latitude and Longitude pair
     * @param zoom     Zoom level
     */
    public final void setCenterZoom(GeoPoint2 location, int zoom) {
        // A null location leaves the view unchanged.
        if (location == null) {
            return;
        }
        int clampedZoom = clampZoom(zoom, projection);
        center = projection.geoToPixel(location.toGeoPoint(), clampedZoom);
        // Tile range must match the new zoom before tiles are queued.
        visibleBounds = projection.getPixelBounds(center.z);
        relayoutOverlays(overlays);
        resetDirtyRects();
        updateTileGrid();
        loadVisibleTiles();
        requestRepaint();
    }

    /**
     * Ensure that the new zoom level is within the boundaries of the current projection.
     *
     * @param z    Intended new zoom level
     * @param proj Projection
     * @return Adjusted zoom level
     */
    private static int clampZoom(int z, MapSource proj) {
        // Accepted range is getMinZoom() to getMaxZoom() inclusive. With getMinZoom() 2 and
        // getMaxZoom() 17, 20 becomes 17 and 1 becomes 2.
        if (z >= proj.getMinZoom() && z <= proj.getMaxZoom()) {
            return z;
        }
        if (z > proj.getMaxZoom()) {
            return proj.getMaxZoom();
        }
        return proj.getMinZoom();
    }

    /**
     * Repaint the MapView
     *
     * @param g Graphics context
     */
    public final void paint(Graphics g) {
        paint(g, offsetX, offsetY);
    }

    /**
     * Repaint the MapView with an offset.
     *
     * @param g Graphics context
     * @param x Horizontal offset
     * @param y Vertical offset
     */
    public final void paint(Graphics g, int x, int y) {
        // With an invalid license, only the message is drawn, centred on white. Negative offsets
        // are clamped to 0, so long messages start at the left edge.
        if (!licenseState.isValid()) {
            g.setClip(x, y, width, height);
            g.setColor(0xffffff);
            g.fillRect(x, y, width, height);
            Font font3 = Font.getDefaultFont();
            int x2 = (width - font3.stringWidth(licenseState.message)) / 2;
            int y2 = (height - font3.getHeight()) / 2;
            g.setColor(0xff0000);
            g.drawString(licenseState.message, x2 > 0 ? x2 : 0, y2 > 0 ? y2 : 0, 0x14);
            return;
        }
        // Composed off-screen, then copied once, clipped to the viewport at (x, y). 0x14 is
        // TOP|LEFT.
        paintContent(frameGraphics);
        g.setClip(x, y, width, height);
        g.drawImage(frameImage, x, y, 0x14);
    }

    /**
     * Render the overlays over the map tiles.
     *
     * @param g Graphics context
     */
    private void paintContent(Graphics g) {
        // Set while painting so pan() ignores input instead of moving the centre mid-frame.
        drawing = true;
        g.setClip(0, 0, width, height);
        // Must run before the overlays. It swaps the buffers and returns the dirty rectangle that
        // clips overlay drawing.
        Rect clippingRect = renderFrame(backBuffer);
        MapItem topSelection;
        if (crosshair != null) {
            MapItem overlay = findOverlayAt(overlays);
            topSelection = overlay;
            // Rectangles added here land in dirtyRects after renderFrame drained it, so they are
            // repainted next frame.
            switchSelection(selectedOverlay, overlay);
        } else {
            topSelection = selectedOverlay;
        }
        drawOverlays(backBuffer, overlays, clippingRect, topSelection);
        g.drawImage(backBuffer.getImage(), 0, 0, 0x14);
        // Projection name anchored BOTTOM|RIGHT (40) at the viewport's bottom-right corner.
        drawLabel(g, projection.getName(), width - 1, height - 1);
        g.setClip(0, 0, width, height);
        if (mapLayer != null) {
            mapLayer.getMarker().draw(g, center, halfWidth, halfHeight);
        }
        if (crosshair != null) {
            crosshair.paint(g, width / 2, height / 2);
        }
        if (gestureController != null) {
            gestureController.paint(g, width, height);
        }
        if (zoomAnimation != null && zoomAnimation.isEnabled()) {
            zoomAnimation.paint(g, center.z, width);
        }
        if (selectedOverlay != null) {
            g.setClip(0, 0, width, height);
            selectedOverlay.drawLabel(g, center, width, height);
        }
        drawing = false;
    }

    /**
     * Test whether the root overlay contains the crosshair pixel and return it.
     *
     * @param overlays Root overlay list being drawn on the screen
     * @return Overlay that contains the center of the viewport, or null if none do..
     */
    private MapItem findOverlayAt(Vector overlays) {
        if (crosshair != null && started && center != null) {
            MapItem top = null;
            // Among overlays containing the point, the smallest getTileOffset wins. On ties the
            // earlier one in the list stays.
            int minSize = Integer.MAX_VALUE;
            for (int i = 0; i < overlays.size(); i++) {
                MapElement element = (MapElement) overlays.elementAt(i);
                if (element instanceof MapItem) {
                    MapItem overlay = (MapItem) element;
                    GeoPoint classify = crosshair.getOffset(width, height);
                    // The crosshair offset is in viewport pixels, so the viewport top-left is
                    // added to get map pixels. lon is used as x and lat as y.
                    GridCell p = new GridCell((center.x - halfWidth) + classify.lon, (center.y - halfHeight) + classify.lat, center.z);
                    if (overlay.containsPoint(p) && overlay.getTileOffset(p) < minSize) {
                        top = overlay;
                        minSize = overlay.getTileOffset(p);
                    }
                }
            }

            return top;
        }
        return null;
    }

    /**
     * Draw overlays on the screen.
     *
     * @param buffer Buffer to which the visible overlays are to be drawn
     * @param items  Root item list
     * @param rect   Clipping rectangle
     * @param active Overlay that overlaps the crosshair point, Or null if none overlap.
     */
    private void drawOverlays(BackBuffer buffer, Vector items, Rect rect, MapItem active) {
        if (started && center != null) {
            Graphics graphics = buffer.getFrontGraphics();
            Rect r2 = GeoMath.toViewport(rect, center.x - halfWidth, center.y - halfHeight, width, height);
            for (int i = 0; i < items.size(); i++) {
                MapElement element = (MapElement) items.elementAt(i);
                if (!element.hitTest(rect.x, rect.y, rect.width, rect.height, center.z)) {
                    continue;
                }
                graphics.setClip(r2.x, r2.y, r2.width, r2.height);
                element.draw(graphics, center, halfWidth, halfHeight, rect);
            }

            // The active overlay is drawn again last, with the clip reset to the whole viewport,
            // so it appears on top.
            if (active != null && (active instanceof MapItem)) {
                graphics.setClip(0, 0, width, height);
                active.draw(graphics, center, halfWidth, halfHeight, rect);
            }
            // Selection bookkeeping below runs only in crosshair mode. Without a crosshair,
            // selection changes through taps.
            if (crosshair == null) {
                return;
            }
            // The old selection is dismissed, and a newly covered overlay gets onSuspend.
            if (selectedOverlay != null && selectedOverlay != active && selectionListener != null) {
                selectionListener.onDismiss();
            }
            if (selectedOverlay != active && active != null && selectionListener != null) {
                selectionListener.onSuspend();
            }
            selectedOverlay = active;
            return;
        }
    }

    /**
     * Draw text on the canvas with a white outline.
     *
     * @param g Graphics context
     * @param s Text string to render
     * @param x Horizontal anchor position on the canvas
     * @param y Vertical anchor position on the canvas
     */
    private void drawLabel(Graphics g, String s, int x, int y) {
        g.setFont(font);
        g.setColor(0xffffff);
        // A white copy one pixel up-left under the black text gives the outline. Anchor 40 is
        // BOTTOM|RIGHT, so (x, y) is the text's bottom-right corner.
        g.drawString(s, x - 1, y - 1, 40);
        g.setColor(0);
        g.drawString(s, x, y, 40);
    }

    /**
     * Prepare the off-screen buffer for painting.
     *
     * @param backBuffer Off-screen buffer
     * @return Bounding rectangle for the current paint cycle
     */
    public final Rect renderFrame(BackBuffer backBuffer) {
        Graphics g = backBuffer.getBackGraphics();
        g.setClip(0, 0, width, height);

        if (pendingDx != 0) {
            // pendingDx has the opposite sign of the pan, so the newly exposed strip sits on the
            // side the map moved away from. With halfWidth 120 and pendingDx -10, the strip starts
            // 110 px right of the centre and is 11 px wide.
            dirtyRects.addElement(new Rect(center.x + (pendingDx < 0 ? halfWidth + pendingDx : -halfWidth), center.y - halfHeight, Math.abs(pendingDx) + 1, height));
        }

        if (pendingDy != 0) {
            dirtyRects.addElement(new Rect(center.x - halfWidth, center.y + (pendingDy < 0 ? halfHeight + pendingDy : -halfHeight), width, Math.abs(pendingDy) + 1));
        }

        // Reuses the previous image shifted by the pending pan. Only the strips added above and
        // other dirty rectangles need redrawing.
        g.drawImage(backBuffer.getImage(), pendingDx, pendingDy, 20);
        // Cleared here so each pan offset is applied to exactly one frame.
        pendingDx = 0;
        pendingDy = 0;
        Rect[] rects;
        // Taken and cleared under the Vector's own lock, so a rectangle that a loader thread adds
        // meanwhile goes to this frame or the next one, not lost in between.
        synchronized (dirtyRects) {
            rects = new Rect[dirtyRects.size()];
            try {
                dirtyRects.copyInto(rects);
            } catch (IndexOutOfBoundsException e) {
                Log.warn("Copy again: " + e.getMessage());
                rects = new Rect[0];
            }
            dirtyRects.setSize(0);
        }
        Rect rect = unionRect(rects);
        // Converts the union from map pixels to viewport pixels. A rectangle starting at the
        // viewport's left edge gives x = 0.
        int x = (rect.x - center.x) + halfWidth;
        int y = (rect.y - center.y) + halfHeight;
        g.setClip(x, y, rect.width, rect.height);
        g.setColor(0xffffff);
        g.fillRect(x, y, rect.width, rect.height);
        int tileSize = projection.getTileSize();
        // shiftImage holds the scaled previous frame, anchored at map pixel (anchorX, anchorY). It
        // is drawn under the tiles so missing tiles show the old view instead of white.
        if (GeoMath.intersects(anchorX, anchorY, width, height, rect.x, rect.y, rect.width, rect.height)) {
            g.drawImage(shiftImage, -((center.x - halfWidth) - anchorX), -((center.y - halfHeight) - anchorY), 20);
        }
        boolean flag = true;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                Tile tile = new Tile(gridOriginX + i * tileSize, gridOriginY + j * tileSize, center.z, projection, this);
                // flag ends false if any grid tile is missing from the cache.
                flag &= drawTile(g, tile, center, rect);
            }

        }

        // The freshly drawn buffer becomes the one returned by getImage for overlays and the
        // screen.
        backBuffer.swap();
        allTilesReady = flag;
        return rect;
    }

    /**
     * Return the rectangle that is the union of all the rectangles in the array.
     *
     * @param rects Rectangle array
     * @return Final rectangle that contains all the rectangles in the array
     */
    public static Rect unionRect(Rect rects[]) {
        Rect result = new Rect(0, 0, 0, 0);
        for (int i = 0; i < rects.length; i++) {
            Rect arg = rects[i];
            if (i == 0) {
                result = arg;
            } else {
                result = GeoMath.union(result, arg);
            }
        }

        return result;
    }

    /**
     * Draw a map tile on the canvas at a given position.
     *
     * @param g   Graphics context
     * @param t   Tile to be drawn
     * @param c   Center of the viewport
     * @param clippingRect Part of the tile that will be drawn
     * @return true if the tile is in the cache
     */
    private boolean drawTile(Graphics g, Tile t, GridCell c, Rect clippingRect) {
        int x = -1;
        // On a cache miss with the tile in storage, it is read now and cached. Returns true
        // whenever the tile is cached, even outside the clip, which drives allTilesReady.
        if ((x = tileCache.indexOf(t)) < 0 && tileProvider.isValid(t.getDescription(), 1)) {
            byte map[] = tileProvider.read(t.getDescription());
            t.setData(new byte[][] {map});
            x = tileCache.put(t, center, projection, halfWidth, halfHeight, false);
        }
        if (x >= 0 && GeoMath.intersects(t.tileX, t.tileY, projection.getTileSize(), projection.getTileSize(), clippingRect.x, clippingRect.y, clippingRect.width, clippingRect.height)) {
            tileCache.draw(g, x, c, halfWidth, halfHeight);
        }
        if (x < 0) {
            return false;
        }
        return true;
    }

    /**
     * Return the current lat/lon position.
     *
     * @return Geographic location, or null if not available
     */
    public final GeoPoint2 getCenterLocation() {
        if (projection == null || center == null) {
            return null;
        } else {
            return projection.pixelToGeo(center).toLatLon();
        }
    }

    /**
     * Zoom in one step.
     */
    public final void zoomIn() {
        // getMaxZoom is the highest level zoomIn can reach.
        if (center.z == projection.getMaxZoom()) {
            return;
        }
        // Renders the current view fully first so the frame scaled in changeZoom is complete.
        renderToBuffer();
        GridCell p = projection.shiftPixel(center, 1);
        center = p;
        visibleBounds = projection.getPixelBounds(center.z);
        changeZoom(-1, true);
    }

    /**
     * Zoom out one step.
     */
    public final void zoomOut() {
        // getMinZoom is the lowest level zoomOut can reach.
        if (center.z == projection.getMinZoom()) {
            return;
        }
        renderToBuffer();
        GridCell p = projection.shiftPixel(center, -1);
        center = p;
        visibleBounds = projection.getPixelBounds(center.z);
        changeZoom(1, true);
    }

    /**
     * Set the map at a particular zoom level and update the tiles.
     *
     * @param dz    Zoom change; the current frame is scaled by its size
     * @param flush Whether to schedule tile loading and the zoom animation
     */
    private void changeZoom(int dz, boolean flush) {
        // Cancels any press in progress so the next drag does not pan from a point taken at the
        // old zoom.
        pressX = pressY = -1;
        resetDirtyRects();

        final int steps = dz > 0 ? dz : -dz;
        final Image map = backBuffer.getImage();
        // When zooming out, the scaled frame shrinks by 2^dz, e.g. 240x320 with dz 1 becomes
        // 120x160 and is centred at (60, 80). When zooming in, the original size is used, so the
        // offsets are 0.
        final int scaledWidth = dz > 0 ? map.getWidth() >> steps : map.getWidth();
        final int scaledHeight = dz > 0 ? map.getHeight() >> steps : map.getHeight();
        final Image target = dz > 0 ? TileScaler.scaleDown(map, steps) : TileScaler.scaleUp(map, steps);
        // The anchor is the new viewport top-left in map pixels, so renderFrame places the shift
        // image exactly over the viewport.
        anchorX = center.x - halfWidth;
        anchorY = center.y - halfHeight;
        // Cleared to white so the area around a shrunk frame is blank.
        shiftGraphics.setClip(0, 0, shiftImage.getWidth(), shiftImage.getHeight());
        shiftGraphics.setColor(0xffffff);
        shiftGraphics.fillRect(0, 0, shiftImage.getWidth(), shiftImage.getHeight());

        // Skipped when the shift reduces a dimension to zero, e.g. 240 >> 8.
        if (scaledWidth > 0 && scaledHeight > 0) {
            shiftGraphics.drawImage(target, (shiftImage.getWidth() - scaledWidth) / 2, (shiftImage.getHeight() - scaledHeight) / 2, 20);
        }

        updateTileGrid();

        // The delayed load is scheduled once. onLoadTaskDone clears loadTask so a later zoom can
        // schedule another.
        if (loadTask == null && flush) {
            loadTask = new LoadTask(tileFetcher, this);
            timer.schedule(loadTask, 1000L);
        }

        loadVisibleTiles();
        relayoutOverlays(overlays);
        allTilesReady = allTilesLoaded();
        // A new animation starts only if none is pending, after at least 100 ms.
        if (flush && zoomAnimation != null && animationTask == null) {
            animationStartTime = System.currentTimeMillis();
            zoomAnimation.setEnabled(true);
            timer.schedule(new AnimationTask(this), Math.max(zoomAnimation.getDisplayTime(), 100L));
        }

        if (mapLayer != null) {
            mapLayer.getMarker().refresh();
        }

        requestRepaint();
        notifyPositionChanged();
    }

    /**
     * Operation used acquire all tiles for the current viewport without painting to the screen.
     */
    private void renderToBuffer() {
        resetDirtyRects();
        renderFrame(backBuffer);
    }

    /**
     * Notify external center/zoom listeners that a change has taken place.
     */
    private void notifyPositionChanged() {
        if (positionListener != null && projection != null && center != null) {
            positionListener.setFrame(getVisibleRegion(), center.z);
        }
    }

    /**
     * Scroll the map.
     *
     * @param dx Horizontal offset
     * @param dy Vertical offset
     */
    public final void pan(int dx, int dy) {
        if (drawing) {
            return;
        }
        // Content moves opposite to the centre. pan(10, 0) moves the centre 10 px right and makes
        // the next frame shift the old image 10 px left.
        pendingDx -= dx;
        pendingDy -= dy;
        center.x += dx;
        center.y += dy;
        updateTileGrid();
        loadVisibleTiles();
        requestRepaint();
    }

    /**
     * Handle gesture.
     *
     * @param x horizontal position
     * @param y vertical position
     */
    public final void drag(int x, int y) {
        int px = x - offsetX;
        int py = y - offsetY;
        // Adds the movement since the last pointer event in viewport pixels, accumulated over the
        // whole gesture.
        dragDistX += Math.abs((pressX - x) - offsetX);
        dragDistY += Math.abs((pressY - y) - offsetY);
        // Drags over the visible label of the selection are ignored.
        if (selectedOverlay != null && selectedOverlay.isLabelVisible(center, width, height, px, py)) {
            return;
        }
        // Strictly over the threshold, and only when draggable, the drag clears the selection.
        if (dragDistX + dragDistY > dragThreshold && draggable) {
            switchSelection(selectedOverlay, null);
            selectedOverlay = null;
        }
        // At the threshold or beyond, the map pans by the previous minus the current point, so it
        // follows the pointer, unless the pointer is over a control.
        if (dragDistX + dragDistY >= dragThreshold && (gestureController == null || (gestureController != null && gestureController.hitTest(px, py) == -1))) {
            pan(pressX - px, pressY - py);
        }
        dragging = true;
        // Stored every move so the next delta is relative to this point.
        pressX = px;
        pressY = py;
    }

    /**
     * Set up for a gesture event.
     *
     * @param x horizontal position
     * @param y vertical position
     */
    public final void beginDrag(int x, int y) {
        dragDistX = 0;
        dragDistY = 0;
        int px = x - offsetX;
        int py = y - offsetY;
        if (gestureController != null) {
            // The result is unused. Control taps are decided in endDrag.
            gestureController.hitTest(px, py);
        }
        pressX = px;
        pressY = py;
    }

    /**
     * Terminate a gesture event.
     *
     * @param x cursor horizontal position
     * @param y cursor vertical position
     */
    public final void endDrag(int x, int y) {
        int px = x - offsetX;
        int py = y - offsetY;
        // Controls take precedence over drags and taps. Index 0 zooms in, 1 zooms out, and other
        // indices do nothing.
        int res = hitControl(px, py);
        if (res != -1) {
            switch (res) {
                case 0:
                    zoomIn();
                    break;
                case 1:
                    zoomOut();
                    break;
            }


        } else if (dragging && dragDistX + dragDistY >= dragThreshold) {
            dragging = false;
            notifyPositionChanged();
        } else {
            dragging = false;
            handleTap(px, py, overlays);
        }
        // -1 marks that no press is in progress.
        pressX = pressY = -1;
    }

    /**
     * Test whether the pointer passed in as parameters hits on one of the control icons.
     *
     * @param x Horizontal position
     * @param y Vertical position
     * @return Index of the control touched, or -1 if none is touched
     */
    private int hitControl(int x, int y) {
        int index;
        if (gestureController == null) {
            index = -1;
        } else if (selectedOverlay != null && selectedOverlay.isLabelVisible(center, width, height, x, y)) {
            index = -1;
        } else {
            index = gestureController.hitTest(x, y);
        }
        return index;
    }

    /**
     * Process the tap event.
     *
     * @param px     Horizontal position
     * @param py     Vertical position
     * @param overlays Root overlay list
     */
    private void handleTap(int px, int py, Vector overlays) {
        // Tap position converted to map pixels at the current zoom.
        GridCell p = new GridCell((center.x - halfWidth) + px, (center.y - halfHeight) + py, center.z);
        // Tapping the visible label of the current selection reopens it and re-lays out the label
        // without selecting again.
        if (overlayContains(selectedOverlay, px, py)) {
            if (selectionListener != null) {
                selectionListener.onResume();
            }
            selectedOverlay.layoutLabel(center, width, height, px, py);
            requestRepaint();
            return;
        }
        MapItem newOverlay = null;
        int minSize = Integer.MAX_VALUE;
        for (int i = 0; i < overlays.size(); i++) {
            MapElement element = (MapElement) overlays.elementAt(i);
            if (!(element instanceof MapItem)) {
                continue;
            }
            MapItem overlay = (MapItem) element;
            if (overlay.containsPoint(p) && overlay.getTileOffset(p) < minSize) {
                newOverlay = overlay;
                minSize = overlay.getTileOffset(p);
            }
        }

        MapItem previous = selectedOverlay;
        selectedOverlay = newOverlay;
        switchSelection(previous, newOverlay);
        if (selectionListener != null) {
            updateCursor(previous, newOverlay);
        }
        GeoPoint l = null;
        if (selectedOverlay != null) {
            l = selectedOverlay.labelAt(center, width, height);
        }
        // labelAt gives the offset needed to bring the label on screen, with lon as x and lat as
        // y.
        if (l != null) {
            pan(l.lon, l.lat);
        }
        if (newOverlay == null && viewListener != null) {
            projection.pixelToGeo(p).toLatLon();
        }
        requestRepaint();
    }

    /**
     * Keep track of the currently selected overlay and mark both overlays for repainting.
     *
     * @param oldOverlay Old overlay
     * @param newOverlay New overlay
     */
    private void switchSelection(MapItem oldOverlay, MapItem newOverlay) {
        if (oldOverlay != null) {
            // Bounds at the current zoom are marked dirty so the highlight change is repainted.
            dirtyRects.addElement(oldOverlay.getBounds(center.z));
            oldOverlay.highlighted = false;
        }
        if (newOverlay != null) {
            dirtyRects.addElement(newOverlay.getBounds(center.z));
            newOverlay.highlighted = true;
        }
    }

    /**
     * Test whether the given point hits the visible label of the overlay.
     */
    private boolean overlayContains(MapItem overlay, int px, int py) {
        if (overlay == null) {
            return false;
        }
        return overlay.isLabelVisible(center, width, height, px, py);
    }

    /**
     * Notify the selection listener of a selection change.
     *
     * @param oldOverlay Old overlay element
     * @param newOverlay New overlay element
     */
    private void updateCursor(MapItem oldOverlay, MapItem newOverlay) {
        // Same overlay resumes, a replaced or cleared one is dismissed, and a new one from none is
        // suspended.
        if (oldOverlay != null && oldOverlay == newOverlay) {
            selectionListener.onResume();
        } else if (oldOverlay != null && oldOverlay != newOverlay) {
            selectionListener.onDismiss();
        } else if (oldOverlay != newOverlay && newOverlay != null) {
            selectionListener.onSuspend();
        }
    }

    /**
     * Recompute the tile grid covering the viewport.
     */
    private void updateTileGrid() {
        if (center == null) {
            return;
        }

        int tileSize = projection.getTileSize();
        int localX = center.x - halfWidth;
        int localY = center.y - halfHeight;
        // Remainder of the viewport's left edge within its tile, kept non-negative for negative
        // map coordinates. With a tile size of 256, -10 gives 246 and 300 gives 44.
        int rx = localX >= 0 ? localX % tileSize : tileSize - ((-localX) % tileSize);
        int ry = localY >= 0 ? localY % tileSize : tileSize - ((-localY) % tileSize);
        // One column for each full tile across the viewport plus its offset, plus one for the
        // partial tile. With width 240, rx 44 and tile 256: (240 + 44) / 256 + 1 = 2 columns.
        int columns = ((width + rx) / tileSize) + 1;
        int rows = ((height + ry) / tileSize) + 1;
        gridOriginX = localX;
        gridOriginY = localY;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Queue all visible tiles for loading.
     */
    private void loadVisibleTiles() {
        int tilesize = projection.getTileSize();
        // Queues tiles outward from the grid centre. i is the step distance from the centre cell,
        // j the column step and k the row step, and each step is mirrored into four quadrants.
        // Near tiles come first because pollTile takes from the front of the queue. With 2 columns
        // and 3 rows, i = 0 queues (1,1), (1,0), (0,1) and (0,0).
        for (int i = 0; i <= (columns >> 1) + (rows >> 1); i++) {
            int jmin = Math.max(0, i - (rows >> 1));
            for (int j = jmin; j <= columns >> 1; j++) {
                int k = i - j;
                if (k < 0 || k > (rows >> 1)) {
                    continue;
                }
                int px = (columns >> 1) - j - 1;
                int py = (rows >> 1) - k - 1;
                int nx = (columns >> 1) + j;
                int ny = (rows >> 1) + k;
                if (nx < columns && ny < rows) {
                    queueTile(new Tile(gridOriginX + nx * tilesize, gridOriginY + ny * tilesize, center.z, projection, this));
                }
                if (nx < columns && py >= 0) {
                    queueTile(new Tile(gridOriginX + nx * tilesize, gridOriginY + py * tilesize, center.z, projection, this));
                }
                if (px >= 0 && ny < rows) {
                    queueTile(new Tile(gridOriginX + px * tilesize, gridOriginY + ny * tilesize, center.z, projection, this));
                }
                if (px >= 0 && py >= 0) {
                    queueTile(new Tile(gridOriginX + px * tilesize, gridOriginY + py * tilesize, center.z, projection, this));
                }
            }
        }

        // Fetches at once only when no delayed LoadTask is pending. While one is scheduled, the
        // queue waits for it, so several quick zoom steps share one load.
        if (pendingTiles.size() > 0 && loadTask == null) {
            tileFetcher.request(this);
        }
    }

    /**
     * Queue a tile for loading if it is not in the cache.
     *
     * @param tile Tile to be queued
     */
    private void queueTile(Tile tile) {
        // Tiles outside the projection's range for this zoom are never queued.
        if (!visibleBounds.contains(tile.tileX, tile.tileY)) {
            return;
        }
        // Same lock as the storage write in placeTile, so the storage check and enqueue cannot
        // interleave with a write. A tile is queued only if it is not cached, not stored and not
        // already queued, by equals.
        synchronized (tileProvider) {
            if (tileCache.indexOf(tile) < 0 && !tileProvider.isValid(tile.getDescription(), 1) && !pendingTiles.contains(tile)) {
                pendingTiles.addElement(tile);
            }
        }
    }

    /**
     * Get the first tile from the queue.
     *
     * @return Tile object, or null if none is available
     */
    public final Tile next() {
        return pollTile(pendingTiles);
    }

    /**
     * Check whether there are tiles in the queue.
     *
     * @return true if the queue is not empty, false otherwise
     */
    public final boolean hasMore() {
        if (pendingTiles.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return an array with the queued tiles that are still needed, then flush the queue.
     *
     * @return Array of tile objects
     */
    public final Tile[] nextBatch() {
        Vector tiles = new Vector();
        for (int i = 0; i < pendingTiles.size(); i++) {
            Tile tile = (Tile) pendingTiles.elementAt(i);
            // Tiles no longer matching the view are dropped. The queue is cleared either way, and
            // an empty array is returned rather than null.
            if (tile.matches(center, projection, halfWidth, halfHeight)) {
                tiles.addElement(tile);
            }
        }

        pendingTiles.setSize(0);
        if (tiles.size() == 0) {
            return new Tile[0];
        }
        Tile ary[] = new Tile[tiles.size()];
        tiles.copyInto(ary);
        return ary;
    }

    /**
     * Iterate through the queue and take the first tile not in a cache.
     *
     * @param tiles Tile list
     * @return Tile object
     */
    private Tile pollTile(Vector tiles) {
        while (tiles.size() > 0) {
            Tile tile = (Tile) tiles.elementAt(0);
            // Each tile is removed before the check, so stale or already-cached tiles are
            // discarded. Returns null once the queue is empty.
            tiles.removeElement(tile);
            if (tile.matches(center, projection, halfWidth, halfHeight) && tileCache.indexOf(tile) < 0) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Add the tile to the cache if it is not there already.
     *
     * @param t Tile to be added
     */
    public final void tileLoaded(Tile t) {
        placeTile(t, false);
    }

    /**
     * Store a loaded tile and schedule a repaint, or queue it again if it should be retried.
     *
     * @param t Tile to update
     * @param flush Whether the tile is an update that is not written to the tile provider
     */
    private synchronized void placeTile(Tile t, boolean flush) {
        // A tile that is still in view and can be retried goes back in the queue instead of being
        // stored.
        if (t.matches(center, projection, halfWidth, halfHeight) && t.canRetry()) {
            queueTile(t);
            if (pendingTiles.size() > 0) {
                tileFetcher.request(this);
            }
            return;
        }
        synchronized (tileProvider) {
            // Updates are only cached. Fresh loads are written to storage even if the view has
            // moved away, so they can be read later.
            if (!flush) {
                tileProvider.write(t.getDescription(), t.getFirstBlock(), 1);
            }
            if (t.matches(center, projection, halfWidth, halfHeight)) {
                tileCache.put(t, center, projection, halfWidth, halfHeight, flush);
                dirtyRects.addElement(new Rect(t.tileX, t.tileY, projection.getTileSize(), projection.getTileSize()));
                allTilesReady = allTilesLoaded();
                // Repaints at most once a second. Otherwise a single RefreshTask is scheduled for
                // the rest of the second, e.g. 700 ms if the last repaint was 300 ms ago. The
                // delay is at least 1 ms.
                if (System.currentTimeMillis() - lastRepaintTime >= 1000L) {
                    requestRepaint();
                } else if (refreshTask == null) {
                    long delay = 1000L - (System.currentTimeMillis() - lastRepaintTime);
                    refreshTask = new RefreshTask(this);
                    timer.schedule(refreshTask, delay > 0L ? delay : 1L);
                }
                Layer overlayLayer = projection.getOverlayLayer();
                // Only freshly loaded tiles trigger an overlay download.
                if (overlayLayer != null && !flush) {
                    postEvent(new OverlayDownload(t, overlayLayer), 1);
                }
            }
        }
    }

    /**
     * Update a tile in the cache.
     *
     * @param t Tile to update
     */
    public final void overlayLoaded(Tile t) {
        System.out.println("Update: " + t.getDescription());
        placeTile(t, true);
    }

    /**
     * Check if all the tiles necessary to fill the screen are available.
     *
     * @return true if all the tiles are ready to paint to the screen
     */
    private boolean allTilesLoaded() {
        boolean loaded = true;
        int tilesize = projection.getTileSize();
        int zoom = center.z;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                Tile tile = new Tile(gridOriginX + i * tilesize, gridOriginY + j * tilesize, zoom, projection, this);
                // break leaves only the inner loop, but loaded stays false.
                if (tileCache.indexOf(tile) < 0) {
                    loaded = false;
                    break;
                }
            }

        }

        return loaded;
    }

    /**
     * Record the repaint time and notify the view listener.
     */
    public final void requestRepaint() {
        // Recorded before notifying, because placeTile throttles repaints on this time.
        lastRepaintTime = System.currentTimeMillis();
        if (viewListener != null) {
            viewListener.onVisibilityChanged(allTilesReady);
        }
    }

    /**
     * Remove an overlay from the overlay list and flag dirty regions.
     *
     * @param item Overlay to be removed
     */
    public final void removeOverlay(MapItem item) {
        if (item == null) {
            return;
        } else {
            removeOverlays(new MapItem[] {item});
            return;
        }
    }

    /**
     * Remove an overlay from the overlay list and flag dirty regions.
     *
     * @param m Overlay to be removed
     */
    public final void removeOverlay(MarkerOverlay m) {
        if (m == null) {
            return;
        } else {
            removeOverlays(new MarkerOverlay[] {m});
            return;
        }
    }

    /**
     * Remove the given overlays from the list of overlays on the screen.
     *
     * @param overlays List of overlays to remove
     */
    public final void removeOverlays(MarkerOverlay overlays[]) {
        removeOverlays((MapElement[]) overlays);
    }

    /**
     * Remove the given overlays from the list of overlays on the screen.
     *
     * @param overlays List of overlays to remove
     */
    public final void removeOverlays(MapElement overlays[]) {
        if (overlays == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < overlays.length; i++) {
            // The selection is cleared without calling selectionListener.
            if (overlays[i] == selectedOverlay) {
                selectedOverlay = null;
            }
            // changed becomes true at the first successful removal and stays true.
            changed = !this.overlays.removeElement(overlays[i]) && !changed ? false : true;
        }

        // The whole viewport is marked dirty even when nothing was removed. Before the map has a
        // centre nothing is drawn, as in addOverlays.
        if (center != null) {
            resetDirtyRects();
        }
        if (changed) {
            requestRepaint();
        }
    }

    /**
     * Remove all overlays from the list of overlays on the screen.
     */
    public final void clearOverlays() {
        boolean changed = !overlays.isEmpty();
        overlays.removeAllElements();
        // As in removeOverlays, the selection goes without calling selectionListener and the
        // whole viewport is marked dirty.
        selectedOverlay = null;
        if (center != null) {
            resetDirtyRects();
        }
        if (changed) {
            requestRepaint();
        }
    }

    /**
     * Remove the given overlays from the list of overlays on the screen.
     *
     * @param overlays List of overlays to remove
     */
    public final void removeOverlays(MapItem overlays[]) {
        removeOverlays((MapElement[]) overlays);
    }

    /**
     * Add the overlay to the screen.
     *
     * @param item Overlay to be added
     */
    public final void addOverlay(MapItem item) {
        addOverlay((MapElement) item);
    }

    /**
     * Add all overlays to the list of overlays on the screen.
     *
     * @param items List of overlays to add
     */
    public final void addOverlays(MapItem items[]) {
        addOverlays(items, true);
    }

    /**
     * Add all overlays to the list of overlays on the screen.
     *
     * @param items List of overlays to add
     * @param redraw Whether the map will be repainted.
     */
    public final void addOverlays(MapItem items[], boolean redraw) {
        addOverlays((MapElement[]) items, redraw);
    }

    /**
     * Add the overlay to the screen.
     *
     * @param m Overlay to be added
     */
    public final void addOverlay(MarkerOverlay m) {
        addOverlay((MapElement) m);
    }

    /**
     * Add all overlays to the list of overlays on the screen.
     *
     * @param overlays List of overlays to add
     * @param redraw Whether the map will be repainted.
     */
    public final void addOverlays(MapElement overlays[], boolean redraw) {
        boolean bo = false;
        // Without a projection and centre, overlays are only stored. relayoutOverlays projects
        // them in initialize or setCenterZoom.
        boolean prealloc = projection != null && center != null;
        for (int i = 0; i < overlays.length; i++) {
            if (!this.overlays.contains(overlays[i])) {
                this.overlays.addElement(overlays[i]);
                bo = true;
                if (prealloc) {
                    overlays[i].project(projection, center.z);
                }
            }
        }

        if (!prealloc) {
            return;
        }
        resetDirtyRects();
        // Repaints when anything new was added or a redraw was asked for.
        if (bo || redraw) {
            requestRepaint();
        }
    }

    /**
     * Add the overlay to the screen.
     *
     * @param element Overlay to be added
     */
    private void addOverlay(MapElement element) {
        if (element == null) {
            return;
        } else {
            addOverlays(new MapElement[] {element}, true);
            return;
        }
    }

    /**
     * Return the map bounds as a region object.
     *
     * @return Visible boundary region
     */
    public final GeoRegion getVisibleRegion() {
        if (center != null && projection != null) {
            if (visibleBounds == null) {
                visibleBounds = projection.getPixelBounds(center.z);
            }
            GridCell topLeft = visibleBounds.topLeft;
            GridCell bottomRight = visibleBounds.bottomRight;

            // The viewport clipped to the projection's tile range. The first point takes the left x
            // and lower y (south-west) and the second the right x and upper y (north-east),
            // matching how findZoomToFit reads region.southWest and region.northEast.
            int west = Math.max(center.x - halfWidth, topLeft.x);
            int south = Math.min(center.y + halfHeight, bottomRight.y);
            GridCell southWest = new GridCell(west, south, center.z);

            int east = Math.min(center.x + halfWidth, bottomRight.x);
            int north = Math.max(center.y - halfHeight, topLeft.y);
            GridCell northEast = new GridCell(east, north, center.z);
            return new GeoRegion(projection.pixelToGeo(southWest).toLatLon(), projection.pixelToGeo(northEast).toLatLon());
        } else {
            return null;
        }
    }

    /**
     * Compute the zoom level at which the screen can display the whole region with the given map.
     *
     * @param proj Map object
     * @param region Region object
     * @return Optimal zoom level
     */
    private int findZoomToFit(MapSource proj, GeoRegion region) {
        // Without a region there is nothing to fit, and -1 tells the caller to use its fallback.
        if (region == null) {
            return -1;
        }
        // Walks from getMaxZoom down to getMinZoom and returns the first level where the region
        // fits the viewport. South-west has the larger pixel y, so p2.y - p3.y is the height.
        // Returns -1 if no level fits.
        int zoom = proj.getMaxZoom();
        GeoPoint p4 = region.southWest.toGeoPoint();
        GeoPoint p5 = region.northEast.toGeoPoint();
        do {
            GridCell p2 = proj.geoToPixel(p4, zoom);
            GridCell p3 = proj.geoToPixel(p5, zoom);
            if (p3.x - p2.x <= width && p2.y - p3.y <= height) {
                return zoom;
            }
        } while (--zoom >= proj.getMinZoom());
        return -1;
    }

    /**
     * Update overlays with their new positions for the current viewport
     */
    private void relayoutOverlays(Vector overlays) {
        // Requires center to be set.
        int zoom = center.z;
        for (int i = 0; i < overlays.size(); i++) {
            MapElement overlay = (MapElement) overlays.elementAt(i);
            overlay.project(projection, zoom);
        }
    }

    /**
     * Shut down the MapView.
     */
    public final void shutdown() {
        // Shutdown runs only after initialize, and an animator must be set. Clearing started lets
        // initialize run its setup again.
        if (!started) {
            return;
        }
        animator.terminate();
        if (mapLayer != null) {
            mapLayer.restart();
        }
        if (tileProvider != null) {
            tileProvider.close();
        }
        ResourceManager.release();
        started = false;
    }

    /**
     * Notify the MapView that a repaint event is pending.
     *
     * @param force Whether the posted refresh task has run and can be forgotten
     */
    public final void onRefreshDone(boolean force) {
        requestRepaint();
        if (force) {
            // Clearing refreshTask lets placeTile schedule the next delayed refresh.
            refreshTask = null;
        }
    }

    /**
     * Set the license validation state.
     *
     * @param state New activation state
     */
    public final void setLicenseState(LicenseState state) {
        licenseState = state;
        // A check request for a NamedData projection drops queued events and counts as checked.
        // Any other invalid state shuts the map down, and paint then shows only the message.
        if (state == LicenseState.CHECK_REQUIRED && (projection instanceof NamedData)) {
            eventQueue.clear();
            licenseState = LicenseState.CHECKED;
        } else if (!state.isValid()) {
            shutdown();
        }
        // Logs the state passed in, not any state substituted above.
        Log.info("License: " + state);
        requestRepaint();
    }

    /**
     * Change the map projection without changing the overlays.
     *
     * @param newProjection Tile source
     */
    public final void setProjection(MapSource newProjection) {
        applyProjection(newProjection, true);
    }

    /**
     * Set the MapSource.
     *
     * @param newProjection Tile source
     * @param layer         Whether to rebuild the tile layers
     */
    private void applyProjection(MapSource newProjection, boolean layer) {
        // Region and centre are read through the old projection before it is replaced, so the same
        // area can be restored in the new one.
        GeoRegion bbox = getVisibleRegion();
        GeoPoint2 geoPoint = getCenterLocation();
        projection = newProjection;
        if (layer) {
            tileLayers = createTileLayers(projection);
            tileFetcher.layers = tileLayers;
            // The splash screen is posted at most once, and only while the license state is still
            // INITIAL.
            if (tileLayers.isReady() && LicenseState.INITIAL == licenseState && splashScreen != null) {
                eventQueue.post(splashScreen, 0);
                splashScreen = null;
            }
        }
        if (tileCache == null) {
            createTileCache();
        }
        tileCache.resize((2 + (width - 2) / projection.getTileSize()) * (2 + (height - 2) / projection.getTileSize()));
        // Queued tiles and fetches belong to the old projection.
        pendingTiles.setSize(0);
        tileFetcher.clear();
        // Clears the old projection's scaled frame so it is not shown as a placeholder.
        if (shiftGraphics != null) {
            shiftGraphics.setColor(0xffffff);
            shiftGraphics.fillRect(0, 0, width, height);
        }
        setAnimation(zoomAnimation);
        int zoomLevel = findZoomToFit(projection, bbox);
        // Before the first centre exists, geoPoint is null and setCenterZoom leaves the view
        // unset. initialize then sets it through ensureLocation.
        setCenterZoom(geoPoint, zoomLevel != -1 ? zoomLevel : projection.getMinZoom());
    }

    /**
     * Return a Script object for the specified Map that manages layers for downloading.
     *
     * @param tileSource Tile source
     * @return Script object containing specific layers suitable for rendering a Map
     */
    private static Script createTileLayers(MapSource tileSource) {
        // Step kind 0 for NamedData, 1 for OsmTileSource, 2 otherwise.
        Step step = new Step(tileSource, tileSource instanceof NamedData ? 0 : (tileSource instanceof OsmTileSource ? 1 : 2));
        return new Script(new Step[] {step});
    }

    /**
     * Return the zoom range of the current projection.
     *
     * @return ProjectionInfo instance
     */
    public final ProjectionInfo getZoomRange() {
        return projection.getZoomRange();
    }

    /**
     * Reset the load task so that it can be re-triggered.
     */
    public final void onLoadTaskDone() {
        loadTask = null;
    }

    /**
     * Center the map to the given location.
     *
     * @param location Latitude/Longitude pair
     */
    public final void panTo(GeoPoint2 location) {
        if (location == null) {
            return;
        }
        // Converted at the current zoom. pan() does not notify, so the listener is told here.
        GridCell p = projection.geoToPixel(location.toGeoPoint(), center.z);
        pan(p.x - center.x, p.y - center.y);
        notifyPositionChanged();
    }

    /**
     * Zoom to the level if possible.
     *
     * @param zoom Zoom level
     */
    public final void setZoom(int zoom) {
        int currentZoom = center.z;
        if (currentZoom == zoom) {
            return;
        }
        renderToBuffer();
        int dz = zoom - currentZoom;
        // Clamps to the same range as clampZoom. From level 10 asking for 20 with getMaxZoom() 17,
        // dz becomes 7.
        if (currentZoom < zoom && zoom > projection.getMaxZoom()) {
            dz = projection.getMaxZoom() - currentZoom;
        } else if (zoom < projection.getMinZoom()) {
            dz = projection.getMinZoom() - currentZoom;
        }
        GridCell p = projection.shiftPixel(center, dz);
        center = p;
        visibleBounds = projection.getPixelBounds(center.z);
        // The sign is reversed as in zoomIn and zoomOut: a negative argument scales the old frame
        // up.
        changeZoom(-dz, true);
    }

    /**
     * Return the zoom level.
     *
     * @return Zoom level
     */
    public final int getZoom() {
        return center.z;
    }

    /**
     * End the zoom animation once its time is up, otherwise check again later; with no animation
     * set, the ticks stop.
     */
    public final void onAnimationTick() {
        if (zoomAnimation != null && System.currentTimeMillis() - animationStartTime >= zoomAnimation.getDisplayTime()) {
            zoomAnimation.setEnabled(false);
            requestRepaint();
            return;
        } else if (zoomAnimation != null) {
            // Reschedules for the remaining time. With a 500 ms display time and 320 ms elapsed, it
            // fires again after 180 ms.
            long time = Math.max(zoomAnimation.getDisplayTime(), 100L);
            timer.schedule(new AnimationTask(this), time - (System.currentTimeMillis() - animationStartTime));
            return;
        }
    }

    /**
     * Stop the previous animator and start the given one.
     */
    public final void setAnimator(Animator animator) {
        // The previous animator is cancelled and terminated before the new one starts. The
        // argument must not be null.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.terminate();
        }
        this.animator = animator;
        this.animator.setMapView(this);
        this.animator.start();
    }

    /**
     * Display the marker layer overlay for the specified location marker.
     *
     * @param mapLayer Map layer object
     */
    public final void setMapLayer(LocationTracker mapLayer) {
        // With null, the previous layer is restarted but stays set.
        if (this.mapLayer != null) {
            this.mapLayer.restart();
        }
        if (mapLayer == null) {
            return;
        }
        this.mapLayer = mapLayer;
        this.mapLayer.getMarker().setMapView(this);
        this.mapLayer.start();
    }

    /**
     * Convert a geographic position into a pixel position on the map, without taking into account on/off screen state.
     *
     * @param location Latitude and Longitude pair
     * @return Pixel point on the map, at the map zoom level, corresponding to the location passed in
     */
    public final GridCell toScreenPoint(GeoPoint2 location) {
        return projection.geoToPixel(location.toGeoPoint(), center.z);
    }

    /**
     * Clear the displayed location layer overlay.
     */
    public final void clearMapLayer() {
        if (mapLayer != null) {
            mapLayer.restart();
            mapLayer = null;
            requestRepaint();
        }
    }

    /**
     * Push the Downloadable object to the event queue for processing.
     *
     * @param task Task to execute
     * @param slot Slot passed to the event queue
     */
    public final void postEvent(Downloadable task, int slot) {
        eventQueue.post(task, slot);
    }

    /**
     * Set the animation object to be used during zoom transitions.
     *
     * @param animation Tween for zoom transitions
     */
    public final void setAnimation(Paintable animation) {
        zoomAnimation = animation;
        // Without a projection, the zoom range is applied later by initialize or applyProjection.
        if (projection == null || zoomAnimation == null) {
            return;
        }
        zoomAnimation.setZoomRange(projection.getZoomRange());
    }

    /**
     * Return whether a tile storage has been set.
     *
     * @return True if the map has a tile storage, false otherwise
     */
    public final boolean hasTileProvider() {
        if (tileProvider != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the current animator.
     *
     * @return True if there is an animator for this map, false otherwise
     */
    public final boolean hasAnimator() {
        if (animator != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the current tile rendering script.
     *
     * @return True if a script for tile rendering has been set, false otherwise
     */
    public final boolean hasTileLayers() {
        if (tileLayers != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return whether a handler has been set.
     *
     * @return True if the map has a handler, false otherwise
     */
    public final boolean hasHandler() {
        if (handler != null) {
            return true;
        } else {
            return false;
        }
    }

    // The names the program's other files use for the members above.
    public final void removePlace(MapItem item) { removeOverlay(item); }
    public final void removePlace(MapItem[] items) { removeOverlays(items); }
    public final void removePlaces(MapItem[] items) { removeOverlays(items); }
    public final void removeMarker(MapItem item) { removeOverlay(item); }
    public final void removeMarker(MapItem[] items) { removeOverlays(items); }
    public final void addPlace(MapItem item) { addOverlay(item); }
    public final GeoPoint2 getCenter() { return getCenterLocation(); }
    public final void moveTo(GeoPoint2 location, int zoom) { setCenterZoom(location, zoom); }
    public final void setTileSource(MapSource source) { setProjection(source); }
}
