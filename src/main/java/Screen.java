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

	/** Shows a dialog with the text and an ok command that closes it (every caller passes x as null). */
	public static void showMessage(String title, String text, String ok, String x) {
		final Dialog d = new Dialog(title);
		d.addComponent(new MessageText(text));
		d.addCommand(new MenuCommand(ok) {
			public void actionPerformed(UiEvent e) {
				d.dispose();
			}
		});
		d.show();
	}

	/** Word-wrapped text as wide as its container. */
	static final class MessageText extends Component {
		private final String text;

		MessageText(String text) {
			this.text = text;
			setFocusable(false);
		}

		private int wrapWidth() {
			int w = getWidth() > 0 ? getWidth() : DisplayManager.getInstance().getWidth();
			return w - 4 - UiManager.getInstance().lookAndFeel.getHorizontalInset();
		}

		public Dimension calcPreferredSize() {
			return new Dimension(wrapWidth() + 4, Gauge.wrap(getFont(), text, wrapWidth()).length * getFont().getHeight() + 4);
		}

		public void paintComponent(OffsetGraphics g) {
			g.setColor(getStyle().fgColor);
			g.setFont(getFont());
			String[] lines = Gauge.wrap(getFont(), text, wrapWidth());
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 2, 2 + i * getFont().getHeight());
			}
		}
	}
}
