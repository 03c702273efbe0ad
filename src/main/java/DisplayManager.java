/*
 * A single instance holds the LCDUI Canvas, a stack of forms whose last element is painted and
 * gets input, and a queue of Runnables drained by its own "UI" thread. Canvas callbacks become
 * queued jobs, and show and close reorder the stack and queue the form's resize and onShowForm.
 * The loop runs one job at a time, or else animates the top form, and paints into an off-screen
 * image only once the queue is empty. init must run before show or any size query, because display
 * and canvas start null.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Singleton owning the one MIDP Canvas, the stack of shown forms and the UI thread that runs all UI work.
 */
public class DisplayManager implements Runnable {
	private static DisplayManager instance;
	public GraphicsBackend graphicsBackend = new GraphicsBackend();
	public GraphicsBackend fontSupport = graphicsBackend;
	private Display display;
	private UiCanvas canvas;
	private final Vector stack = new Vector();
	private final Vector queue = new Vector();
	private Thread uiThread;
	/**
	 * Set by repaint and by animation and cleared by the loop, so several requests between two
	 * passes give a single paint.
	 */
	private boolean dirty;
	private Image buffer;

	public static synchronized DisplayManager getInstance() {
		if (instance == null) {
			instance = new DisplayManager();
			// Created under the class lock, so only one UI thread is ever started.
			instance.uiThread = new Thread(instance, "UI");
			instance.uiThread.start();
		}
		return instance;
	}

	/** Binds the MIDlet's Display and creates the Canvas. */
	public static void init(MIDlet m) {
		DisplayManager d = getInstance();
		d.display = Display.getDisplay(m);
		if (d.canvas == null) {
			d.canvas = new UiCanvas(d);
		}
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	public int getGameAction(int keyCode) {
		try {
			return canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// Key codes the Canvas rejects map to 0 rather than throwing.
			return 0;
		}
	}

	public boolean hasPointerEvents() {
		return canvas.hasPointerEvents();
	}

	public boolean isUiThread() {
		return Thread.currentThread() == uiThread;
	}

	public void invokeLater(Runnable r) {
		synchronized (queue) {
			queue.addElement(r);
			queue.notify();
		}
	}

	/** Runs r on the UI thread and waits for it. */
	public void invokeAndWait(final Runnable r) {
		// On the UI thread the job runs at once, because waiting there would block the only thread
		// that drains the queue.
		if (isUiThread()) {
			r.run();
			return;
		}
		// The one-element array is both the flag and the lock shared with the inner job; the
		// finally block sets it even when r throws, so the waiter is always released.
		final boolean[] done = new boolean[1];
		invokeLater(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notify();
					}
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and r may still run later.
					return;
				}
			}
		}
	}

	/** The form on top, or null. */
	public synchronized BaseForm getCurrent() {
		return stack.isEmpty() ? null : (BaseForm) stack.lastElement();
	}

	/** Puts f on top (beneath a non-modal dialog there) and makes the Canvas current; never blocks. */
	public void show(final BaseForm f) {
		synchronized (this) {
			// Removing first moves a form already on the stack instead of adding it twice.
			stack.removeElement(f);
			BaseForm top = getCurrent();
			// With a floating dialog on top, f goes just beneath it: for stack [A, D] the index is
			// 2 - 1 = 1, giving [A, f, D]; otherwise f is appended.
			stack.insertElementAt(f, stack.size() - (top instanceof Dialog && ((Dialog) top).floating ? 1 : 0));
		}
		display.setCurrent(canvas);
		invokeLater(new Runnable() {
			public void run() {
				// Resizing and onShowForm run later on the UI thread, which is why show never
				// blocks.
				if (f.getWidth() != getWidth() || f.getVisibleHeight() != getHeight()) {
					f.setWidth(getWidth());
					f.setHeight(getHeight());
				}
				f.onShowForm();
			}
		});
	}

	/** Takes f off the stack; when it was on top, the form beneath is shown again. */
	public void close(BaseForm f) {
		BaseForm next = null;
		synchronized (this) {
			// Only when f was on top is the form beneath shown again; closing a covered form
			// leaves the top unchanged.
			boolean top = getCurrent() == f;
			stack.removeElement(f);
			if (top) {
				next = getCurrent();
			}
		}
		if (next != null) {
			show(next);
		}
		repaint();
	}

	public void repaint() {
		dirty = true;
		synchronized (queue) {
			queue.notify();
		}
	}

	public void run() {
		while (true) {
			Runnable r = null;
			synchronized (queue) {
				if (queue.isEmpty() && !dirty) {
					try {
						// The 50 ms timeout makes idle passes call animate about twenty times a
						// second.
						queue.wait(50);
					} catch (InterruptedException e) {
					}
				}
				if (!queue.isEmpty()) {
					r = (Runnable) queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}
			try {
				if (r != null) {
					r.run();
				} else {
					BaseForm f = getCurrent();
					if (f != null && f.animate()) {
						dirty = true;
					}
				}
				// Painting waits until the queue is empty, so a burst of events paints once.
				if (dirty && queue.isEmpty()) {
					dirty = false;
					paintNow();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/** Paints the top form into the buffer and asks the Canvas to show it (UI thread). */
	private void paintNow() {
		BaseForm f = getCurrent();
		if (f == null) {
			return;
		}
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		// A new buffer is made only when the Canvas size differs from the buffer's.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Image.createImage(w, h);
		}
		Graphics g = buffer.getGraphics();
		g.setClip(0, 0, w, h);
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		f.paint(new OffsetGraphics(g));
		canvas.repaint();
	}

	/**
	 * Type 0 and 1 are key press and release, 3 to 5 are pointer events, and any other code (6
	 * from sizeChanged) resizes every stacked form to a by b and revalidates the top one. The
	 * target form is read when the job runs, not when the event came.
	 */
	void post(final int type, final int a, final int b) {
		invokeLater(new Runnable() {
			public void run() {
				BaseForm f = getCurrent();
				if (f == null) {
					return;
				}
				switch (type) {
				case 0: f.keyPressed(a); break;
				case 1: f.keyReleased(a); break;
				case 3: f.onPointerPressed(a, b); break;
				case 4: f.onPointerDragged(a, b); break;
				case 5: f.onPointerReleased(a, b); break;
				default:
					for (int i = 0; i < stack.size(); i++) {
						BaseForm s = (BaseForm) stack.elementAt(i);
						s.setWidth(a);
						s.setHeight(b);
					}
					f.revalidate();
				}
				repaint();
			}
		});
	}

	/** The one Canvas: it forwards input to the UI thread and shows the painted buffer. */
	static final class UiCanvas extends Canvas {
		private final DisplayManager owner;

		UiCanvas(DisplayManager owner) {
			this.owner = owner;
			// In full-screen mode the Canvas covers the whole display, which is the size given to
			// forms.
			setFullScreenMode(true);
		}

		protected void paint(Graphics g) {
			// paint only copies the buffer filled by paintNow, and it shows white until the first
			// paint.
			Image b = owner.buffer;
			if (b != null) {
				g.drawImage(b, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}

		protected void keyPressed(int k) { owner.post(0, k, 0); }
		protected void keyReleased(int k) { owner.post(1, k, 0); }
		protected void pointerPressed(int x, int y) { owner.post(3, x, y); }
		protected void pointerDragged(int x, int y) { owner.post(4, x, y); }
		protected void pointerReleased(int x, int y) { owner.post(5, x, y); }
		protected void sizeChanged(int w, int h) { owner.post(6, w, h); }
		protected void showNotify() { owner.repaint(); }
	}
}
