/**
* Atomic piece of work queued to the TaskRunner for execution.
*/
public interface Job {
	/**
	 * Runs on the TaskRunner thread; an exception makes that runner replace itself.
	 */
	public void run ();
}
