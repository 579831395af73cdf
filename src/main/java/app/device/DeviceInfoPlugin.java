/*
 * Flutter plugin that answers calls on the "action_channel" method channel with device facts taken
 * from the DeviceUtils singleton and returns them to Dart. onAttachedToEngine must run before any
 * call arrives, because it stores the application context that every branch of onMethodCall passes
 * on.
 */
package app.device;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DeviceInfoPlugin  implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private MethodChannel channel;
  private Context context;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    // The channel name must match the name the Dart side uses, or no calls reach this handler.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "action_channel");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "getSIMCountry":
        result.success(DeviceUtils.getInstance().getSimCountry(context));
        break;
      case "getDeviceName":
        result.success(DeviceUtils.getInstance().getDeviceName(context));
        break;
      case "getAppInstallTime":
        result.success(DeviceUtils.getInstance().getInstallTime(context));
        break;
      case "getAppInstallState":
        // The package name comes from the call's "pkgName" argument and is handed to
        // isAppInstalled unchecked, so a missing argument arrives there as null.
        String pkgName = call.argument("pkgName");
        result.success(DeviceUtils.getInstance().isAppInstalled(context, pkgName));
        break;
      case "getNetWorkCountry":
        result.success(DeviceUtils.getInstance().getVpnOrNetworkType(context));
        break;
      case "getDeviceMemory":
        // "tm" holds the total byte size and "um" the available byte size of the data partition,
        // both as longs.
        HashMap memory = new HashMap();
          memory.put("tm",DeviceUtils.getInstance().getTotalStorage(context));
          memory.put("um",DeviceUtils.getInstance().getAvailableStorage(context));
        result.success(memory);
        break;
      default:
        // Any method name not matched above is reported back to Dart as not implemented.
        result.notImplemented();
    }
  }

}
