package app.network.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {

    private static boolean newer(String current, String latest) {
        return VersionComparator.versionComparator.isNewerVersion(current, latest);
    }

    @Test
    public void comparesEachPartAsANumber() {
        // Parts compare as numbers: 10 > 2, so 1.10 is newer even though it sorts lower as a
        // string.
        assertTrue(newer("1.2", "1.10"));
        assertFalse(newer("1.10", "1.2"));
        assertFalse(newer("1.2.0", "1.2.0"));
    }

    @Test
    public void missingPartsOfTheCurrentVersionCountAsZero() {
        assertTrue(newer("1.0", "1.0.1"));
        assertFalse(newer("1.0.1", "1.0"));
        // A null on either side gives false instead of an exception.
        assertFalse(newer(null, "1.0"));
        assertFalse(newer("1.0", null));
    }
}
