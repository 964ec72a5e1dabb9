/*
 * Declares the callback for reporting whether a get-my-prayer task succeeded.
 */
package com.renvirel.main.utilities;

public interface getmyprayer_listener {

    void onGetMyPrayerTaskComplete(boolean status);
}
