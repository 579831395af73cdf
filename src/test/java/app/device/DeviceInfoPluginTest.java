/*
 * Tests the Flutter DeviceInfoPlugin by attaching it to a messenger and calling its methods on
 * "action_channel" the way the engine would. Robolectric shadows set the SIM, settings, packages,
 * connectivity and storage state. Most tests check an answer, change that state and check the
 * answer again. An unknown method must answer notImplemented.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    /**
     * A private object that equals no value the plugin can return, including null, so a
     * notImplemented reply can be told apart from success(null).
     */
    private static final Object NOT_IMPLEMENTED = new Object();

    private final Context context = RuntimeEnvironment.getApplication();
    private final BinaryMessenger messenger = new BinaryMessenger();

    @Before
    public void attach() {
        // Runs before each test on that test's own messenger, so the handler registered here is
        // the only one on the channel.
        new DeviceInfoPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
    }

    /**
     * Delivers a call on "action_channel" as the engine does and returns its answer.
     */
    private Object send(String method, @Nullable Map<String, ?> args) {
        // A one-slot array lets the anonymous callback store the answer. It is read right after
        // send, so the reply is expected synchronously.
        final Object[] answer = new Object[1];
        assertTrue(messenger.send("action_channel", new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                answer[0] = result;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        }));
        return answer[0];
    }

    @Test
    public void simCountry() {
        // With no SIM country set the answer is the empty string, and "fr" comes back upper-cased.
        assertEquals("", send("getSIMCountry", null));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertEquals("FR", send("getSIMCountry", null));
    }

    @Test
    public void deviceName() {
        assertEquals("", send("getDeviceName", null));
        // The name is read from Settings.Global under "device_name"; when it is unset the answer
        // is "".
        Settings.Global.putString(context.getContentResolver(), "device_name", "Test Phone");
        assertEquals("Test Phone", send("getDeviceName", null));
    }

    @Test
    public void appInstallTime() throws Exception {
        PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        own.firstInstallTime = 5_999L;
        shadowOf(context.getPackageManager()).installPackage(own);
        // A firstInstallTime of 5999 ms is reported as 5, so whole seconds are truncated, not
        // rounded.
        assertEquals(5L, send("getAppInstallTime", null));
    }

    @Test
    public void appInstallState() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(context.getPackageManager()).installPackage(other);
        assertEquals(true, send("getAppInstallState", Collections.singletonMap("pkgName", "com.example.other")));
        assertEquals(false, send("getAppInstallState", Collections.singletonMap("pkgName", "com.example.none")));
        // A missing pkgName argument gives false rather than an error.
        assertEquals(false, send("getAppInstallState", null));
    }

    @Test
    public void netWorkCountry() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The answer is a string code: "0" with no active network, "1" for Wi-Fi and "4" for a
        // mobile LTE connection.
        assertEquals("0", send("getNetWorkCountry", null));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", send("getNetWorkCountry", null));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4", send("getNetWorkCountry", null));
    }

    @Test
    public void deviceMemory() {
        // Registers the data directory with 1000 blocks in total, 300 free and 250 available. The
        // expected map shows tm as total blocks and um as available (not free) blocks, each times
        // 4096, so um is 1,024,000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        Map<String, Long> expected = new HashMap<>();
        expected.put("tm", 4096L * 1000);
        expected.put("um", 4096L * 250);
        assertEquals(expected, send("getDeviceMemory", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // getBatteryLevel is not handled, so the sentinel is expected.
        assertEquals(NOT_IMPLEMENTED, send("getBatteryLevel", null));
    }
}
