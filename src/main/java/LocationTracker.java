/*
 * Obtains a location provider on its own thread and passes each fix to the registered listeners.
 * start runs run on a new thread. run builds criteria from the accuracy, gets a provider and
 * registers this object as its listener, with interval, timeout and maximum age derived from the
 * interval. Each update sets state and hands a GeoPoint2, longitude first, to every listener in
 * the order they were added. Provider state changes only update state. setMarker also registers
 * the marker as a listener.
 */
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class LocationTracker implements Runnable, LocationListener
{
	private final int intervalSeconds;
	private LocationProvider provider;
	private Criteria criteria;
	private LocationMarker marker;

	private final int accuracy;
	// 1: no fix yet, 2: fix available, 4: provider unavailable, 8: reading the location failed
	private int state;

	private LocationSink[] listeners = new LocationSink[0];
	private GeoPoint2 lastLocation;
	
	public LocationTracker(long intervalMilliseconds) 
	{
		this(intervalMilliseconds, 0);
	}

	private LocationTracker(long intervalMilliseconds, int accuracy)
	{
		this.accuracy = accuracy;
		// Integer division drops leftover milliseconds: 1500 ms gives 1, and anything under 1000
		// gives 0.
		this.intervalSeconds = (int) (intervalMilliseconds / 1000);
		this.state = 1;
	}

	public final void start()
	{
		Thread thread = new Thread(this);
		thread.start();
	}
	
	public final void run()
	{
		criteria = new Criteria();
		criteria.setHorizontalAccuracy(accuracy); 
		try
		{
			provider = LocationProvider.getInstance(criteria);
			// Timeout equals the interval, and the maximum age is half of it; 10000 ms gives 10,
			// 10 and 5. Where either would be 0, which the API refuses, -1 asks for the provider's
			// default: 1000 ms gives 1, 1 and -1.
			provider.setLocationListener(this, intervalSeconds, intervalSeconds > 0 ? intervalSeconds : -1,
					intervalSeconds / 2 > 0 ? intervalSeconds / 2 : -1);
		}
		catch (LocationException ex)
		{
			Log.error(ex);
			Log.info("LocationAPIProvider initialization failed: " + ex.getMessage());
		}
	}

	public final int getState()
	{
		return state;
	}

	public final LocationMarker getMarker()
	{
		return marker;
	}

	public final void restart()
	{
		TrackerThread thread = new TrackerThread(this);
		thread.start();
		// marker must already be set by setMarker, since its timer is cancelled here.
		marker.stop();
	}

	/**
	 * The marker gets a back link so its draw can read state.
	 */
	public final void setMarker(LocationMarker marker)
	{
		this.marker = marker;
		this.addListener(marker);
		this.marker.setTracker(this);
	}

	public final void addListener(LocationSink listener)
	{
		// Each add copies into an array one longer; duplicates are kept, so a listener added twice
		// receives each fix twice.
		LocationSink[] objs = new LocationSink[listeners.length + 1];
		System.arraycopy(listeners, 0, objs, 0, listeners.length);
		objs[listeners.length] = listener;
		listeners = objs;
	}

	public final void locationUpdated(LocationProvider provider, Location location)
	{
		if(provider.getState() != LocationProvider.AVAILABLE)
		{
			state = 4;
			return;
		}

		try
		{
			// State becomes 2 before the coordinates are read. If reading them or any listener
			// throws, the catch sets 8, and the listeners after the failing one are skipped for
			// this fix.
			state = 2;
			lastLocation = new GeoPoint2(
					location.getQualifiedCoordinates().getLongitude(),
					location.getQualifiedCoordinates().getLatitude()
			);

			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].setLocation(lastLocation);
			}
		}	
		catch (Exception ex)
		{
			state = 8;
		}
	}

	public final void providerStateChanged(LocationProvider provider, int newState)
	{
		// newState is not used; the provider is queried again instead.
		if(provider.getState() != LocationProvider.AVAILABLE)
		{
			state = 4;
		}
		else
		{
			state = 2;
		}
	}

	public static LocationProvider getProvider(LocationTracker tracker)
	{
		return tracker.provider;
	}
}
