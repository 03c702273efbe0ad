import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The favorites store rules: parallel record stores (poiname, poisnip, poiaddress, poidesc, poilat,
 * poilong) share one record id a favorite; a deleted one keeps its slot; older stores get their missing
 * fields back-filled with "ayna"; a description keeps its thumbnail id after "*#*".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavoritesStoreTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMap();
        Emulator.waitForForm(MapForm.class, null);
    }

    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(id), "UTF-8");
        } finally {
            rs.closeRecordStore();
        }
    }

    static void add(String store, String value) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        rs.addRecord(value.getBytes("UTF-8"), 0, value.getBytes("UTF-8").length);
        rs.closeRecordStore();
    }

    /** Deletes the favorite with this record id (none if 0), then draws the favorites again, as FavoriteOptionsAction does. */
    static void redraw(final int deleted) {
        Emulator.onUi(new Runnable() {
            public void run() {
                if (deleted > 0) {
                    MAP.deletePOIRecord(deleted);
                }
                MAP.mapItem.removePlaces(MAP.favplace);
                MAP.favplace = null;
                MAP.favoriteonmap();
            }
        });
    }

    @Test
    public void a_slotsStayAlignedAcrossOldStoresAddsAndDeletes() throws Exception {
        // an older store: names and positions only
        add("poiname", "Old one");
        add("poilat", "33.9");
        add("poilong", "35.5");
        add("poiname", "Old two");
        add("poilat", "34.4");
        add("poilong", "35.8");
        redraw(0);
        assertEquals("ayna", record("poisnip", 2));
        assertEquals("ayna", record("poiaddress", 2));
        assertEquals("ayna", record("poidesc", 2));
        assertTrue(Emulator.field(MapItem.class, "label", MAP.favplace[1]) instanceof MapOptionBubble);

        // a place saved from its bubble lands in slot 3 of every store
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.addtofav("Cafe", "01 555 103", "Main Street", "Coffee.*#*103*#*", "33.89", "35.49");
            }
        });
        assertEquals("01 555 103", record("poisnip", 3));
        assertEquals("Coffee.*#*103*#*", record("poidesc", 3));
        assertEquals("35.49", record("poilong", 3));

        // deleting the first keeps its slot, so the next favorite still gets fresh ids everywhere
        redraw(1);
        assertEquals("deletedfromayna", record("poiname", 1));
        Emulator.onUi(new Runnable() {
            public void run() {
                MAP.addtofav("Park", "ayna", "ayna", "ayna", "33.8", "35.6");
            }
        });
        redraw(0);
        assertEquals(3, MAP.favplace.length);
        assertEquals("Old two", MAP.favplace[0].getText());
        assertTrue(Emulator.field(MapItem.class, "label", MAP.favplace[1]) instanceof MapInfoBubble);
        assertEquals("Park", MAP.favplace[2].getText());
        assertEquals(35.6, MAP.favplace[2].location.longitude, 1e-9);
        assertTrue(Emulator.field(MapItem.class, "label", MAP.favplace[2]) instanceof MapOptionBubble);
    }

    @Test
    public void b_editingAFavoriteWithDetailsKeepsItsThumbnailId() throws Exception {
        Emulator.choose("Favorites...");
        BaseForm favorites = Emulator.waitForForm(BaseForm.class, "Favorites");
        ItemList list = (ItemList) Emulator.find(favorites, ItemList.class, null);
        int cafe = list.getItemCount() - 2;
        assertEquals("Cafe", list.model.getItemAt(cafe));
        FavoritesJobsTest.pick(cafe);
        Emulator.waitForForm(Dialog.class, "Option");
        FavoritesJobsTest.pick(1);
        BaseForm editor = Emulator.waitForForm(BaseForm.class, "Edit Information");
        TextArea description = null;
        for (int i = 0; i < editor.getComponentCount(); i++) {
            if (editor.getComponent(i) instanceof TextArea) {
                description = (TextArea) editor.getComponent(i); // the last field
            }
        }
        assertEquals("Coffee.", description.text);
        description.setText("Coffee and cake.");
        Emulator.choose("Save");
        assertSame(MAP.mapForm, Emulator.current());
        int id = MAP.favindex[cafe];
        assertEquals("Coffee and cake.*#*103*#*", record("poidesc", id));
        assertEquals("01 555 103", record("poisnip", id));
    }
}
