/**
* Abstract class containing instance data needed by all worker tasks.
*/
public abstract class BaseJob implements Job {
	public Context context;
	public Storage listener;
	public Handler handler;
	
	/**
	 * Fields stay null until this is called before run.
	 */
	public final void setup (final Context context, final Storage listener, final Handler handler) {
		this.context = context;
		this.listener = listener;
		this.handler = handler;
	}
}
