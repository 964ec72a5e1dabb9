/*
 * Contract for a receiver told, through setBanner, which banner position to show.
 */
package com.renvirel.main.interfaces;

public interface main_menu_data_changer {

    void setBanner(int position);
}
