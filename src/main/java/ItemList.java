import javax.microedition.lcdui.Canvas;

/**
 * A list: shows its items through one renderer, moves the selection with the keys and the
 * pointer, and fires its action on FIRE or on a tap on a row.
 */
public class ItemList extends Component {
	public ItemListModel model;
	public ItemRenderer renderer = new DefaultCellRenderer();
	/** Rows the preferred height holds; 0 for all. */
	public int visibleRows;
	public int itemGap;
	/** Up from the first row goes to the last, and down from the last to the first. */
	public boolean wrapAround;
	/** The selected row is always the top one shown. */
	public boolean fixedSelection;
	public int selectionMode;
	public boolean selectOnFocus = true;
	public boolean listFocused;
	public boolean expanded;
	private int top;
	private int dragY;
	private boolean dragged;
	private final ListenerDispatcher actions = new ListenerDispatcher();

	public ItemList() {
		this(new ItemListModel());
	}

	public ItemList(Object[] items) {
		this(new ItemListModel(items));
	}

	public ItemList(ItemListModel model) {
		this.model = model;
		setUIID("List");
	}

	public void setModel(ItemListModel model) {
		this.model = model;
		top = 0;
		repaint();
	}

	public void setRenderer(ItemRenderer renderer) {
		this.renderer = renderer;
	}

	public void addItem(Object item) {
		model.addItem(item);
		repaint();
	}

	public int getItemCount() {
		return model.getSize();
	}

	public int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	public Object getSelectedItem() {
		return model.getItemAt(model.getSelectedIndex());
	}

	public void setSelectedIndex(int index, boolean scrollTo) {
		model.setSelectedIndex(index);
		if (scrollTo) {
			scrollToSelection();
		}
		repaint();
	}

	public void setCyclic(boolean cyclic) {
		wrapAround = cyclic;
	}

	public void setWrapAround(boolean wrap) { setCyclic(wrap); }

	public void setFixedSelection(boolean fixed) {
		fixedSelection = fixed;
	}

	/** Rows scroll a whole row at a time, so there is nothing to smooth. */
	public void setSmoothScrolling(boolean smooth) {
	}

	public void setOpen(boolean open) {
		expanded = open;
	}

	public void setFocus(boolean focus) {
		super.setFocus(focus);
		listFocused = focus;
	}

	public void addActionListener(ActionHandler l) {
		actions.addListener(l);
	}

	public void setActionHandler(ActionHandler l) { addActionListener(l); }

	/** The size of one row (with the gap), drawn selected or not. */
	public Dimension getElementSize(boolean selected) {
		int i = model.getSelectedIndex();
		Component c = renderer.getRendererComponent(this, model.getItemAt(i), i, selected);
		c.setWidth(rowWidth());
		return new Dimension(c.getPreferredWidth(), c.getPreferredHeight() + itemGap);
	}

	private int rowWidth() {
		int w = getWidth() > 0 ? getWidth() : DisplayManager.getInstance().getWidth();
		return w - (scrollVisible ? UiManager.getInstance().lookAndFeel.getHorizontalInset() : 0);
	}

	/** Row i made ready by the renderer, at the row width; its preferred height is the row's. */
	private Component row(int i, int width) {
		Component c = renderer.getRendererComponent(this, model.getItemAt(i), i, i == model.getSelectedIndex());
		c.setWidth(width);
		return c;
	}

	private int rowHeight(int i, int width) {
		return row(i, width).getPreferredHeight() + itemGap;
	}

	public Dimension calcPreferredSize() {
		int n = model.getSize();
		int shown = visibleRows > 0 ? Math.min(visibleRows, n) : n;
		int w = rowWidth();
		int pw = 0;
		int ph = 0;
		for (int i = 0; i < n; i++) {
			Component c = row(i, w);
			pw = Math.max(pw, c.getPreferredWidth());
			if (i < shown) {
				ph += c.getPreferredHeight() + itemGap;
			}
		}
		return new Dimension(pw, ph);
	}

