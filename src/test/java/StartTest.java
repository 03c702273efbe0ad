import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: start, splash, map screen with menus, update/expiry check, licence check. */
public class StartTest {
    @Test
    public void startShowsTheMapWithItsMenusRegistersAndRefusesTheUnlicensedMap() throws Exception {
        final MAP map = (MAP) Emulator.startMap();
        Emulator.waitForForm(MapForm.class, null);
        assertSame(MAP.mapForm, Emulator.current());
        assertTrue(Emulator.commands(MAP.mapForm).size() > 5);
        // the update service registered this installation under a new id
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !"ayna".equals(IdStore.id);
            }
        }));
        // the licence check refuses the map: it shuts down
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !MAP.mapItem.started;
            }
        }));
        // started again with an id, the update service answers that this version has expired
        Emulator.onUi(new Runnable() {
            public void run() {
                map.startApp();
            }
        });
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.forms().contains(MAP.mapForm);
            }
        }));
        // the map comes up beneath the dialog, which stays in front until Update ends MAP
        BaseForm expired = Emulator.current();
        assertNotNull(Emulator.find(expired, Gauge.class, "Version Expired"));
        assertNotNull(Emulator.find(expired, Gauge.class, "Please update"));
        Emulator.choose("Update");
        assertNull(MAP.gen);
    }
}
