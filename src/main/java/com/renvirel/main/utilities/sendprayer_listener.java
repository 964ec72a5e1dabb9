/*
 * Declares the callback for reporting a send-prayer task's success flag and a message.
 */
package com.renvirel.main.utilities;

public interface sendprayer_listener {

    void onSendPrayerTaskComplete(boolean status, String message);

}
