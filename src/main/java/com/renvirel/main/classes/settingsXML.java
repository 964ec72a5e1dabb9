/*
 * Plain holder for settings strings such as host name and refresh options.
 */
package com.renvirel.main.classes;

public class settingsXML {
	public String host_name,daily_auto_refresh,weekly_auto_refresh,refresh_date,max_refresh_cnt,reply;
}
