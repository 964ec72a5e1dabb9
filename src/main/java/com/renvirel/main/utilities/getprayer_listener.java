/*
 * Declares the callback for reporting whether a get-prayer task succeeded.
 */
package com.renvirel.main.utilities;

public interface getprayer_listener {

    void onGetPrayerTaskComplete(boolean status);

}
