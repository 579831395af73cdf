/*
 * Gathers the controller, attribution, deeplink, event and push interfaces into the one type that
 * TrackerController.create returns.
 */
package app.tracker;

import androidx.annotation.AnyThread;

import app.attribution.AttributionApi;
import app.controller.ControllerApi;
import app.deeplink.DeeplinkApi;
import app.event.EventApi;
import app.push.PushApi;

@AnyThread
public interface TrackerApi extends ControllerApi, AttributionApi, DeeplinkApi, EventApi, PushApi
{
}
