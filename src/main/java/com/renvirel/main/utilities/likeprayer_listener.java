package com.renvirel.main.utilities;

/**
 * Callback for the LikePrayer task, carrying a status flag and the liked prayer's id.
 */
public interface likeprayer_listener {

    void onLikePrayerTaskComplete(boolean status, String prayerid);

}
