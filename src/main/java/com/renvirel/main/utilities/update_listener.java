package com.renvirel.main.utilities;

/**
 * Callback for the update task, carrying a status flag, the number of items processed and a message.
 */
public interface update_listener {

    void onUpdateTaskComplete(boolean status, int processed, String message);

}