	/** Moves the first row shown so that the selected row is in view. */
	private void scrollToSelection() {
		int sel = model.getSelectedIndex();
		if (fixedSelection || sel < top) {
			top = Math.max(0, sel);
			return;
		}
		int w = rowWidth();
		int h = getHeight();
		int used = 0;
		for (int i = top; i <= sel; i++) {
			used += rowHeight(i, w);
		}
		while (used > h && top < sel) {
			used -= rowHeight(top++, w);
		}
	}

	/** Paints the rows from the first one shown, the selected one over its focus component. */
	public void paintComponent(OffsetGraphics g) {
		int n = model.getSize();
		int sel = model.getSelectedIndex();
		int w = rowWidth();
		int h = getHeight();
		if (top >= n) {
			top = Math.max(0, n - 1);
		}
		// Some renderers reset their focus look here, so it comes before the rows. The focus
		// component is drawn in its focused look behind the selected row.
		Component focus = renderer.getFocusComponent();
		if (focus != null) {
			focus.focused = true;
		}
		int y = 0;
		int i = top;
		for (; i < n; i++) {
			Component c = row(i, w);
			int rh = c.getPreferredHeight();
			if (y + rh > h && i > top) {
				break;
			}
			if (i == sel && focus != null) {
				paintRow(g, focus, y, w, rh);
			}
			paintRow(g, c, y, w, rh);
			y += rh + itemGap;
		}
		if (borderPainted) {
			g.setColor(getStyle().borderColor);
			g.drawRect(0, 0, getWidth() - 1, h - 1);
		}
		if (scrollVisible && (top > 0 || i < n)) {
			g.translate(-getX(), -getY());
			UiManager.getInstance().lookAndFeel.drawScrollBar(g, this, (float) top / n, (float) (i - top) / n);
			g.translate(getX(), getY());
		}
	}

	private static void paintRow(OffsetGraphics g, Component c, int y, int w, int h) {
		c.setX(0);
		c.setY(y);
		c.setWidth(w);
		c.setHeight(h);
		if (c instanceof Container) {
			((Container) c).doLayout();
		}
		g.translate(0, y);
		c.paint(g);
		g.translate(0, -y);
	}

	/** The row at y pixels from the list's top, or -1. */
	private int rowAt(int y) {
		int w = rowWidth();
		int rowTop = 0;
		for (int i = top; i < model.getSize() && rowTop < getHeight(); i++) {
			rowTop += rowHeight(i, w);
			if (y < rowTop) {
				return i;
			}
		}
		return -1;
	}

	void fireAction() {
		actions.notifyActionListeners(new UiEvent(this));
	}

	/** FIRE released (Component's key handling). */
	void fire() {
		fireAction();
	}

	/** Up and down move the selection; other keys (FIRE among them) as any component. */
	public void keyPressed(int keyCode) {
		int a = DisplayManager.getInstance().getGameAction(keyCode);
		int n = model.getSize();
		if ((a == Canvas.UP || a == Canvas.DOWN) && n > 0) {
			int next = model.getSelectedIndex() + (a == Canvas.UP ? -1 : 1);
			if (next < 0 || next >= n) {
				if (!wrapAround) {
					super.keyPressed(keyCode);
					return;
				}
				next = (next + n) % n;
			}
			setSelectedIndex(next, true);
		} else {
			super.keyPressed(keyCode);
		}
	}

	public void onPointerPressed(int x, int y) {
		pressed = true;
		dragged = false;
		dragY = y;
		int i = rowAt(y - getAbsoluteY());
		if (i >= 0) {
			setSelectedIndex(i, false);
		}
	}

	/** A drag of a row's height moves the rows shown by one. */
	public void onPointerDragged(int x, int y) {
		int step = getFont().getHeight() + itemGap;
		if (Math.abs(y - dragY) < step) {
			return;
		}
		dragged = true;
		top = Math.max(0, Math.min(model.getSize() - 1, top + (y < dragY ? 1 : -1)));
		dragY = y;
		repaint();
	}

	public void onPointerReleased(int x, int y) {
		if (pressed && !dragged && contains(x, y) && rowAt(y - getAbsoluteY()) == model.getSelectedIndex()) {
			fireAction();
		}
		pressed = false;
	}
}
