package com.renvirel.main.utilities;

/**
 * Callback for the LikePrayer task, carrying a status flag and a message.
 */
public interface likeprayer_listener {

    void onLikePrayerTaskComplete(boolean status, String message);

}
