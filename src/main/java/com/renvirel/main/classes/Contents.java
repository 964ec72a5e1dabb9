package com.renvirel.main.classes;

/*
One content item, as read from the database
*/
public class Contents {
	public String contentid,contentlocation,publishdate,unpublishdate,contentauthor,contentbanner,contenttitle,category,channel,contenttype,contenturl,contenticon;
	public String detailheader1,detailheader2,detailheader3,detailheader4;
	/**
	 * The calendar screens parse detailtext4 as a yyyy-MM-dd publish date.
	 */
	public String detailtext1,detailtext2,detailtext3,detailtext4;
	
}
