/** A push button: fires its action on FIRE, or on a tap released inside it. */
public class Button extends Gauge {
	private final ListenerDispatcher actions = new ListenerDispatcher();

	public Button() {
		this("");
	}

	public Button(String text) {
		super(text);
		setUIID("Button");
		setFocusable(true);
	}

	public void addActionListener(ActionHandler l) {
		actions.addListener(l);
	}

	public void setActionHandler(ActionHandler l) { addActionListener(l); }

	void fire() {
		actions.notifyActionListeners(new UiEvent(this));
	}

	public Dimension calcPreferredSize() {
		Dimension d = super.calcPreferredSize();
		return new Dimension(d.width + 2 * GAP, d.height + 2 * GAP);
	}

	/** Pressed or focused, the button is drawn inverted; its border unless turned off. */
	public void paintComponent(OffsetGraphics g) {
		Insets s = getStyle();
		int color = s.fgColor;
		if (pressed || focused && focusPainted) {
			g.setColor(s.fgColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			color = s.bgColor;
		}
		if (borderPainted || focused) {
			g.setColor(focused ? s.fgColor : s.borderColor);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		paintContent(g, color);
	}
}
