/**
* Job used for processing the shared queue.
*/
public final class QueueTask extends BaseJob {
	private final SpriteGroup queue;
	private final Marker marker;
	
	public QueueTask (final SpriteGroup queue, final Marker marker, final int promote) {
		this.queue = queue;
		this.marker = marker;
	}
	
	public final void run () {
		drain (super.context, super.storage, 0);
	}
	
	/**
	 * Polls the queue until it returns null, running each request in turn on this thread through a
	 * new Worker set up with the given context, cache and inherited handler; run passes promote as
	 * 0.
	 */
	private void drain (final Context context, final Storage cache, final int promote) {
		Downloadable request;
		
		while ((request = queue.poll ()) != null) {
			final Worker callable = new Worker (request, marker, promote);
			callable.setup (context, cache, handler);
			callable.run ();
		}
	}
}
