/*
 * Plain holder for the string fields of one prayer entry.
 */
package com.renvirel.main.classes;

public class prayers {
	public String prayer_id,prayer_name,prayer_email,prayer_subject,prayer_body,prayer_date_posted,prayer_status,prayer_prayercount;
}
