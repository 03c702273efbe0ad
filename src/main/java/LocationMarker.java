/*
 * Keeps the latest location and draws it as a marker on the map. Locations arrive through
 * setLocation. With a nonzero interval, the timer calls run every intervalMs, which converts the
 * stored location to a screen point through the MapView and pans; with a zero interval,
 * setLocation does this at once. draw reads the tracker's state whenever a screen point exists, so
 * setTracker must come before that. setMapView must come before any point is computed.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public final class LocationMarker extends TimerTask implements Drawable
{
	private GridCell viewPosition;
	private final int intervalMs;
	private GeoPoint2 location;
	private MapView mapView;
	private LocationTracker tracker;
	private final AnchoredImage marker, highlightMarker;
	private boolean centerOnUpdate;
	private final Timer timer = new Timer();

	public LocationMarker(AnchoredImage marker,
			AnchoredImage highlightMarker, int intervalMs, boolean centerOnUpdate)
	{
		this.marker = marker;
		this.highlightMarker = highlightMarker;
		this.intervalMs = intervalMs;
		this.centerOnUpdate = centerOnUpdate;
		// A zero interval schedules no task, so positions are computed only inside setLocation.
		if(intervalMs != 0)
			timer.schedule(this, intervalMs, intervalMs);
	}

	public final void run()
	{
		updatePosition();
	}

	public final void draw(Graphics g, GridCell c, int screenWidth, int screenHeight)
	{
		if(viewPosition == null)
			return;

		AnchoredImage markerImage;
		// Each image is drawn at its own anchor.
		int tileX = viewPosition.x - c.x + screenWidth;
		int tileY = viewPosition.y - c.y + screenHeight;
		
		// tracker state 2: a location fix is available
		if(2 == tracker.getState())
			markerImage = this.marker;
		else
			markerImage = this.highlightMarker;
		
		// Subtracting the anchor puts the image's anchor pixel on the location; an anchor of
		// (8,16) draws the image 8 px left of the point and 16 px above it.
		markerImage.draw(g, tileX - markerImage.getAnchorX(), tileY - markerImage.getAnchorY());
	}


	public final void setLocation(GeoPoint2 locPoint)
	{
		if (locPoint == null)
			return;

		this.location = locPoint;
		if(intervalMs == 0)
			updatePosition();
	}

	private void updatePosition()
	{
		if (mapView == null || location == null)
			return;

		viewPosition = mapView.toScreenPoint(location);

		if (centerOnUpdate)
			mapView.panTo(location);
		else
			mapView.pan(0, 0);
	}

	public final void setMapView(MapView mapView)
	{
		this.mapView = mapView;
	}

	public final void setTracker(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	public final void refresh()
	{
		if (location == null)
			return;
		// Recomputes the point without panning; mapView must already be set whenever a location is
		// stored.
		viewPosition = this.mapView.toScreenPoint(location);
	}

	public final void stop()
	{
		// A cancelled Timer accepts no more tasks, so this marker's periodic updates cannot
		// resume.
		timer.cancel();
	}
}
