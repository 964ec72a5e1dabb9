package com.renvirel.main.utilities;

/**
 * Callback for the update task, carrying a status flag, a version number and a URL.
 */
public interface update_listener {

    void onUpdateTaskComplete(boolean status, int version, String url);

}
