/*
 * A full-display form that hands its children and layout to an inner content container, placed
 * between an optional title bar and a soft-key bar that exists only while commands are added. Key
 * and pointer input goes first to the open command menu, then to the soft bar, then to the screen
 * switch overlay if one is set, else to the focused or tapped component. The component hit on
 * pointer press keeps receiving drag and release events. onShowForm lays the form out and restores
 * or picks the focus. paint draws content, title, overlay, then menu and soft bar, so each later
 * layer covers the earlier ones.
 */
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * Top-level screen the size of the display: title bar, content, popup layer, and a command menu opened by the soft keys.
 */
public class BaseForm extends Container {
	/**
	 * Children and layout calls are forwarded here; its parent is the form, so getForm and
	 * absolute coordinates reach through it.
	 */
	private final Container content = new Container();
	private String title;
	private boolean fullScreen;
	private final Vector commands = new Vector();
	private ActionHandler actionHandler;
	private ItemRenderer menuRenderer;
	private ScreenSwitch screenSwitch;
	private final Vector animations = new Vector();
	private Component focusedComponent;
	/**
	 * Set on press and cleared on release, so a drag that leaves the component still reaches it.
	 */
	private Component pointerTarget;
	private boolean menuOpen;
	/**
	 * The highlighted command index; menuFirst is the command shown in the menu's top row while
	 * the menu scrolls.
	 */
	private int menuIndex;
	private int menuFirst;

	public BaseForm() {
		this(null);
	}

	public BaseForm(String title) {
		this.title = title;
		content.parent = this;
		setUIID("Form");
		setWidth(DisplayManager.getInstance().getWidth());
		setHeight(DisplayManager.getInstance().getHeight());
		placeContent();
	}

	public void setTitle(String title) {
		this.title = title;
		placeContent();
		repaint();
	}

	public void setFullScreen(boolean b) {
		fullScreen = b;
		placeContent();
	}

	public void setLayout(Layout layout) { content.setLayout(layout); }
	public void addComponent(Object constraint, Component c) { content.addComponent(constraint, c); }
	public void removeComponent(Component c) { content.removeComponent(c); }
	public void removeAll() { content.removeAll(); }
	public int getComponentCount() { return content.getComponentCount(); }
	public Component getComponent(int i) { return content.getComponent(i); }
	public void setScrollable(boolean b) { content.setScrollable(b); }
	public Dimension calcPreferredSize() { return new Dimension(getWidth(), getHeight()); }

	/**
	 * Always the visible bounds height, never Container's scrolled content height.
	 */
	public int getHeight() { return getVisibleHeight(); }

	/** Content bounds: below the title bar (unless full screen), above the soft bar while there are commands. */
	private void placeContent() {
		// Example: a title shown with a font 14 high gives top 18; with commands present, bottom
		// is also 18, so on a 320-high display the content is 284 high.
		int top = title != null && !fullScreen ? barHeight() : 0;
		int bottom = commands.size() > 0 ? barHeight() : 0;
		content.setX(0);
		content.setY(top);
		content.setWidth(getWidth());
		// Clamped so a display shorter than both bars gives height 0, not a negative one.
		content.setHeight(Math.max(0, getVisibleHeight() - top - bottom));
	}

	static int barHeight() {
		// Font height plus 2 pixels above and below; bar text is drawn at y + 2.
		return UiFont.getDefaultFont().getHeight() + 4;
	}

	public void revalidate() {
		placeContent();
		content.doLayout();
		repaint();
	}

	public void doLayout() {
		revalidate();
	}

	/** Callers change a showing form's content and refresh it: lays it out again. */
	public void refresh() {
		revalidate();
	}

	public void show() {
		DisplayManager.getInstance().show(this);
	}

	/** Takes the form off the display; the one beneath comes back when this one was on top. */
	public void dispose() {
		DisplayManager.getInstance().close(this);
	}

	/** Called on the UI thread when the form becomes current. */
	public void onShowForm() {
		revalidate();
		Vector v = new Vector();
		content.collectFocusable(v);
		// The old focus is kept while it is still focusable in the tree; otherwise the first
		// focusable component gets it, or none.
		if (focusedComponent == null || !v.contains(focusedComponent)) {
			focusedComponent = null;
			if (v.size() > 0) {
				focus((Component) v.elementAt(0));
			}
		}
		onShown();
	}

