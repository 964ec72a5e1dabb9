/*
 * Declares the callback for reporting whether a playlist download task succeeded.
 */
package com.renvirel.main.utilities;

public interface playlist_listener {

    void onDownloadPlaylistTaskComplete(boolean status);
}
