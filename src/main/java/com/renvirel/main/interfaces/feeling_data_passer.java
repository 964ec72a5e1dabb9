/*
 * Contract a host activity implements to receive a category name through passData.
 */
package com.renvirel.main.interfaces;

public interface feeling_data_passer {

	void passData(String category);
}
