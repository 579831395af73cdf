/*
 * Declares the public entry points for starting, configuring, querying and shutting down the
 * tracker from any thread. TrackerImpl serves them through a lock-guarded singleton; attribution,
 * deeplink and command requests made before start are queued and replayed on a worker thread once
 * the controller exists.
 */
package tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import attribution.AttributionListener;
import attribution.InstallAttributionApi;

import deeplink.ProcessedDeeplinkListener;

import loglevel.LogLevel;

/**
 * This public facing interface is only accessed via the singleton, not via the implementation itself.
 */
@AnyThread
public interface TrackerApi
{
	/**
	 * True once a start call has created the controller; shutdown makes it false again.
	 */
	boolean isStarted();

	/**
	 * Returns an empty string when not started or when the lookup fails.
	 */
	@NonNull
	String getDeviceId();

	@NonNull
	InstallAttributionApi getInstallAttribution();

	void setLatEnabled( boolean enabled );

	void requestAttribution( @NonNull AttributionListener attributionListener );

	void setPrivacyProfileEnabled( @NonNull String privacyProfile, boolean state );

	void registerIdentityLink( @NonNull String key, @NonNull String value );

	/**
	 * A null deeplink becomes empty and the timeout is converted to milliseconds before queuing.
	 */
	void processDeeplink( @Nullable String deeplink, double timeoutSeconds, @NonNull ProcessedDeeplinkListener processedDeeplinkListener );

	void processDeeplinkDefault( @Nullable String deeplink, @NonNull ProcessedDeeplinkListener processedDeeplinkListener );

	void startWithPartnerName( @NonNull Context context, @NonNull String partnerName );

	void enableInstantApps( @NonNull String instantAppGuid );

	void setSleepMode( boolean shouldStop );

	void shutdown( @NonNull Context context, boolean deleteData );

	void setLogLevel( @NonNull LogLevel logLevel );

	void startWithAppGuid( @NonNull Context context, @NonNull String appGuid );

	void executeAdvancedInstruction( @NonNull String instruction, @Nullable String instructionArg );

	void registerCustomDeviceIdentifier( @NonNull String name, @NonNull String value );

	void registerPrivacyProfile( @NonNull String privacyProfile, @NonNull String[] requiredKeyNames );
}
