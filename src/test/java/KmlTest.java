import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import org.junit.Test;

/** Rules of the KML search that jobs 3 to 5 rest on: the placemarks KmlLoader reads. */
public class KmlTest {
    static ElementRef[] parse(String placemarks, int max) throws Exception {
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
            + placemarks + "</Document></kml>";
        return KmlLoader.parse(new ByteArrayInputStream(kml.getBytes("UTF-8")), max);
    }

    @Test
    public void placemarksGiveNameLonLatFirstAndNullForAbsentFieldsUpToTheAskedNumber() throws Exception {
        ElementRef[] found = parse(
            "<Placemark><name>Fish &amp; Chips</name><phoneNumber>01 555</phoneNumber><address>Port Road</address>"
            + "<description>Open late.*#*150*#*</description><Point><coordinates>35.5160,33.8940,0</coordinates></Point></Placemark>"
            + "<Placemark><name>No position</name></Placemark>"
            + "<Placemark><name>Bare</name><Point><coordinates> 31.2357,30.0444 </coordinates></Point></Placemark>"
            + "<Placemark><name>Beyond</name><Point><coordinates>1,2</coordinates></Point></Placemark>", 2);
        assertEquals(2, found.length); // at most the asked number is read
        assertEquals("Fish & Chips", found[0].getName());
        assertEquals(35.5160, found[0].getLocation().longitude, 1e-9);
        assertEquals(33.8940, found[0].getLocation().latitude, 1e-9);
        assertEquals("01 555", found[0].phone);
        assertEquals("Port Road", found[0].address);
        // the id after the description is kept for the bubble and the favourite editor, which split it off
        assertEquals("Open late.*#*150*#*", found[0].details);
        // a placemark without details gets the plain bubble, one without phone is saved with placeholders
        assertEquals("Bare", found[1].getName());
        assertNull(found[1].phone);
        assertNull(found[1].address);
        assertNull(found[1].details);
        assertEquals(30.0444, found[1].getLocation().latitude, 1e-9);
    }
}
