import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 16 About, 15 Help (topics and signs page), 18 Exit, each reached through the map screen's menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiJobsTest {
    static final int SOFT = -6, UP = -1, DOWN = -2, FIRE = -5;

    static BaseForm onMap() throws Exception {
        Emulator.startMap();
        return Emulator.waitForForm(MapForm.class, null);
    }

    /** Opens the form's menu with a tap on the soft bar and taps its row i (i within the first screenful). */
    static void tapMenuRow(BaseForm form, int i) {
        int h = form.getVisibleHeight();
        int fh = UiFont.getDefaultFont().getHeight();
        int bar = fh + 4, rowH = fh + 6;
        int rows = Math.min(Emulator.commands(form).size(), (h - bar) / rowH);
        Emulator.tap(1, h - 1);
        Emulator.tap(10, h - bar - rows * rowH + i * rowH + rowH / 2);
    }

    /** Taps row i of a list whose rows are all alike. */
    static void tapRow(ItemList list, int i) {
        int rowH = list.getElementSize(false).height;
        Emulator.tap(list.getAbsoluteX() + 5, list.getAbsoluteY() + i * rowH + rowH / 2);
    }

    @Test
    public void a_aboutByKeysInTheMapMenuAndItsOkReturnsToTheMap() throws Exception {
        BaseForm map = onMap();
        int about = -1;
        for (int i = 0; i < Emulator.commands(map).size(); i++) {
            if (map.getCommand(i) == MAP.aboutCommand) {
                about = i;
            }
        }
        assertTrue(about > 0);
        Emulator.key(SOFT);
        Emulator.key(UP);                  // up from the first row wraps to the last
        for (int i = Emulator.commands(map).size() - 1; i > about; i--) {
            Emulator.key(UP);
        }
        Emulator.key(FIRE);
        BaseForm dialog = Emulator.waitForForm(Dialog.class, "About");
        assertTrue(Emulator.showsText("Version-1.2.0"));
        Emulator.key(SOFT);
        Emulator.key(SOFT);                // the left soft key chooses the highlighted OK
        assertSame(map, Emulator.waitForForm(MapForm.class, null));
        assertFalse(Emulator.forms().contains(dialog));
    }

    @Test
    public void b_helpTopicsAndSignsPageByPointerAndBackToTheMap() throws Exception {
        BaseForm map = onMap();
        assertSame(MAP.helpCommand, map.getCommand(3));
        tapMenuRow(map, 3);
        BaseForm help = Emulator.waitForForm(HelpScreen.class, "Help");
        Emulator.key(DOWN);
        Emulator.key(FIRE);                // the chosen topic's text, titled by the topic
        Emulator.waitForForm(Dialog.class, "Zooming");
        Emulator.key(SOFT);
        Emulator.key(FIRE);
        assertSame(help, Emulator.waitForForm(HelpScreen.class, "Help"));
        tapRow((ItemList) help.getComponent(0), 8);
        BaseForm signs = Emulator.waitForForm(Screen.class, "Signs");
        ItemList list = (ItemList) signs.getComponent(0);
        assertEquals(HelpScreen.englishDirections.length, list.getItemCount());
        Emulator.choose("Back");
        Emulator.waitForForm(HelpScreen.class, "Help");
        Emulator.choose("Back");
        assertSame(map, Emulator.waitForForm(MapForm.class, null));
    }

    @Test
    public void z_exitEndsTheMidletAndShutsTheMapDown() throws Exception {
        onMap();
        Emulator.choose(MAP.exitCommand.label);
        assertNull(MAP.gen);
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof MAP);  // the launcher's turn
        assertFalse(MAP.mapItem.started);
    }
}
