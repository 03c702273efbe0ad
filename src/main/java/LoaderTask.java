import java.util.Vector;

/**
* Job used to process tiles from a script.
*/
public final class LoaderTask extends BaseJob {
	
	/**
	 * Tiles a step cannot handle go to the next step; tiles left after the last step are marked
	 * failed.
	 */
	private final Callback callback;
	private final Script script;
	
	private final ItemSource source;
	private volatile boolean cancelled;
	
	public LoaderTask (final Callback callback, final ItemSource source, final Script script) {
		this.callback = callback;
		this.source = source;
		this.script = script;
	}
	
	/**
	* Process all the steps in our script against the list of tiles.
	*/
	public final void run () {
		processAll (super.context, super.storage);
	}
	
	private void processAll (final Context context, final Storage storage) {
		final Step[] steps = script.steps;
		int index;
		// Shared by all steps: each step first reprocesses what the previous step left here, then
		// pulls new tiles from the source.
		final Vector rejected = new Vector ();
		
		while (source.hasMore () && !cancelled) {
			for (index = 0; index < steps.length; index += 1) {
				final Step step = steps[index];
				
				// Kind 0 reads named data, 1 requests single tiles, 2 requests batches; other
				// kinds are skipped.
				switch (step.kind) {
				case 0:
					processFiles (rejected, source, (NamedData) step.data);
					break;
					
				case 1:
					processItems (rejected, source, context, (OsmTileSource) step.data, storage);
					break;
					
				case 2:
					processBatch (rejected, source, context, (BatchRequest) step.data);
					break;
					
				default:
					// Nothing
				}
				
				// Stop going through the steps once no tiles are left over
				if (rejected.size () == 0) {
					break;
				}
			}
			
			// Anything left after all steps gets marked as failure
			if (rejected.size () > 0) {
				final int limit = rejected.size ();
				
				for (int current = 0; current < limit; current += 1) {
					((Tile) rejected.elementAt (current)).markFailed ();
				}
			}
		}
		
		// Called even when processing stopped because of a cancel.
		callback.complete ();
	}
	
	private void processBatch (final Vector rejected, final ItemSource source, final Context context, final BatchRequest batch) {
		Tile[] items;
		
		// If anything is in our queue process that first
		if (rejected.size () > 0) {
			// The queue is emptied first, so only failures from this run are added back.
			items = drainQueue (rejected);
			runBatch (rejected, context, items, batch);
		}
		
		// The loop ends on an empty array, so nextBatch must never return null.
		while (!cancelled && (items = source.nextBatch ()).length > 0) {
			runBatch (rejected, context, items, batch);
		}
	}
	
	private void runBatch (final Vector rejected, final Context context, final Tile[] items, final BatchRequest batch) {
		final BatchDownload download = new BatchDownload (items, batch);
		final Worker callable = new Worker (download, null, 0);
		callable.setup (context, null, handler);
		callable.run ();
		// Failed tiles are queued for the next step.
		final Tile[] results = download.getFailedTiles ();
		
		if (results.length > 0) {
			for (int index = 0; index < results.length; index += 1) {
				rejected.addElement (results[index]);
			}
		}
	}
	
	/**
	* Process all tiles from the given source with the given OSM tile source
	*/
	private void processItems (final Vector rejected, final ItemSource source, final Context context, final OsmTileSource tileSource, final Storage storage) {
		Tile item;
		
		// If anything is in our queue process that first
		if (rejected.size () > 0) {
			final Tile[] items = drainQueue (rejected);
			
			for (int index = 0; index < items.length; index += 1) {
				// If we've been cancelled stop
				if (cancelled) {
					// On cancel the drained tiles not yet handled are dropped and never marked
					// failed.
					break;
				}
				
				runItem (rejected, context, items[index], tileSource, storage);
			}
		}

		while (!cancelled && (item = source.next ()) != null) {
			runItem (rejected, context, item, tileSource, storage);
		}
	}
	
	private void runItem (final Vector rejected, final Context context, final Tile item, final OsmTileSource tileSource, final Storage storage) {
		final Request request = new Request (item, tileSource);
		
		final Worker callable = new Worker (request, null, 6);
		callable.setup (context, storage, handler);
		callable.run ();

		// Keep the tile for later processing when the request did not succeed
		if (!request.success) {
			rejected.addElement (item);
		}
	}
	
	/**
	* Process all queued tiles with the given named data
	*/
	private void processFiles (final Vector rejected, final ItemSource source, final NamedData resource) {
		Tile item;
		
		// If anything is in our queue process that first
		if (rejected.size () > 0) {
			final Tile[] items = drainQueue (rejected);
			
			for (int index = 0; index < items.length; index += 1) {
				// If we've been cancelled stop
				if (cancelled) {
					break;
				}
				
				readFile (rejected, items[index], resource);
			}
		}
		
		while (!cancelled && (item = source.next ()) != null) {
			readFile (rejected, item, resource);
		}
		
	}
	
	private static void readFile (final Vector rejected, final Tile item, final NamedData resource) {
		try {
			Log.debug ("Reading: " + resource.getName ());
			// Every tile gets the same resource data as a one-element array; any exception queues
			// the tile for the next step.
			item.setData (new byte[][] { resource.getData () });
		} catch (final Exception excp) {
			Log.error (excp);
			rejected.addElement (item);
		}
	}
	
	/**
	* Get tiles out of the queue and clear it
	*/
	private static Tile[] drainQueue (final Vector rejected) {
		// Takes a snapshot in queue order and clears the queue, so tiles that fail again can be
		// appended.
		final Tile[] items = new Tile[rejected.size ()];
		rejected.copyInto (items);
		rejected.removeAllElements ();
		return items;
	}
	
	/**
	* Stop the processing of this script
	*/
	public final void cancel () {
		// Checked only between tiles and batches; a request in progress runs to completion.
		cancelled = true;
	}
}
