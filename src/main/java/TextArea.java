import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A text field or area (rows of wrapped text). FIRE or a tap edits the text in the phone's own
 * TextBox; inputMode is the MIDP TextField constraint (0 any, 2 numeric, 5 decimal).
 */
public class TextArea extends Widget {
	public String text = "";
	public int inputMode;
	/** The first row shown. */
	int topRow;
	/** The TextBox's initial input mode, or null. */
	String initialMode;
	final int rows;
	private final int columns;
	private boolean editable = true;

	public TextArea() {
		this(1, 20);
	}

	public TextArea(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		setUIID("TextField");
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		topRow = 0;
		repaint();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	String[] lines() {
		int w = getWidth() - 2 * Gauge.GAP;
		return rows > 1 && w > 0 ? Gauge.wrap(getFont(), text, w) : new String[] { text };
	}

	public Dimension calcPreferredSize() {
		UiFont f = getFont();
		int w = Math.min(columns * f.charWidth('x') + 2 * Gauge.GAP, DisplayManager.getInstance().getWidth());
		return new Dimension(w, rows * f.getHeight() + 2 * Gauge.GAP);
	}

	public void paintComponent(OffsetGraphics g) {
		Insets s = getStyle();
		UiFont f = getFont();
		int w = getWidth();
		if (borderPainted || focused) {
			g.setColor(focused ? s.fgColor : s.borderColor);
			g.drawRect(0, 0, w - 1, getHeight() - 1);
		}
		g.setColor(s.fgColor);
		g.setFont(f);
		String[] lines = lines();
		int shown = Math.min(rows, lines.length);
		for (int i = 0; i < shown; i++) {
			String line = lines[(topRow + i) % lines.length];
			// A line too long for a one-row field shows its end, where typing goes on.
			while (f.stringWidth(line) > w - 2 * Gauge.GAP && line.length() > 0) {
				line = rows == 1 ? line.substring(1) : line.substring(0, line.length() - 1);
			}
			g.drawString(line, Gauge.GAP, Gauge.GAP + i * f.getHeight());
		}
	}

	/** FIRE or a tap released on the field: opens a TextBox on the text; OK keeps the typed text. Both commands come back here. */
	void fire() {
		if (!editable) {
			return;
		}
		final Display display = Display.getDisplay(MAP.gen);
		final Displayable back = display.getCurrent();
		final TextBox box = new TextBox(null, text, Math.max(256, text.length()), inputMode);
		final Command ok = new Command("OK", Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command(MAP.lang.compareTo("ar") == 0 ? "الغاء" : "Cancel", Command.CANCEL, 1));
		if (initialMode != null) {
			box.setInitialInputMode(initialMode);
		}
		box.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c == ok) {
					setText(box.getString());
				}
				display.setCurrent(back);
			}
		});
		display.setCurrent(box);
	}
}
