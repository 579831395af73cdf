/*
 * Gives a Robolectric device known state: a SIM country, a device_name setting, its own install
 * time, a second installed package, a connected Wi-Fi network and data-directory stats. It then
 * attaches DeviceInfoPlugin to a binding built on a BinaryMessenger and sends one MethodCall per
 * query on "action_channel". Each answer comes back through a MethodChannel.Result and is only
 * printed, so nothing here asserts a value, and a wrong answer never fails the run.
 */
package example;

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
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import app.device.DeviceInfoPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The plugin's start: the engine's part (attach the plugin, deliver method calls on its channel),
 * on a device that Robolectric's shadows give some state. Prints each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The SIM country "de" is what getSIMCountry can read back. getNetWorkCountry gets no
        // network country of its own.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        Settings.Global.putString(context.getContentResolver(), "device_name", "Example Phone");
        // The package manager's own entry is fetched, given a fixed firstInstallTime and installed
        // again, so that later reads of the own package carry that time.
        PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        own.firstInstallTime = 1_700_000_000_000L;
        shadowOf(context.getPackageManager()).installPackage(own);
        // This is a second package with a matching applicationInfo. getAppInstallState asks about
        // it by the "pkgName" argument, so the answer is for an installed package.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(context.getPackageManager()).installPackage(other);
        // Sets an active network that is connected and of Wi-Fi type for anything that reads the
        // ConnectivityManager.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Registers the data directory with 1000 blocks in total, 300 free and 250 available, for
        // any StatFs read of that path.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);

        BinaryMessenger messenger = new BinaryMessenger();
        new DeviceInfoPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));

        send(messenger, "getSIMCountry", null);
        send(messenger, "getDeviceName", null);
        send(messenger, "getAppInstallTime", null);
        send(messenger, "getAppInstallState", Collections.singletonMap("pkgName", "com.example.other"));
        send(messenger, "getNetWorkCountry", null);
        send(messenger, "getDeviceMemory", null);
        // No battery state is set up, so this prints whatever the plugin reports for an unshadowed
        // device.
        send(messenger, "getBatteryLevel", null);
    }

    /**
     * args may be null for methods that take no arguments. Only success and notImplemented print
     * anything.
     */
    private static void send(BinaryMessenger messenger, String method, @Nullable Map<String, ?> args) {
        messenger.send("action_channel", new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                System.out.println(method + ": " + result);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + ": not implemented");
            }
        });
    }
}
