/*
 * Declares the callback for reporting whether a welcome task succeeded.
 */
package com.renvirel.main.utilities;

public interface welcome_listener {

    void onWelcomeTaskComplete(boolean status);

}
