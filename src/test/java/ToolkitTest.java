/*
 * Checks toolkit rules that the map's screens depend on, under a blank emulator. Tests drive shown
 * forms with raw key codes and taps and log the handlers they reach. Other tests read component
 * positions after layout, or paint into an Image and count pixels. shown shows a form, lets the UI
 * thread settle and returns the form on top, so later keys reach it. painted renders a form
 * off-screen and returns one component's inner pixels for the colour checks.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the UI toolkit that the jobs rest on: menus, the dialog stack, layout, lists, text fields. */
public class ToolkitTest {
    /**
     * Raw key codes as Emulator.key sends them: -6 opens the menu, -7 cancels, -1 and -2 move up
     * and down, -5 fires.
     */
    static final int SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void start() {
        Emulator.startBlank();
    }

    /**
     * Waits for a form of the same class and title to be on top, so later key events reach it.
     */
    static BaseForm shown(final BaseForm form) throws Exception {
        form.show();
        Emulator.settle();
        return Emulator.waitForForm(form.getClass(), Emulator.title(form));
    }

    static MenuCommand command(final String label, final StringBuffer log) {
        // The command logs "own <label>;" when its own action runs, so the order against the
        // form's handler can be seen.
        return new MenuCommand(label) {
            public void actionPerformed(UiEvent e) {
                log.append("own " + label + ";");
            }
        };
    }

    @Test(timeout = 20000)
    public void menuRunsTheCommandsOwnActionThenTheFormsHandlerAndCancels() throws Exception {
        final StringBuffer log = new StringBuffer();
        BaseForm form = new BaseForm("Menu");
        form.setActionHandler(new ActionHandler() {
            public void actionPerformed(UiEvent e) {
                log.append("form " + e.getCommand().label + ";");
            }
        });
        form.addCommand(command("One", log));
        form.addCommand(command("Two", log));
        shown(form);
        // SOFT opens the menu and RIGHT_SOFT closes it, so the FIRE after them must run nothing.
        Emulator.key(SOFT);
        Emulator.key(RIGHT_SOFT);          // cancels the menu
        Emulator.key(FIRE);
        assertEquals("", log.toString());
        Emulator.key(SOFT);
        Emulator.key(DOWN);
        // DOWN moves from One to Two. The command's own action must run before the form's handler,
        // giving "own Two;form Two;".
        Emulator.key(FIRE);
        assertEquals("own Two;form Two;", log.toString());
    }

    @Test(timeout = 20000)
    public void closingADialogReturnsToTheScreenBeneathUnlessItIsNotOnTop() throws Exception {
        // Base is the screen the stack must return to once both dialogs are gone.
        final BaseForm base = shown(new BaseForm("Base"));
        final Dialog wait = new Dialog("Wait");
        Emulator.onUi(new Runnable() {
            public void run() {
                wait.show();           // never blocks, not even on the UI thread
            }
        });
        assertSame(wait, Emulator.current());
        // MAP's pattern: an alert over the wait dialog, then the wait dialog is closed beneath it
        Dialog.showAlert("Failed", "No result", "OK", null);
        BaseForm alert = Emulator.current();
        // Closing a dialog that is not on top must leave the alert showing.
        wait.close();
        assertSame(alert, Emulator.current());
        assertEquals("Failed", Emulator.title(alert));
        Emulator.choose("OK");
        // After OK the alert's return goes past the closed wait dialog, to Base.
        assertSame(base, Emulator.current());
        assertFalse(Emulator.forms().contains(wait));
    }

