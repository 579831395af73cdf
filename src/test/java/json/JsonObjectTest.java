/*
 * Checks that getDifference keeps only the argument's entries that are new or changed against the
 * receiver: b and c, not the equal a.
 */
package json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectTest
{
    @Test
    public void differenceHoldsNewAndChangedEntries()
    {
        final JsonObjectApi stored = JsonObject.fromString("{\"a\":\"1\",\"b\":\"2\"}");
        final JsonObjectApi registered = JsonObject.fromString("{\"a\":\"1\",\"b\":\"3\",\"c\":\"4\"}");
        assertEquals("{\"b\":\"3\",\"c\":\"4\"}", stored.getDifference(registered).toString());
        stored.join(registered);
        // After join, the receiver holds all of the argument's entries with equal values, so
        // nothing differs.
        assertEquals(0, stored.getDifference(registered).length());
    }
}
