import javax.microedition.lcdui.Canvas;

/**
 * Base of all toolkit elements: bounds (relative to the parent), preferred size, style, focus, paint and input hooks.
 */
public class Component implements Animation {
	public Container parent;
	public BaseForm parentForm;
	public boolean focused;
	public boolean hasFocus;
	public boolean scrollVisible = true;
	public boolean floating;
	private int x;
	private int y;
	private int width;
	private int height;
	private Dimension preferredSize;
	private Insets style;
	private String uiid;
	private boolean focusable = true;
	private boolean enabled = true;
	public boolean focusPainted = true;
	public boolean borderPainted = true;
	/** Pressed (FIRE held, or the pointer down on it) and not yet released. */
	public boolean pressed;

	public Component() {
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public void setWidth(int width) { this.width = width; }
	public void setHeight(int height) { this.height = height; }

	public int getAbsoluteX() {
		return parent == null || floating ? getX() : parent.getAbsoluteX() + getX();
	}

	public int getAbsoluteY() {
		return parent == null || floating ? getY() : parent.getAbsoluteY() - parent.scrollY + getY();
	}

	/** Preferred size: the one set, else the calcPreferredSize() hook. */
	public Dimension getPreferredSize() {
		if (preferredSize != null) {
			return new Dimension(preferredSize.width, preferredSize.height);
		}
		return calcPreferredSize();
	}

	/** Hook: the natural size of the component. */
	public Dimension calcPreferredSize() {
		return new Dimension(0, 0);
	}

	public int getPreferredWidth() { return getPreferredSize().width; }
	public int getPreferredHeight() { return getPreferredSize().height; }

	public void setPreferredSize(Dimension size) {
		preferredSize = size;
	}

	public void setPreferredHeight(int h) {
		Dimension d = getPreferredSize();
		preferredSize = new Dimension(d.width, h);
	}

	public Insets getStyle() {
		if (style == null) {
			style = UiManager.getInstance().getComponentStyle(uiid);
		}
		return style;
	}

	public void setStyle(Style s) {
		style = (Insets) s;
	}

	public Insets getInsets() { return getStyle(); }
	public Insets getMargins() { return getStyle(); }

	public void setUIID(String id) {
		uiid = id;
		style = UiManager.getInstance().getComponentStyle(id);
	}

	public UiFont getFont() {
		return getStyle().font;
	}

	public BaseForm getForm() {
		if (parentForm != null) {
			return parentForm;
		}
		if (this instanceof BaseForm) {
			return (BaseForm) this;
		}
		return parent == null ? null : parent.getForm();
	}

	public void setFocusable(boolean b) { focusable = b; }
	public boolean isFocusable() { return focusable && enabled; }

	public void setFocus(boolean b) {
		focused = b;
		hasFocus = b;
	}

	public void setFocusPainted(boolean b) { focusPainted = b; }
	public void setBorderPainted(boolean b) { borderPainted = b; }
	public void setEnabled(boolean b) { enabled = b; }
	public boolean isEnabled() { return enabled; }
	public boolean isVisible() { return true; }
	public void setScrollVisible(boolean b) { scrollVisible = b; }

	public void setMargin(int m) { getStyle().setMargin(m); }

	public void repaint() {
		DisplayManager.getInstance().repaint();
	}

	public void refresh() {
		repaint();
	}

	/** Paints in the component's own coordinates (origin at its top left): background, then the paintComponent hook. */
	public void paint(OffsetGraphics g) {
		paintBackground(g);
		paintComponent(g);
	}

	/** Hook: the look-and-feel paint of the component. */
	public void paintComponent(OffsetGraphics g) {
	}

	public void paintBackground(OffsetGraphics g) {
		Insets s = getStyle();
		if (s.transparency != 0) {
			g.setColor(s.bgColor);
			if (s.transparency == 255) {
				g.fillRect(0, 0, getWidth(), getHeight());
			} else {
				g.drawWithOpacity(0, 0, getWidth(), getHeight(), s.getOpacity());
			}
		}
	}

	/** Default key handling: FIRE presses the component; up/down move the focus within the form. */
	public void keyPressed(int keyCode) {
		int a = DisplayManager.getInstance().getGameAction(keyCode);
		BaseForm f = getForm();
		if (a == Canvas.FIRE) {
			pressed = true;
		} else if (f != null && a == Canvas.UP) {
			f.moveFocus(-1);
		} else if (f != null && a == Canvas.DOWN) {
			f.moveFocus(1);
		}
	}

	public void keyReleased(int keyCode) {
		if (pressed && DisplayManager.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			pressed = false;
			fire();
		}
	}

	public void onPointerPressed(int x, int y) {
		pressed = true;
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
		boolean wasPressed = pressed;
		pressed = false;
		if (wasPressed && contains(x, y)) {
			fire();
		}
	}

	/** Hook: a press released on the component (FIRE, or a tap released inside it). */
	void fire() {
	}

	/** Polled by the form every tick; true asks for a repaint. */
	public boolean animate() {
		return false;
	}

	public void onShown() {
	}

	/** True when the absolute point lies inside the component. */
	public boolean contains(int ax, int ay) {
		int cx = getAbsoluteX();
		int cy = getAbsoluteY();
		return ax >= cx && ay >= cy && ax < cx + getWidth() && ay < cy + getHeight();
	}
}