    @Test(timeout = 20000)
    public void layoutsFillRowsAndBandsWithoutShrinking() throws Exception {
        final BaseForm edge = new BaseForm("Edge");
        // North spans the full width at its preferred height of 30; Center starts below it and
        // fills the rest. For a visible height of 300, Center is 270 high at y 30.
        edge.setLayout(new EdgeLayout());
        Gauge north = new Gauge("North");
        north.setPreferredSize(new Dimension(10, 30));
        Component center = new Component();
        edge.add("North", north);
        edge.add("Center", center);
        shown(edge);
        assertEquals(edge.getWidth(), north.getWidth());
        assertEquals(30, north.getHeight());
        assertEquals(30, center.getY());
        assertEquals(center.parent.getVisibleHeight() - 30, center.getHeight());

        // a scrollable column taller than the screen: rows keep their height at every layout, and a
        // tap on a row scrolled into view reaches that row
        final BaseForm column = new BaseForm("Column");
        final StringBuffer log = new StringBuffer();
        // Twenty rows of 40 px make an 800 px column.
        Button[] rows = new Button[20];
        for (int i = 0; i < rows.length; i++) {
            final int n = i;
            rows[i] = new Button("Row " + i);
            rows[i].setPreferredSize(new Dimension(50, 40));
            rows[i].addActionListener(new ActionHandler() {
                public void actionPerformed(UiEvent e) {
                    log.append("row " + n + ";");
                }
            });
            column.add(rows[i]);
        }
        shown(column);
        Emulator.onUi(new Runnable() {
            public void run() {
                // A second layout must not shrink the rows: they stay 40 apart, 40 high and
                // equally wide.
                column.revalidate();
            }
        });
        assertEquals(40, rows[19].getY() - rows[18].getY());
        assertEquals(40, rows[19].getHeight());
        assertEquals(rows[0].getWidth(), rows[19].getWidth());
        // Twenty DOWN presses move focus to the last row and scroll it into view.
        for (int i = 0; i < rows.length; i++) {
            Emulator.key(DOWN);
        }
        assertTrue(rows[19].focused);
        // 20 px above the bottom of the visible area lies inside the last row once it is scrolled
        // to the bottom.
        Emulator.tap(10, column.getVisibleHeight() - 20);    // scrolled to the bottom of the screen
        assertEquals("row 19;", log.toString());
    }

    @Test
    public void alignedRowsStartOnceAtTheLeftBorderAndPadding() {
        // The container has left padding 4 and each item left padding 3, so each item must sit at
        // x 7: both paddings counted once.
        Container row = new Container(new AlignedLayout());
        row.setStyle(new Insets());
        row.getStyle().setPadding(0, 4, 0, 0);
        row.setWidth(100);
        row.setHeight(50);
        Component[] items = {new Component(), new Component()};
        for (int i = 0; i < items.length; i++) {
            items[i].setStyle(new Insets());
            items[i].getStyle().setPadding(0, 3, 0, 0);
            items[i].setWidth(60);
            items[i].setHeight(10);
            row.add(items[i]);
        }
        // Laid out directly, with no form shown, so no other layout runs.
        new AlignedLayout().layout(row);
        // the second does not fit beside the first: each starts a row
        assertEquals(4 + 3, items[0].getX());
        assertEquals(4 + 3, items[1].getX());
        // Two 60 px items cannot share a 100 px row, so the second starts a row below the first,
        // at its height of 10.
        assertEquals(10, items[1].getY());
    }

