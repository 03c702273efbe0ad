import java.util.Vector;

/**
 * Container whose children are placed by a Layout; it scrolls vertically when scrollable and too small.
 */
public class Container extends Component {
	private Vector children = new Vector();
	private Layout layout;
	private boolean scrollable = true;
	public int scrollY;
	private int contentHeight = -1;

	public Container() {
		this(new ColumnLayout(2));
	}

	public Container(Layout layout) {
		this.layout = layout;
		setFocusable(false);
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public void addComponent(Object constraint, Component c) {
		if (c.parent != null && c.parent != this) {
			c.parent.removeComponent(c);
		}
		if (!children.contains(c)) {
			children.addElement(c);
		}
		c.parent = this;
		if (constraint != null) {
			layout.add(constraint, c, this);
		}
	}

	public void addComponent(Component c) { addComponent(null, c); }
	public void add(Component c) { addComponent(null, c); }
	public void add(String constraint, Component c) { addComponent(constraint, c); }
	public void append(Component c) { addComponent(null, c); }

	public void removeComponent(Component c) {
		children.removeElement(c);
		layout.remove(c);
		if (c.parent == this) {
			c.parent = null;
		}
	}

	public void removeAll() {
		while (getComponentCount() > 0) {
			removeComponent(getComponent(0));
		}
		scrollY = 0;
	}

	public int getComponentCount() { return children.size(); }
	public Component getComponent(int i) { return (Component) children.elementAt(i); }

	public void setScrollable(boolean b) { scrollable = b; }

	/** Scroll bar space, 0 when not scrolling. */
	public int getReservedWidth() {
		return scrolling() && scrollVisible ? UiManager.getInstance().lookAndFeel.getHorizontalInset() : 0;
	}

	public int getReservedHeight() { return 0; }

	/** While laid out for scrolling, the height is the content's. */
	public int getHeight() {
		return contentHeight >= 0 ? contentHeight : super.getHeight();
	}

	private boolean scrolling() {
		return contentHeight > super.getHeight();
	}

	/** Natural size: every child reset to its preferred size, then measured by the layout. */
	public Dimension calcPreferredSize() {
		resetChildren();
		return layout.measure(this);
	}

	private void resetChildren() {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			Dimension d = c.getPreferredSize();
			c.setWidth(d.width);
			c.setHeight(d.height);
		}
	}

	/** Lays the children out again (recursively) and repaints. */
	public void revalidate() {
		doLayout();
		repaint();
	}

	public void doLayout() {
		contentHeight = -1;
		if (scrollable) {
			int h = calcPreferredSize().height;
			if (h > super.getHeight()) {
				contentHeight = h;
			}
		}
		resetChildren();
		layout.layout(this);
		if (scrollY > 0 && scrollY > getHeight() - super.getHeight()) {
			scrollY = Math.max(0, getHeight() - super.getHeight());
		}
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof Container) {
				((Container) c).doLayout();
			}
		}
	}

	/** Scrolls so the child c (direct or nested) is in view. */
	public void scrollTo(Component c) {
		if (!scrolling()) {
			return;
		}
		int top = c.getAbsoluteY() - getAbsoluteY() + scrollY;
		int visible = super.getHeight();
		if (top < scrollY) {
			scrollY = top;
		} else if (top + c.getHeight() > scrollY + visible) {
			scrollY = Math.min(top, top + c.getHeight() - visible);
		}
	}

	public void scrollBy(int dy) {
		if (scrolling()) {
			scrollY = Math.max(0, Math.min(getHeight() - super.getHeight(), scrollY + dy));
		}
	}

	public void paint(OffsetGraphics g) {
		int h = super.getHeight();
		paintBackground(g);
		g.translate(0, -scrollY);
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c.isVisible() && c.getY() + c.getHeight() > scrollY && c.getY() < scrollY + h) {
				g.translate(c.getX(), c.getY());
				c.paint(g);
				g.translate(-c.getX(), -c.getY());
			}
		}
		g.translate(0, scrollY);
		if (scrolling() && scrollVisible) {
			g.translate(-getX(), -getY());
			UiManager.getInstance().lookAndFeel.drawScrollBar(g, this, (float) scrollY / getHeight(), (float) h / getHeight());
			g.translate(getX(), getY());
		}
	}

	/** The visible height (the own bounds), not the scrolled content height. */
	public int getVisibleHeight() {
		return super.getHeight();
	}

	/** The deepest visible component under the absolute point, or null. */
	public Component componentAt(int ax, int ay) {
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			if (c.isVisible() && c.contains(ax, ay)) {
				if (c instanceof Container) {
					Component inner = ((Container) c).componentAt(ax, ay);
					return inner != null ? inner : c;
				}
				return c;
			}
		}
		return null;
	}

	/** Focusable components in tree order. */
	public void collectFocusable(Vector out) {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (!c.isVisible()) {
				continue;
			}
			if (c.isFocusable()) {
				out.addElement(c);
			}
			if (c instanceof Container) {
				((Container) c).collectFocusable(out);
			}
		}
	}

	/** Polls every child; true when any asks for a repaint. */
	public boolean animate() {
		boolean r = false;
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i).animate()) {
				r = true;
			}
		}
		return r;
	}
}