	// commands

	public void addCommand(MenuCommand cmd) {
		commands.addElement(cmd);
		// Only the first command adds the soft bar and changes the content bounds, so only then is
		// a relayout needed; removal mirrors this for the last command.
		if (commands.size() == 1) {
			revalidate();
		}
		repaint();
	}

	public void removeCommand(MenuCommand cmd) {
		commands.removeElement(cmd);
		if (commands.size() == 0) {
			revalidate();
		}
		repaint();
	}

	public void removeAllCommands() {
		commands.removeAllElements();
		menuOpen = false;
		revalidate();
	}

	public MenuCommand getCommand(int i) { return (MenuCommand) commands.elementAt(i); }

	public void setActionHandler(ActionHandler h) { actionHandler = h; }

	/** The callers pass the map overlay (MAP.mapOverlay), which handles no commands: nothing to set. */
	public void setCommandListener(Object l) {
	}

	public void setMenuRenderer(ItemRenderer r) { menuRenderer = r; }
	public void setItemRenderer(ItemRenderer r) { setMenuRenderer(r); }

	public void openMenu() {
		// Without commands nothing opens, since menu keys and painting index into commands.
		if (commands.size() > 0) {
			menuOpen = true;
			menuIndex = 0;
			menuFirst = 0;
			repaint();
		}
	}

	public void closeMenu() {
		menuOpen = false;
		repaint();
	}

	/** Runs the command's own action, then (unless consumed) the form's ActionHandler. */
	public void runCommand(MenuCommand cmd) {
		menuOpen = false;
		repaint();
		// The menu closes even when the command is disabled.
		if (!cmd.enabled) {
			return;
		}
		UiEvent ev = new UiEvent(cmd);
		// The command runs first; it can mark the event consumed to keep the form's handler from
		// running.
		cmd.actionPerformed(ev);
		if (!ev.consumed && actionHandler != null) {
			actionHandler.actionPerformed(ev);
		}
	}

	// focus, popup layer

	public void focus(Component c) {
		if (focusedComponent != null) {
			focusedComponent.setFocus(false);
		}
		focusedComponent = c;
		if (c != null) {
			c.setFocus(true);
			content.scrollTo(c);
		}
		repaint();
	}

	/** Moves the focus to the next (1) or previous (-1) focusable component. */
	public void moveFocus(int dir) {
		Vector v = new Vector();
		content.collectFocusable(v);
		if (v.size() == 0) {
			// With nothing focusable, up and down scroll the content by one bar height instead.
			content.scrollBy(dir * barHeight());
			repaint();
			return;
		}
		int i = v.indexOf(focusedComponent);
		// Example: 3 focusables with focus on index 2 and dir 1 gives min(2, 3) = 2, so focus
		// stays on the last; a focus not in the list picks index 0 whatever the direction.
		i = i < 0 ? 0 : Math.max(0, Math.min(v.size() - 1, i + dir));
		focus((Component) v.elementAt(i));
	}

	public void setScreenSwitch(ScreenSwitch s) {
		screenSwitch = s;
		repaint();
	}

	public void clearScreenSwitch() {
		screenSwitch = null;
		repaint();
	}

	public void addAnimation(Animation t) {
		animations.addElement(t);
	}

	public void removeAnimation(Animation t) {
		animations.removeElement(t);
	}

	public boolean animate() {
		boolean r = content.animate();
		for (int i = 0; i < animations.size(); i++) {
			if (((Animation) animations.elementAt(i)).animate()) {
				r = true;
			}
		}
		// The overlay is polled too, since it is not a child of the content.
		if (screenSwitch != null && screenSwitch.screen.animate()) {
			r = true;
		}
		return r;
	}

	// input (UI thread)

	static boolean isSoftKey(int k) {
		// Two left and right soft key pairs; isLeftSoftKey takes -6 and -21.
		return k == -6 || k == -7 || k == -21 || k == -22;
	}

	static boolean isLeftSoftKey(int k) {
		return k == -6 || k == -21;
	}