    @Test(timeout = 20000)
    public void notificationsMadeOffTheUiThreadReachTheirListenersEachAsMade() throws Exception {
        final StringBuffer log = new StringBuffer();
        // One dispatcher holds an action listener and the other a change listener, so both kinds
        // of notification are covered.
        ListenerDispatcher actions = new ListenerDispatcher();
        actions.addListener(new ActionHandler() {
            public void actionPerformed(UiEvent e) {
                log.append(e.source + ";");
            }
        });
        ListenerDispatcher changes = new ListenerDispatcher();
        changes.addListener(new ItemList$ChangeListener() {
            public void update(int oldIndex, int newIndex) {
                log.append("update;");
            }

            public void signal() {
                log.append("signal;");
            }
        });
        // the UI thread is held busy until all four are made, so all wait to be delivered
        final Object gate = new Object();
        final boolean[] open = new boolean[1];
        // Holds the UI thread inside this runnable until the gate opens, so the four notifications
        // below can only queue.
        DisplayManager.getInstance().invokeLater(new Runnable() {
            public void run() {
                synchronized (gate) {
                    while (!open[0]) {
                        try {
                            gate.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        });
        // Made in this order: two actions, then a signal, then a pair update; the log must keep
        // this order.
        actions.notifyActionListeners(new UiEvent("first"));
        actions.notifyActionListeners(new UiEvent("second"));
        changes.notifySignals(0, 1);
        changes.notifyPairListeners(0, 1);
        synchronized (gate) {
            // The flag is set under the lock before notify, so the UI runnable leaves its loop
            // even if it is not yet waiting.
            open[0] = true;
            gate.notify();
        }
        // Lets the queued deliveries run before the log is read.
        Emulator.settle();
        assertEquals("first;second;signal;update;", log.toString());
    }

    @Test
    public void aTriangleDrawnWhileTranslatedMovesAllItsCorners() {
        Image image = Image.createImage(40, 40);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 40, 40);
        OffsetGraphics og = new OffsetGraphics(g);
        // After the shift the corners (0,0), (20,0) and (0,20) land at (10,10), (30,10) and
        // (10,30).
        og.translate(10, 10);
        og.setColor(0);
        og.drawTriangle(0, 0, 20, 0, 0, 20);
        int[] px = new int[1];
        // (25,10) lies on the shifted top edge; a black pixel there shows the corners moved.
        image.getRGB(px, 0, 1, 25, 10, 1, 1);      // on the top edge, (10,10)-(30,10)
        // The alpha byte is masked off, so only the colour must be black.
        assertEquals(0, px[0] & 0xffffff);
        image.getRGB(px, 0, 1, 10, 25, 1, 1);      // on the left edge, (10,10)-(10,30)
        assertEquals(0, px[0] & 0xffffff);
    }

    @Test(timeout = 20000)
    public void listKeysStopAtTheEndOrWrapWhenCyclicAndFireTheAction() throws Exception {
        final StringBuffer log = new StringBuffer();
        BaseForm form = new BaseForm("List");
        // Three rows: three DOWNs from "a" stay on "c" at index 2, UP returns to "b", and FIRE
        // logs it.
        final ItemList list = new ItemList(new String[] {"a", "b", "c"});
        list.addActionListener(new ActionHandler() {
            public void actionPerformed(UiEvent e) {
                log.append(list.getSelectedItem() + ";");
            }
        });
        form.add(list);
        shown(form);
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(DOWN);                // stays on the last row
        assertEquals(2, list.getSelectedIndex());
        Emulator.key(UP);
        Emulator.key(FIRE);
        assertEquals("b;", log.toString());
        list.setCyclic(true);
        Emulator.key(DOWN);
        // With cyclic set, from "c" one more DOWN wraps to "a", index 0.
        Emulator.key(DOWN);                // wraps to the first row
        assertEquals(0, list.getSelectedIndex());
    }

    /** Paints the form as the display does; returns the pixels of c's box, 2 pixels in from its edges. */
    static int[] painted(final BaseForm form, Component c) {
        final int w = form.getWidth(), h = form.getVisibleHeight();
        // Sized to the form's width and visible height, and cleared to white so any painted pixel
        // shows.
        final Image image = Image.createImage(w, h);
        Emulator.onUi(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                g.setColor(0xffffff);
                g.fillRect(0, 0, w, h);
                // Painted on the UI thread through OffsetGraphics, as the display paints the form.
                form.paint(new OffsetGraphics(g));
            }
        });
        // Two pixels are cut from each side, so a 100x30 component gives 96x26 = 2496 pixels. The
        // scan length is the inset width.
        int[] px = new int[(c.getWidth() - 4) * (c.getHeight() - 4)];
        image.getRGB(px, 0, c.getWidth() - 4, c.getAbsoluteX() + 2, c.getAbsoluteY() + 2, c.getWidth() - 4, c.getHeight() - 4);
        return px;
    }

    @Test(timeout = 20000)
    public void aTextFieldGivenTheSameTextAndBackgroundColourStaysReadable() throws Exception {
        // CoordinatesCommand sets both colours of its coordinate fields to 0: a background colour alone paints nothing
        Dialog dialog = new Dialog("Coordinates");
        TextInput field = new TextInput();
        field.setText("8888");
        // Text and background both set to 0; the dialog must still draw the text on a light
        // background.
        field.getStyle().setTextColor(0, true);
        field.getStyle().setBackgroundColor(0, true);
        dialog.addComponent(field);
        int[] px = painted(shown(dialog), field);
        // Counts pure black pixels inside the field: some means text was drawn, under half means
        // the background is not black.
        int dark = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) == 0) {
                dark++;
            }
        }
        assertTrue(dark > 0);                  // the text is drawn
        assertTrue(dark < px.length / 2);      // on a light background
    }

    @Test(timeout = 20000)
    public void aLabelThatFitsShowsAllOfItsArabicText() throws Exception {
        String text = "\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629";
        Dialog dialog = new Dialog("Label");
        Gauge label = new Gauge(text);
        dialog.addComponent(label);
        int[] px = painted(shown(dialog), label);
        // left starts at the width and right at -1, so the first non-white pixel sets both; i % w
        // is its column.
        int w = label.getWidth() - 4, left = w, right = -1;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) != 0xffffff) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
            }
        }
        // The drawn span must exceed three quarters of the text's font width; for 80 px of text,
        // more than 60 px.
        assertTrue(right - left > label.getFont().stringWidth(text) * 3 / 4);
    }
}
