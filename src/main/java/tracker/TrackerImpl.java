package tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import attribution.AttributionListener;
import attribution.InstallAttribution;
import attribution.InstallAttributionApi;

import callback.CompleteListener;

import app.tracker.AppInfo;
import app.tracker.AppInfoProvider;
import app.tracker.TrackerConfig;
import app.tracker.TrackerController;
import app.tracker.TrackerSettings;
import app.tracker.TrackerStore;
import app.tracker.TrackerStoreImpl;

import deeplink.ProcessedDeeplinkListener;

import json.JsonElement;
import json.JsonObject;
import json.JsonObjectApi;
import json.JsonUtil;

import logger.Logger;

import logging.LogManager;

import loglevel.LogLevel;

import model.InstalledApp;

import network.NetworkOverrides;

import privacy.PrivacyProfile;

import process.ProcessUtil;

import app.profile.Profile;
import app.profile.ProfileComponent;

import task.TaskManager;

import transaction.TransactionStrategy;

import urls.Urls;

import util.AppUtil;
import util.ObjectUtil;
import util.TextUtil;
import util.TimeUtil;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * This is the public facing implementation of Tracker. It handles threading operations and start / init prior to passing events to the internal controller.
 */
@AnyThread
public final class TrackerImpl
		implements TrackerApi
{
	@NonNull private static final Logger log = LogManager.getInstance().buildLogger( "Tracker", "Tracker" );
	@NonNull private static final Object lock = new Object();
	/**
	 * This is created lazily by getInstance and never replaced. shutdown resets its state instead.
	 */
	@Nullable private static TrackerImpl instance = null;

	@NonNull @VisibleForTesting final AppInfo appInfo;
	@NonNull private final TaskManager taskManager;
	@NonNull private final TrackerStore trackerStore;
	/**
	 * Each pending queue holds at most 100 entries. add() throws IllegalStateException when a
	 * queue is full; offer() returns false and drops the entry. Entries wait here until a started
	 * controller drains them, and shutdown discards them.
	 */
	@NonNull private final Queue<AttributionListener> attributionQueue;
	@NonNull private final Queue<PendingDeeplink> deeplinkQueue;
	@NonNull private final Queue<Bundle> commandQueue;

	@Nullable @VisibleForTesting Boolean instantApp;
	@Nullable private String instantAppGuid;
	/**
	 * A non-null value means started, and isStarted reports exactly this. Only start and
	 * setStartedSdk assign it.
	 */
	@Nullable private app.tracker.TrackerApi sdk;

	private TrackerImpl() {
		this.appInfo = AppInfoProvider.create();
		this.taskManager = TaskManager.create();

		this.trackerStore = TrackerStoreImpl.create( this.taskManager, 100, 128 );
		this.attributionQueue = new ArrayBlockingQueue<>( 100 );
		this.deeplinkQueue = new ArrayBlockingQueue<>( 100 );
		this.commandQueue = new ArrayBlockingQueue<>( 100 );

		this.instantApp = null;
		this.instantAppGuid = null;
		this.sdk = null;
	}

	/**
	 * Begin the SDK with the specified context, GUID, and/or partner name
	 */
	@SuppressLint( "ObsoleteSdkInt" )
	private void start(
			@NonNull final Context context,
			@Nullable final String appGuid,
			@Nullable final String partnerName )
	{
		if( context == null || context.getApplicationContext() == null )
		{
			log.error( "start failed, invalid context" );
			return;
		}

		//Validate that the app is launched on the primary process
		if( !ProcessUtil.getInstance().isPrimaryProcess( context.getApplicationContext() ) )
		{
			// A call from a secondary process never starts the SDK, even the first time.
			log.warn( "start failed, not running in the primary process" );
			return;
		}

		// Make sure we didn't start twice.
		if( sdk != null )
		{
			log.warn( "start failed, already started" );
			return;
		}

		final long startTime = TimeUtil.currentTimeMillis();
		final long startTimeUptime = TimeUtil.uptimeMillis();
		final Context applicationContext = context.getApplicationContext();
		final String sdkVersion = appInfo.getVersion();
		final String sdkDescription = appInfo.getDescription();

		if( instantApp == null )
		{
			// This is resolved only when not already set, so a value from the "instant_app"
			// advanced instruction takes precedence. shutdown clears it back to null.
			instantApp = AppUtil.isInstantApp( applicationContext );
		}
		final String platform = instantApp ? "android-instantapp" : "android";
		// This takes the first five characters of a random UUID, e.g. "3f9a1" from "3f9a1c2e-...".
		// They are always hex digits, because the first UUID group has eight.
		final String jobServiceShortId = UUID.randomUUID().toString().substring( 0, 5 );

		final TrackerSettings controllerSettings = TrackerConfig.create( startTime, startTimeUptime, applicationContext, appGuid, instantAppGuid, partnerName, taskManager, sdkVersion,
			sdkDescription, jobServiceShortId, instantApp, platform, trackerStore, appInfo.toAppDetails() );

		// Acknowledge the initialization
		LogManager.logInfo( log, "Started SDK " + sdkVersion + " published " + sdkDescription );
		LogManager.logInfo( log, "The log level is set to " + getLogLevel() );
		LogManager.logDebug( log, "The kochava app GUID provided was " + controllerSettings.getAppGuid() );

		log.debug( "!SDK-VERSION-STRING!:com.kochava.tracker:tracker:release:4.2.0" );

		try
		{
			// The controller is assigned before start() runs, so if start() throws it stays set.
			// isStarted then returns true, a later start call is refused, and the queues are still
			// flushed to it. If create() throws, sdk stays null and queued requests keep waiting.
			this.sdk = TrackerController.create( controllerSettings );
			sdk.start();
		}
		catch( final Throwable e )
		{
			log.error( "start failed, unknown error occurred" );
			log.error( e );
		}

		// Flush outstanding deeplink and attribution calls now that the start happened
		flushQueues();
	}

	/**
	 * Flush the controller queue of actions, deeplink actions, and attribution actions
	 */
	private void flushQueues() {
		//Guard against null controller reference
		final app.tracker.TrackerApi trackerApi = sdk;
		// Before start, the queues are left untouched. Their entries are delivered by the flush
		// that start or setStartedSdk triggers.
		if( trackerApi == null ) {
			log.debug( "Cannot flush queue, SDK not started" );
			return;
		}

		// The drain runs as a task on the controller's executor. Several flushes may be scheduled
		// at once, but poll removes each entry atomically, so every entry is handled once and in
		// FIFO order within its queue. In one run, commands always drain before deeplinks, and
		// deeplinks before attribution.
		trackerApi.getExecutor().runOnWorkerThread( new Runnable() {
			@Override
			@WorkerThread
			public void run() {
				//Flush command queue
				while( true )
				{
					final Bundle data = commandQueue.poll();
					if( data == null )
					{
						break;
					}

					try
					{
						final String action = data.getString( "method", "" );
						// An unknown method name falls through with no action and no log entry.
						switch( action )
						{
							case "setActiveStateOverride":
								final boolean activeState = data.getBoolean( "activeState", false );
								trackerApi.setDataCollection( activeState );
								break;

							case "setInstallWatchedValuesOverride":
								trackerApi.setInstallData( JsonObject.fromString( data.getString( "installWatchedValues", "" ) ) );
								break;

							case "setPushNotificationsWatchedValuesOverride":
								trackerApi.setDeviceData( JsonObject.fromString( data.getString( "pushNotificationsWatchedValues", "" ) ) );
								break;
						}
					}
					catch( final Throwable e )
					{
						log.warn( "action failed, unknown error occurred" );
						// A failing entry is logged and skipped, and the loop continues with the
						// next one.
						log.warn( e );
					}
				}

				//Flush deeplink queue
				while( true )
				{
					final PendingDeeplink pendingDeeplink = deeplinkQueue.poll();
					if( pendingDeeplink == null )
					{
						break;
					}

					try
					{
						trackerApi.processDeeplink( pendingDeeplink.deeplink, pendingDeeplink.timeout, pendingDeeplink.listener );
					}
					catch( final Throwable e )
					{
						log.warn( "processDeeplink failed, unknown error occurred" );
						log.warn( e );
					}
				}

				//Flush attribution queue
				while( true )
				{
					final AttributionListener attributionListener = attributionQueue.poll();
					if( attributionListener == null )
					{
						break;
					}

					try
					{
						trackerApi.retrieveAttribution( attributionListener );
					}
					catch( final Throwable e )
					{
						log.warn( "retrieveAttribution failed, unknown error occurred" );
						log.warn( e );
					}
				}
			}
		} );
	}

	/**
	 * One method to return an instance on the interface
	 *
	 * @return An interface abstraction of the internal private singleton
	 */
	@NonNull
	public static TrackerApi getInstance()
	{
		if( instance == null )
		{
			synchronized( lock )
			{
				// The second test inside lock keeps two racing threads from both constructing an
				// instance.
				if( instance == null )
				{
					instance = new TrackerImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the Kochava Device ID currently maintained by the SDK.
	 */
	@Override
	@NonNull
	public String getDeviceId()
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Get Kochava Device Id" );

			// This returns "" rather than null before start or on error, keeping the @NonNull
			// contract.
			final app.tracker.TrackerApi startedSdk = sdk;
			if( startedSdk == null )
			{
				log.warn( "getDeviceId failed, SDK not started" );
				return "";
			}

			try
			{
				return startedSdk.getDeviceId();
			}
			catch( final Throwable e )
			{
				log.warn( "getDeviceId failed, unknown error occurred" );
				log.warn( e );
				return "";
			}
		}
	}

	/**
	 * This function will LAT opt out or opt in the current install.
	 *
	 * @param enabled true to opt into LAT, false to opt out of LAT
	 */
	@Override
	public void setLatEnabled( final boolean enabled )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Set LAT " + ( enabled ? "Enabled" : "Disabled" ) );
			trackerStore.setOptOut( enabled );
		}
	}

	/**
	 * Requests the current install attribution on demand.
	 *
	 * @return a non-null install attribution object, empty if the SDK is not started or the request failed.
	 */
	@Override
	@NonNull
	public InstallAttributionApi getInstallAttribution()
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Get Attribution Results" );

			final app.tracker.TrackerApi startedSdk = sdk;
			if( startedSdk == null )
			{
				log.warn( "getInstallAttribution failed, SDK not started" );
				return InstallAttribution.buildEmpty();
			}

			try
			{
				return startedSdk.getInstallAttribution();
			}
			catch( final Throwable e )
			{
				log.warn( "getInstallAttribution failed, unknown error occurred" );
				log.warn( e );
				return InstallAttribution.buildEmpty();
			}
		}
	}

	/**
	 * A request for the current install's attribution which is enqueued first in / first out and delivered to the listener once the SDK has started.
	 *
	 * @param attributionListener a listener specifying the callback to be used when the current attribution is delivered
	 */
	@Override
	public void requestAttribution( @NonNull final AttributionListener attributionListener )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Request Attribution" );

			if( attributionListener == null )
			{
				log.warn( "retrieveInstallAttribution failed, invalid attributionListener" );
				return;
			}

			// Queue the listener; it is delivered once the SDK has started
			attributionQueue.add( attributionListener );
			// If the SDK is already started, this delivers right away; otherwise the listener
			// waits in the queue. With 100 listeners already pending, add() throws out of this
			// method.
			flushQueues();
		}
	}

	/**
	 * Determines the SDK start state. True if started, false otherwise.
	 */
	@Override
	public boolean isStarted()
	{
		synchronized( lock )
		{
			return sdk != null;
		}
	}

	/**
	 * Enables or disables a privacy profile by name.
	 *
	 * @param privacyProfile the name of the profile
	 * @param state          true to enable the profile, false to disable it
	 */
	@Override
	public void setPrivacyProfileEnabled( @NonNull final String privacyProfile, final boolean state )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Set Privacy Profile " + privacyProfile + " " + ( state ? "Enabled" : "Disabled" ) );

			if( TextUtil.isNullOrBlank( privacyProfile ) )
			{
				log.warn( "setPrivacyProfileEnabled failed, invalid name" );
				return;
			}

			// Names beginning with "_" are refused here and in registerPrivacyProfile, so host
			// calls cannot toggle them.
			if( privacyProfile.startsWith( "_" ) )
			{
				log.warn( "setPrivacyProfileEnabled failed, names starting with an underscore are reserved for internal use" );
				return;
			}

			trackerStore.setFlag( privacyProfile, state );
		}
	}

	/**
	 * Registers an identity link to be delivered with the current device and any detected identifiers
	 *
	 * @param key   the key or label for this field
	 * @param value the string value of this field
	 */
	@Override
	public void registerIdentityLink( @NonNull final String key, @NonNull final String value )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Register Identity Link " + key );

			// Only the key is checked, so a blank value is still passed to the secondary store.
			if( TextUtil.isNullOrBlank( key ) )
			{
				log.warn( "registerIdentityLink failed, invalid name" );
				return;
			}

			//If not a duplicate and valid, this is all that we need to do.
			if( trackerStore.getSecondaryStore().add( key, JsonElement.fromString( value ) ) ) {
				return;
			}

			// This is reached whenever add returns false, which covers both a repeated key and a
			// value the store rejects.
			log.warn( "registerIdentityLink failed, duplicate or invalid identity link" );
		}
	}

	/**
	 * Allows the tracker SDK to begin the deeplink process. When this API is called, a listener must be provided in order to retrieve the result. A blank or null
	 * deeplink is valid. The request is enqueued and delivered once the SDK has started.
	 *
	 * @param deeplink                  a provided deeplink
	 * @param timeoutSeconds            the timeout in seconds
	 * @param processedDeeplinkListener a dedicated listener that is notified with the result
	 */
	@Override
	public void processDeeplink( @Nullable final String deeplink, final double timeoutSeconds, @NonNull final ProcessedDeeplinkListener processedDeeplinkListener )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Process Deeplink" );

			if( processedDeeplinkListener == null )
			{
				log.warn( "processDeeplink failed, invalid processedDeeplinkListener" );
				return;
			}

			// A null deeplink becomes "", so queued entries always hold a non-null string.
			final String finalDeeplink = deeplink == null ? "" : deeplink;
			// The timeout is stored in milliseconds; processDeeplinkDefault passes 10 seconds.
			final long timeout = TimeUtil.secondsToMillis( timeoutSeconds );

			// add() throws IllegalStateException once 100 deeplinks are waiting, and nothing here
			// catches it.
			deeplinkQueue.add( new PendingDeeplink( finalDeeplink, timeout,  processedDeeplinkListener ) );
			flushQueues();
		}
	}

	/**
	 * Allows the tracker SDK to begin the deeplink process with a timeout of 10 seconds.
	 *
	 * @param deeplink                  a provided deeplink
	 * @param processedDeeplinkListener a dedicated listener that is notified with the result
	 */
	@Override
	public void processDeeplinkDefault( @Nullable final String deeplink, @NonNull final ProcessedDeeplinkListener processedDeeplinkListener )
	{
		processDeeplink( deeplink, 10, processedDeeplinkListener );
	}

	/**
	 * Starts the SDK with a partner name as an alternative to using the app GUID based method.
	 *
	 * @param context     The application status or activity context.
	 * @param partnerName the partnerName
	 */
	@Override
	public void startWithPartnerName( @NonNull final Context context, @NonNull final String partnerName )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Start With Partner Name " + partnerName );

			if( TextUtil.isNullOrBlank( partnerName ) )
			{
				log.error( "startWithPartnerName failed, invalid partner name" );
				return;
			}

			// Partner-name start passes no app GUID, and startWithAppGuid passes no partner name.
			start( context, null, partnerName );
		}
	}

	/**
	 * Enables Instant App support. This method should be performed prior to starting the SDK.
	 *
	 * @param instantAppGuid the app guid of the instant app
	 */
	@Override
	public void enableInstantApps( @NonNull final String instantAppGuid )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Enable Instant Apps " + instantAppGuid );

			if( TextUtil.isNullOrBlank( instantAppGuid ) )
			{
				log.warn( "enableInstantApps failed, invalid app guid" );
				return;
			}

			// Only start reads this, so it takes effect only if set before starting. shutdown
			// clears it.
			this.instantAppGuid = instantAppGuid;
		}
	}

	/**
	 * Use to set the tracker sleep mode. If set true the tracker will sleep.
	 *
	 * @param shouldStop True if the SDK should be put into a sleep state, false otherwise.
	 */
	@Override
	public void setSleepMode( final boolean shouldStop )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Sleep " + ( shouldStop ? "Stop" : "Start" ) );

			trackerStore.setSleep( shouldStop );
		}
	}

	/**
	 * Use to trigger a shutdown. This method will dispose the active SDK and reset the state of this singleton, so the SDK has to be started again afterwards.
	 *
	 * @param context       The application context
	 * @param deleteAllData True to delete all data
	 */
	@Override
	public void shutdown( @NonNull final Context context, final boolean deleteAllData )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Shutdown and " + ( deleteAllData ? "delete data" : "keep data" ) );

			if( context == null )
			{
				log.warn( "shutdown failed, invalid context" );
				return;
			}

			taskManager.reset();

			//If the tracker api is available, pass through the shutdown request and trigger the necessary internal logic and reset the api instance
			final app.tracker.TrackerApi trackerApi = sdk;
			if( trackerApi != null )
			{
				try
				{
					trackerApi.reset( deleteAllData );
				}
				catch( final Throwable e )
				{
					log.warn( "shutdown failed, unknown error occurred" );
					log.warn( e );
				}
			}

			//If data deletion was requested, but the sdk hasn't been started yet we should delete the underlying data explicitly
			else if( deleteAllData )
			{
				// Without a started controller, the profile loads asynchronously and its data is
				// deleted in the load callback. That callback may run after this method returns
				// and after the state below is reset.
				log.debug( "shutdown, SDK not started, starting async data deletion" );

				final Profile profile = ProfileComponent.create( context, taskManager, 0L );
				profile.load( new CompleteListener() {
					@Override
					public void onComplete() {
						profile.deleteData( true );
						log.debug( "shutdown, SDK not started, completed async data deletion" );
					}
				} );
			}

			//Reset the sdk to null and clear our state management so further use of this singleton will need to be reinitialized
			setStartedSdk( null );
			// The pending queues are already empty here, because setStartedSdk(null) discards
			// their entries without calling any listener.
			instantAppGuid = null;
			instantApp = null;
			appInfo.reset();
			trackerStore.reset();
			NetworkOverrides.reset();

			log.debug( "shutdown complete" );
			// The LogManager is reset last, so the debug line above is still written under the
			// level in effect before shutdown.
			LogManager.getInstance().reset();
		}
	}

	/**
	 * Sets the log level for the SDK.
	 *
	 * @param logLevel the log levels valid to the SDK
	 */
	@Override
	public void setLogLevel( @NonNull final LogLevel logLevel )
	{
		// This method is not synchronized on lock and touches only the LogManager. The call is
		// logged before the null check, so a null level is still reported.
		LogManager.logInfo( log, "Host called API: Set Log Level " + logLevel );
		if( logLevel == null )
		{
			log.warn( "setLogLevel failed, invalid level" );
			return;
		}
		LogManager.getInstance().setLogLevel( logLevel.toLevel() );

		if( logLevel.toLevel() < 4 )
		{
			log.warn( logLevel + " log level detected. Set to Info or lower prior to publishing" );
		}
	}

	/**
	 * Begins the SDK start processes and refuses to start on an invalid GUID.
	 *
	 * @param context The application context
	 * @param appGuid The App GUID
	 */
	@Override
	public void startWithAppGuid( @NonNull final Context context, @NonNull final String appGuid )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Start With App GUID " + appGuid );

			if( TextUtil.isNullOrBlank( appGuid ) )
			{
				log.error( "startWithAppGuid failed, invalid app guid" );
				return;
			}

			start( context, appGuid, null );
		}
	}

	/**
	 * Executes a miscellaneous instruction, such as wrapper details or configuration overrides.
	 *
	 * @param instruction    the name of the instruction
	 * @param instructionArg the argument of the instruction, may be empty or null if no arguments
	 */
	@Override
	public void executeAdvancedInstruction( @NonNull final String instruction, @Nullable final String instructionArg )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Execute Advanced Instruction " + instruction );

			// A blank instruction is ignored without a warning. Unknown names fall through the
			// switch with no effect.
			if( TextUtil.isNullOrBlank( instruction ) )
			{
				return;
			}

			// A null argument becomes "" for the JSON-parsing cases. The instant_app and
			// state_active cases test the original argument instead, so null stays null there.
			final String finalInstructionArg = instructionArg != null ? instructionArg : "";
			try
			{
				switch( instruction )
				{
					case "wrapper":
						// Wrapper details are accepted only before start; after that the
						// instruction is ignored without a log entry. isStarted re-enters lock,
						// which Java monitors allow.
						if( isStarted() )
						{
							return;
						}

						final JsonObjectApi wrapper = JsonObject.fromString( finalInstructionArg );
						appInfo.setAppName( wrapper.getString( "name", null ) );
						appInfo.setAppBuild( wrapper.getString( "version", null ) );
						appInfo.setCustomTag( wrapper.getString( "build_date", null ) );
						return;

					case "urls":
						final JsonObjectApi jsonUrls = JsonObject.fromString( finalInstructionArg );
						NetworkOverrides.setUrls( Urls.fromJson( jsonUrls ) );
						// This breaks out of the switch instead of returning. Nothing follows the
						// switch, so the effect is the same.
						break;

					case "instant_app":
						// If optBoolean yields null for a null or unparseable argument, start
						// detects instant-app mode itself. The value is read only at start.
						instantApp = instructionArg != null ? ObjectUtil.optBoolean( instructionArg, null ) : null;
						return;

					case "networking_transactions":
						NetworkOverrides.setTransactionStrategy( TransactionStrategy.fromJson( JsonUtil.parse( finalInstructionArg, true ) ) );

						return;

					case "state_active":
					{
						// A missing or non-boolean value queues nothing.
						final Boolean activeState = instructionArg != null ? ObjectUtil.optBoolean( instructionArg, null ) : null;
						if( activeState == null )
						{
							return;
						}

						final Bundle data = new Bundle();
						data.putString( "method", "setActiveStateOverride" );
						data.putBoolean( "activeState", activeState );
						// offer() silently drops the command once 100 commands are pending.
						commandQueue.offer( data );

						flushQueues();
						return;
					}

					case "install_watched_values":
					{
						final Bundle data = new Bundle();
						data.putString( "method", "setInstallWatchedValuesOverride" );
						data.putString( "installWatchedValues", finalInstructionArg );
						commandQueue.offer( data );

						flushQueues();
						return;
					}

					case "push_notifications_watched_values":
					{
						final Bundle data = new Bundle();
						data.putString( "method", "setPushNotificationsWatchedValuesOverride" );
						data.putString( "pushNotificationsWatchedValues", finalInstructionArg );
						commandQueue.offer( data );

						flushQueues();
						return;
					}
				}
			}
			catch( final Throwable e )
			{
				// Parse failures from any case end up here and are only logged.
				log.warn( "executeAdvancedInstruction failed, unknown error occurred" );
				log.warn( e );
			}
		}
	}

	/**
	 * Registers a custom device identifier to be delivered with the current device.
	 *
	 * @param name  the key or label for this field
	 * @param value the string value of this field
	 */
	@Override
	public void registerCustomDeviceIdentifier( @NonNull final String name, @NonNull final String value )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Register Custom Device Identifier " + name );

			// Both name and value must be non-blank, unlike registerIdentityLink, which checks
			// only the key.
			if( TextUtil.isNullOrBlank( name ) || TextUtil.isNullOrBlank( value ) )
			{
				log.warn( "registerCustomDeviceIdentifier failed, invalid identifier name or value" );
				return;
			}

			if( trackerStore.getPrimaryStore().add( name, JsonElement.fromStringValue( value ) ) )
			{
				return;
			}

			log.warn( "registerCustomDeviceIdentifier failed, duplicate or invalid identifier" );
		}
	}

	/**
	 * Registers a privacy profile together with the names of the keys that it requires.
	 *
	 * @param privacyProfile   the name of the profile
	 * @param requiredKeyNames an array of required parameter names required for this profile
	 */
	@Override
	public void registerPrivacyProfile( @NonNull final String privacyProfile, @NonNull final String[] requiredKeyNames )
	{
		synchronized( lock )
		{
			LogManager.logInfo( log, "Host called API: Register Privacy Profile " + privacyProfile );

			// An empty keys array is refused as well as a null one.
			if( TextUtil.isNullOrBlank( privacyProfile ) || requiredKeyNames == null || requiredKeyNames.length == 0 )
			{
				log.warn( "registerPrivacyProfile failed, invalid name or keys array" );
				return;
			}

			if( privacyProfile.startsWith( "_" ) )
			{
				log.warn( "registerPrivacyProfile failed, names starting with an underscore are reserved for internal use" );
				return;
			}

			final InstalledApp profile = PrivacyProfile.build( privacyProfile, false, new String[0], requiredKeyNames );
			trackerStore.addInstalledApp( profile );
		}
	}

	/**
	 * Fetches the current log level
	 */
	@NonNull
	public LogLevel getLogLevel()
	{
		return LogLevel.fromLevel( LogManager.getInstance().getLogLevel() );
	}

	/**
	 * Sets the started SDK controller, flushing the queues when it is set or clearing them when it is null.
	 */
	public void setStartedSdk( @Nullable final app.tracker.TrackerApi controller )
	{
		// This shares lock with the API methods, so start, shutdown and queueing calls never
		// interleave with this swap.
		synchronized( lock )
		{
			this.sdk = controller;

			//If the controller is not null, flush the queues
			if( controller != null )
			{
				flushQueues();
			}

			//If the controller is null, clear the queues
			else
			{
				//Empty the pending deeplink queue
				deeplinkQueue.clear();

				//Empty the pending attribution queue
				attributionQueue.clear();

				//Empty the command queue
				commandQueue.clear();
			}
		}
	}

	/**
	 * Utility component for processing deeplinks. This data object is enqueued and delivered once the sdk has started.
	 */
	private static class PendingDeeplink
	{
		@NonNull public final String deeplink;
		/**
		 * This is in milliseconds, already converted from the caller's seconds.
		 */
		public final long timeout;
		@NonNull public final ProcessedDeeplinkListener listener;

		private PendingDeeplink( @NonNull final String deeplink, final long timeout, @NonNull final ProcessedDeeplinkListener processedDeeplinkListener )
		{
			this.deeplink = deeplink;
			this.timeout = timeout;
			this.listener = processedDeeplinkListener;
		}
	}
}
