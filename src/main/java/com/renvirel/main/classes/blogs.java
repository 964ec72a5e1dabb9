/*
 * Plain holder for a blog entry's title and link strings.
 */
package com.renvirel.main.classes;

public class blogs {
	public String title,link;
}
