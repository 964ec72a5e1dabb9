/*
 * Holds an int file number and its progress value, set by the constructor.
 */
package com.renvirel.main.classes;

public class downloading {
	public int file,progress;
	public downloading(int f, int p)
	{
		file = f;
		progress = p;
	}
}
