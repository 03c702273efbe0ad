import java.util.Timer;
import java.util.TimerTask;

/** A form shown over the others for a while; closing it brings back the one beneath. */
public class Dialog extends Screen {
	private long timeout;

	public Dialog() {
		this(null);
	}

	public Dialog(String title) {
		super(title);
		setUIID("Dialog");
	}

	boolean floating;

	/** show() never blocks, modal or not; a non-modal dialog stays in front of forms shown after it until it is closed. */
	public void setModal(boolean b) { floating = !b; }

	/** The dialog closes itself ms milliseconds after show(). */
	public void setTimeout(long ms) { timeout = ms; }

	public void show() {
		super.show();
		if (timeout > 0) {
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					t.cancel();
					dispose();
				}
			}, timeout);
		}
	}

	public void close() { dispose(); }
	public void dismiss() { dispose(); }

	public static void showAlert(String title, String text, String ok, String x) {
		showMessage(title, text, ok, x);
	}
}
