/** A form that can go back to the one shown before it, and show a message. */
public class Screen extends BaseForm {
	public Screen() {
	}

	public Screen(String title) {
		super(title);
	}

	public void goBack() {
		dispose();
	}

	/** Shows a dialog with the text and an ok command (and a second one when x is given); each closes it. */
	public static void showMessage(String title, String text, String ok, String x) {
		final Dialog d = new Dialog(title);
		d.addComponent(new MessageText(text));
		d.addCommand(new MenuCommand(ok == null ? "OK" : ok) {
			public void actionPerformed(UiEvent e) {
				d.dispose();
			}
		});
		if (x != null) {
			d.addCommand(new MenuCommand(x) {
				public void actionPerformed(UiEvent e) {
					d.dispose();
				}
			});
		}
		d.show();
	}

	/** Word-wrapped text as wide as its container. */
	static final class MessageText extends Component {
		private final String text;

		MessageText(String text) {
			this.text = text == null ? "" : text;
			setFocusable(false);
		}

		private java.util.Vector lines(int w) {
			java.util.Vector v = new java.util.Vector();
			Font2 f = getFont();
			int start = 0;
			while (start < text.length()) {
				int nl = text.indexOf('\n', start);
				int end = nl < 0 ? text.length() : nl;
				int cut = end;
				while (cut > start && f.substringWidth(text, start, cut - start) > w) {
					int sp = text.lastIndexOf(' ', cut - 1);
					cut = sp > start ? sp : cut - 1;
				}
				if (cut == start) {
					cut = start + 1;
				}
				v.addElement(text.substring(start, cut));
				start = cut < text.length() && (text.charAt(cut) == ' ' || text.charAt(cut) == '\n') ? cut + 1 : cut;
			}
			return v;
		}

		private int wrapWidth() {
			int w = getWidth() > 0 ? getWidth() : DisplayManager.getInstance().getWidth();
			return w - 4 - UiManager.getInstance().lookAndFeel.getHorizontalInset();
		}

		public Coordinates2 getPeer() {
			return new Coordinates2(wrapWidth() + 4, lines(wrapWidth()).size() * getFont().getHeight() + 4);
		}

		public void paint(OffsetGraphics g) {
			paintBackground(g);
			g.setColor(getStyle().fgColor);
			g.setFont(getFont());
			java.util.Vector v = lines(wrapWidth());
			for (int i = 0; i < v.size(); i++) {
				g.drawString((String) v.elementAt(i), 2, 2 + i * getFont().getHeight());
			}
		}
	}
}