	public void keyPressed(int k) {
		if (menuOpen) {
			int a = DisplayManager.getInstance().getGameAction(k);
			// In the open menu the left soft key, or FIRE from a non-soft key, runs the
			// highlighted command; any other soft key closes the menu.
			if (isLeftSoftKey(k) || (a == Canvas.FIRE && !isSoftKey(k))) {
				runCommand(getCommand(menuIndex));
			} else if (isSoftKey(k)) {
				closeMenu();
			} else if (a == Canvas.UP) {
				// Wraps: UP from index 0 with 5 commands gives (0 + 5 - 1) % 5 = 4.
				menuIndex = (menuIndex + commands.size() - 1) % commands.size();
			} else if (a == Canvas.DOWN) {
				menuIndex = (menuIndex + 1) % commands.size();
			}
			// Keeps menuIndex inside the visible window: with 6 rows, menuIndex 7 and menuFirst 0
			// give max(0, 2) = 2; moving back to 1 gives max(min(2, 1), -4) = 1.
			menuFirst = Math.max(Math.min(menuFirst, menuIndex), menuIndex - menuRows() + 1);
			repaint();
			return;
		}
		if (isSoftKey(k)) {
			openMenu();
			return;
		}
		// The overlay takes keys ahead of the focused component; with neither,
		// Component.keyPressed on the form handles FIRE and focus moves.
		Component target = screenSwitch != null ? screenSwitch.screen : focusedComponent;
		if (target != null) {
			target.keyPressed(k);
		} else {
			super.keyPressed(k);
		}
		repaint();
	}

	public void keyReleased(int k) {
		// Soft key releases are ignored, since their presses went to the menu.
		if (menuOpen || isSoftKey(k)) {
			return;
		}
		Component target = screenSwitch != null ? screenSwitch.screen : focusedComponent;
		if (target != null) {
			target.keyReleased(k);
			repaint();
		}
	}

	public void onPointerPressed(int x, int y) {
		pointerTarget = null;
		int h = getVisibleHeight();
		int bar = barHeight();
		if (menuOpen) {
			int row = menuRowAt(x, y);
			if (row >= 0) {
				runCommand(getCommand(row));
			} else if (y >= h - bar && x < getWidth() / 2) {
				runCommand(getCommand(menuIndex));
			} else {
				closeMenu();
			}
			return;
		}
		// With the menu closed, any tap on the soft bar opens it.
		if (commands.size() > 0 && y >= h - bar) {
			openMenu();
			return;
		}
		Component c = null;
		if (screenSwitch != null && screenSwitch.screen.contains(x, y)) {
			// Inside the overlay the deepest child is chosen, else the overlay itself; taps
			// outside it go to the content.
			c = screenSwitch.screen instanceof Container ? ((Container) screenSwitch.screen).componentAt(x, y) : null;
			if (c == null) {
				c = screenSwitch.screen;
			}
		} else if (content.contains(x, y)) {
			c = content.componentAt(x, y);
		}
		if (c != null) {
			if (c.isFocusable() && c != focusedComponent) {
				focus(c);
			}
			pointerTarget = c;
			c.onPointerPressed(x, y);
		}
		repaint();
	}

	public void onPointerDragged(int x, int y) {
		if (pointerTarget != null) {
			pointerTarget.onPointerDragged(x, y);
			repaint();
		}
	}

	public void onPointerReleased(int x, int y) {
		if (pointerTarget != null) {
			pointerTarget.onPointerReleased(x, y);
			pointerTarget = null;
			repaint();
		}
	}

	// painting

	private static String menuText(String key, String fallback) {
		// menuStyle may hold string overrides keyed "align", "select", "cancel" and "options";
		// otherwise the fallback is used.
		Object s = UiManager.getInstance().menuStyle;
		if (s instanceof Hashtable && ((Hashtable) s).get(key) != null) {
			return (String) ((Hashtable) s).get(key);
		}
		return fallback;
	}

	private static boolean rightToLeft() {
		// align "3" places the menu and single soft label on the right; the default is "1".
		return "3".equals(menuText("align", "1"));
	}

