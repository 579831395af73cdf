/*
 * Drives the controller: starting and resetting it, reading the device id and task executor, and
 * passing in the enabled state, install data, device data and the data collection switch.
 */
package app.controller;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;
import task.TaskManager;

/**
 * Start, reset and state of the controller.
 */
@AnyThread
public interface ControllerApi
{
    void start();

    /**
     * Stops the controller; true deletes the stored data, false keeps it.
     */
    void reset(boolean deleteData);

    @NonNull
    String getDeviceId();

    @NonNull
    TaskManager getExecutor();

    void setEnabled(boolean enabled);

    void setInstallData(@NonNull JsonObjectApi values);

    void setDeviceData(@NonNull JsonObjectApi values);

    void setDataCollection(boolean enabled);
}
