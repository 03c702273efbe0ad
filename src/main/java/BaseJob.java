/**
* Abstract class containing instance data needed by all worker tasks.
*/
public abstract class BaseJob implements Job {
	public Context context;
	public Storage storage;
	public Handler handler;
	
	/**
	 * Fields stay null until this is called before run.
	 */
	public final void setup (final Context context, final Storage storage, final Handler handler) {
		this.context = context;
		this.storage = storage;
		this.handler = handler;
	}
}
