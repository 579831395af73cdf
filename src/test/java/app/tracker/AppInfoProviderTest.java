/*
 * Tests the version and description text of AppInfo. The app name alone changes nothing, the name
 * and build appear together in parentheses after the tracker version once both are set, and a
 * custom tag is appended in parentheses to the description and becomes build_date in the app
 * details JSON.
 */
package app.tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppInfoProviderTest
{
    @Test
    public void nameAndBuildCountOnlyAsAPairAndTheTagEndsTheDescription()
    {
        final AppInfo info = AppInfoProvider.create();
        final String published = "2022-11-08T18:44:59.984Z";
        info.setAppName("app");
        assertEquals("AndroidTracker 4.2.0", info.getVersion());
        assertEquals(published, info.getDescription());
        // With only the name set, the app details name is still empty.
        assertEquals("", info.toAppDetails().getName());

        info.setAppBuild("1.2");
        info.setCustomTag("tag");
        assertEquals("AndroidTracker 4.2.0 (app 1.2)", info.getVersion());
        assertEquals(published + " (tag)", info.getDescription());
        assertEquals("{\"name\":\"app\",\"version\":\"1.2\",\"build_date\":\"tag\"}", info.toAppDetails().toJson().toString());
    }
}