	public void paint(OffsetGraphics g) {
		paintBackground(g);
		// Translated to the content's origin because components paint in their own coordinates.
		g.translate(content.getX(), content.getY());
		content.paint(g);
		g.translate(-content.getX(), -content.getY());
		if (title != null && !fullScreen) {
			paintBar(g, "Title", 0, title, null);
		}
		if (screenSwitch != null) {
			Component s = screenSwitch.screen;
			g.translate(s.getAbsoluteX(), s.getAbsoluteY());
			s.paint(g);
			g.translate(-s.getAbsoluteX(), -s.getAbsoluteY());
		}
		if (commands.size() > 0) {
			if (menuOpen) {
				paintMenu(g);
				// Open menu: select on the left, cancel on the right; closed, only the options
				// label.
				paintBar(g, "SoftButton", getVisibleHeight() - barHeight(), menuText("select", "Select"), menuText("cancel", "Cancel"));
			} else {
				paintBar(g, "SoftButton", getVisibleHeight() - barHeight(), menuText("options", "Options"), null);
			}
		}
	}

	private void paintBar(OffsetGraphics g, String uiid, int y, String left, String right) {
		Insets s = UiManager.getInstance().getComponentStyle(uiid);
		UiFont f = s.font;
		int w = getWidth();
		g.setColor(s.bgColor);
		g.fillRect(0, y, w, barHeight());
		g.setColor(s.fgColor);
		g.setFont(f);
		if (right == null) {
			// The title is centred; a single soft label sits 2 pixels from the left, or from the
			// right when right to left.
			int tx = "Title".equals(uiid) ? (w - f.stringWidth(left)) / 2 : (rightToLeft() ? w - 2 - f.stringWidth(left) : 2);
			g.drawString(left, tx, y + 2);
		} else {
			g.drawString(left, 2, y + 2);
			g.drawString(right, w - 2 - f.stringWidth(right), y + 2);
		}
	}

	private int menuRowHeight() {
		return UiFont.getDefaultFont().getHeight() + 6;
	}

	private int menuWidth() {
		return getWidth() * 3 / 4;
	}

	/** Rows the menu shows at once; it scrolls to keep the chosen one in view. */
	private int menuRows() {
		// Example: visible height 320, bar 18, row 20 gives 302 / 20 = 15 rows, capped by the
		// command count and never below 1.
		return Math.max(1, Math.min(commands.size(), (getVisibleHeight() - barHeight()) / menuRowHeight()));
	}

	private int menuTop() {
		// The menu sits directly above the soft bar and grows upward.
		return getVisibleHeight() - barHeight() - menuRows() * menuRowHeight();
	}

	private int menuLeft() {
		return rightToLeft() ? getWidth() - menuWidth() : 0;
	}

	private int menuRowAt(int x, int y) {
		if (x < menuLeft() || x >= menuLeft() + menuWidth() || y < menuTop()) {
			return -1;
		}
		int row = (y - menuTop()) / menuRowHeight();
		// The row maps to a command through menuFirst; a y below the last row, such as the soft
		// bar, returns -1.
		return row < menuRows() ? menuFirst + row : -1;
	}

	private void paintMenu(OffsetGraphics g) {
		Insets s = UiManager.getInstance().getComponentStyle("Menu");
		UiFont f = s.font;
		int x = menuLeft();
		int w = menuWidth();
		int rh = menuRowHeight();
		int y = menuTop();
		g.setColor(s.bgColor);
		g.fillRect(x, y, w, rh * menuRows());
		g.setColor(s.borderColor);
		g.drawRect(x, y, w - 1, rh * menuRows() - 1);
		for (int i = menuFirst; i < menuFirst + menuRows(); i++) {
			MenuCommand cmd = getCommand(i);
			if (menuRenderer != null) {
				// The renderer component gets the row's bounds each time, then is painted at the
				// row origin.
				Component c = menuRenderer.getRendererComponent(null, cmd, i, i == menuIndex);
				c.setX(x);
				c.setY(y);
				c.setWidth(w);
				c.setHeight(rh);
				g.translate(x, y);
				c.paint(g);
				g.translate(-x, -y);
			} else {
				// The highlighted row is inverted: filled with the foreground colour, text in the
				// background colour.
				if (i == menuIndex) {
					g.setColor(s.fgColor);
					g.fillRect(x + 1, y + 1, w - 2, rh - 2);
					g.setColor(s.bgColor);
				} else {
					g.setColor(s.fgColor);
				}
				g.setFont(f);
				// Labels are numbered from 1 by position in the command list.
				String label = (i + 1) + ". " + cmd.label;
				g.drawString(label, rightToLeft() ? x + w - 3 - f.stringWidth(label) : x + 3, y + 3);
			}
			y += rh;
		}
	}
}
