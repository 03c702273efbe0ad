/**
* A worker thread that runs tasks taken from the queue
*/
public final class TaskRunner extends Thread {
	
	private boolean stopped;
	
	private final EventQueue queue;
	
	private Context context;
	public Handler handler;
	public Storage storage;
	private Object current;
	
	public TaskRunner (final EventQueue queue, final Context context, final Storage storage, final Handler handler) {
		this.queue = queue;
		this.context = context;
		this.storage = storage;
		this.handler = handler;
	}
	
	/**
	* Lowers thread priority and runs continuously until stopped
	*/
	public final void run () {
		// Background work yields to the user interface thread.
		setPriority (Thread.MIN_PRIORITY);
		
		while (!stopped) {
			synchronized (this) {
				// Waits again after a wakeup that finds the queue still empty, unless stopped.
				while (!stopped && !queue.hasItems ()) {
					try {
						wait ();
					} catch (InterruptedException excp) {
						// Move along, nothing to see here
					}
				}
				
				current = queue.next ();
			}
			
			// Stopped while waiting?
			if (stopped) {
				return;
			}
			
			boolean failed = false;
			
			try {
				try {
					// BaseJob instances get this runner's context, storage and handler before
					// every run.
					if (current instanceof BaseJob) {
						((BaseJob) current).setup (context, storage, handler);
					}
					
					((Job) current).run ();
				} catch (final Exception excp) {
					Log.error (excp);
					
					Log.error ("Error in task runner: " + excp.getMessage ());
					
					failed = true;
				}
			} catch (final Throwable excp) {
				// Replace this runner before passing the error on
				stopped = true;
				// An Error also gets a replacement runner before it ends this thread.
				final TaskRunner runner = new TaskRunner (queue, context, storage, handler);
				queue.runner = runner;
				runner.start ();
				
				throw excp;
			}
			
			// After an exception this thread stops and a new runner takes the queue; complete is
			// not called for the failed job.
			if (failed) {
				// Replace this runner with a fresh one
				stopped = true;
				final TaskRunner runner = new TaskRunner (queue, context, storage, handler);
				queue.runner = runner;
				runner.start ();
			} else {
				queue.complete ();
			}
			
			current = null;
		}
	}
	
	/**
	* Stops this thread
	*/
	public final synchronized void terminate () {
		stopped = true;
		// Wakes the run loop if it waits; holding the monitor is needed for notify.
		notify ();
	}
}
