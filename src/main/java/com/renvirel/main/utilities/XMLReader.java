/*
 * Parses XML files saved by XMLCreator from the app's data storage into model objects: a welcome
 * reply, settings, and lists of content, blog, magazine, video and prayer entries. Each public
 * reader opens storageDir/fileName.xml, DOM-parses it and reads the first reply element. Only when
 * that reply says success does it walk every element of its kind and turn each one into a model
 * through a matching private node reader. A missing file or a parse failure is printed and
 * swallowed, so callers get an empty or partly filled result, never an exception. The two
 * readTextValue overloads do all the field extraction.
 */
package com.renvirel.main.utilities;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renvirel.main.Global;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.settingsXML;
import com.renvirel.main.classes.welcomeXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The SimpleDateFormat instances below are built without an explicit Locale, and this annotation
 * silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class XMLReader {
    /**
     * Used only to resolve the storage directory through Global.getDataStorage.
     */
    Context context;

    public XMLReader(Context ctx) {
        context = ctx;
    }

    /**
     * Fills only reply. If the file is missing or malformed, the welcomeXML is returned with reply
     * left at whatever its constructor set.
     */
    public welcomeXML ReadWelcomeXML(String fileName) {
        welcomeXML content = new welcomeXML();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            // normalize merges adjacent text nodes, so readTextValue's first-child lookup sees a
            // value's whole text rather than a fragment.
            document.getDocumentElement().normalize();

            content.reply = readTextValue(document, "reply");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads host_name and the three refresh fields only when the reply signals success; otherwise
     * they stay at the settingsXML defaults.
     */
    public settingsXML ReadUpdateXML(String fileName) {
        settingsXML contents = new settingsXML();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();


            contents.reply = readTextValue(document, "reply");

            // The first test accepts any casing of the exact word, such as "SUCCESS". The second
            // accepts lowercase "success" inside a longer reply, such as "update success". A reply
            // like "Update Success" passes neither, so the settings fields are not read. A null
            // reply throws a NullPointerException, which is not one of the caught types.
            if (contents.reply.equalsIgnoreCase("success") || contents.reply.contains("success")) {
                contents.host_name = readTextValue(document, "host_name");
                contents.max_refresh_cnt = readTextValue(document, "max_refresh_cnt");
                contents.daily_auto_refresh = readTextValue(document, "daily_auto_refresh");
                contents.weekly_auto_refresh = readTextValue(document, "weekly_auto_refresh");

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Returns one Contents per content element, in document order with later duplicates moved to
     * the end. The list is empty when the file is missing, unparsable, or the reply does not
     * contain lowercase "success".
     */
    public ArrayList<Contents> readContentXML(String fileName) {
        ArrayList<Contents> contents = new ArrayList<Contents>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();

            String reply = "";
            reply = readTextValue(document, "reply");

            // The check is case-sensitive, unlike ReadUpdateXML, so a reply of "SUCCESS" yields an
            // empty list.
            if (reply.contains("success")) {
                // Searches the whole document in document order, including content elements nested
                // at any depth.
                NodeList list = document.getElementsByTagName("content");
                for (int i = 0; i < list.getLength(); i++) {
                    Contents content;
                    // getElementsByTagName returns only Element nodes, so the cast holds.
                    content = readContentNode((Element) list.item(i));
                    // If an entry equal to the new one by Contents.equals is already listed, it is
                    // removed and the new one is appended, so the last duplicate wins and moves to
                    // the end. For example, [A, B] plus A2 equal to A gives [B, A2].
                    if (contents.contains(content)) {
                        contents.remove(content);
                        contents.add(content);
                    } else {
                        contents.add(content);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }
    /**
     * Same flow as readContentXML over blog elements, using readBlogNode, so the duplicate rule
     * depends on Contents.equals over link-derived ids.
     */
    public ArrayList<Contents> readBlogXML(String fileName) {
        ArrayList<Contents> contents = new ArrayList<Contents>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();

            String reply = "";
            reply = readTextValue(document, "reply");

            if (reply.contains("success")) {
                NodeList list = document.getElementsByTagName("blog");
                for (int i = 0; i < list.getLength(); i++) {
                    Contents content;
                    content = readBlogNode((Element) list.item(i));
                    // As in readContentXML, the later equal entry replaces the earlier one and
                    // goes to the end of the list.
                    if (contents.contains(content)) {
                        contents.remove(content);
                        contents.add(content);
                    } else {
                        contents.add(content);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }
    /**
     * Same flow as readContentXML over mag elements, using readMagNode, which gives every entry
     * the same fixed channel.
     */
    public ArrayList<Contents> readMagXML(String fileName) {
        ArrayList<Contents> contents = new ArrayList<Contents>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();

            String reply = "";
            reply = readTextValue(document, "reply");

            if (reply.contains("success")) {
                NodeList list = document.getElementsByTagName("mag");
                for (int i = 0; i < list.getLength(); i++) {
                    Contents content;
                    content = readMagNode((Element) list.item(i));
                    // The later equal entry replaces the earlier one and goes to the end of the
                    // list.
                    if (contents.contains(content)) {
                        contents.remove(content);
                        contents.add(content);
                    } else {
                        contents.add(content);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Same flow as the content readers over prayer elements, producing prayers objects through
     * readPrayerNode.
     */
    public ArrayList<prayers> readPrayerXML(String fileName) {
        ArrayList<prayers> contents = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();

            String reply = "";
            reply = readTextValue(document, "reply");

            if (reply.contains("success")) {
                NodeList list = document.getElementsByTagName("prayer");
                for (int i = 0; i < list.getLength(); i++) {
                    prayers content;
                    content = readPrayerNode((Element) list.item(i));
                    // Duplicates are judged by prayers.equals; the later one replaces the earlier
                    // and moves to the end.
                    if (contents.contains(content)) {
                        contents.remove(content);
                        contents.add(content);
                    } else {
                        contents.add(content);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }



    /**
     * Same flow as readContentXML over video elements, using readVideoNode, where each entry's
     * channel is its title.
     */
    public ArrayList<Contents> readVideoXML(String fileName) {
        ArrayList<Contents> contents = new ArrayList<Contents>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        File xml_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");

        try (InputStream stream = new FileInputStream(xml_file)) {

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();

            String reply = "";
            reply = readTextValue(document, "reply");

            if (reply.contains("success")) {
                NodeList list = document.getElementsByTagName("video");
                for (int i = 0; i < list.getLength(); i++) {
                    Contents content;
                    content = readVideoNode((Element) list.item(i));
                    // The later equal entry replaces the earlier one and goes to the end of the
                    // list.
                    if (contents.contains(content)) {
                        contents.remove(content);
                        contents.add(content);
                    } else {
                        contents.add(content);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Returns the text of the first element named key anywhere in the document.
     * <reply>success</reply> gives "success", while <reply/> or no reply element gives "". If the
     * first child is an element rather than text, getNodeValue returns null, so callers can get
     * null as well as "".
     */
    private String readTextValue(Document document, String key) {
        NodeList list = document.getElementsByTagName(key);

        if (list.getLength() > 0) {
            if (list.item(0).hasChildNodes()) {
                // Only the first child is read, so <reply>ok<b/>more</reply> yields "ok".
                return list.item(0).getFirstChild().getNodeValue();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Same lookup as the Document overload, but limited to descendants of root, so one item's
     * field is never taken from a sibling item. A matching tag nested deeper inside root still
     * counts if it comes first.
     */
    private String readTextValue(Element root, String key) {
        NodeList list = root.getElementsByTagName(key);

        if (list.getLength() > 0) {
            if (list.item(0).hasChildNodes()) {
                return list.item(0).getFirstChild().getNodeValue();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Copies same-named child elements of a content element into a new Contents. Apostrophes in
     * the url, title, author and detail fields are replaced by the literal text "<apos>". The id,
     * type, icon, banner, location, channel and category fields are stored as read.
     */
    private Contents readContentNode(Element root) {
        Contents content = new Contents();
        // A new formatter is created on each call; its yyyy-MM-dd pattern is used both to parse
        // and to re-format the two date fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        content.contentid = readTextValue(root, "contentid");
        content.contenttype = readTextValue(root, "contenttype");
        content.contenturl = readTextValue(root, "contenturl").replace("'", "<apos>");
        content.contenttitle = readTextValue(root, "contenttitle").replace("'", "<apos>");
        content.contentauthor = readTextValue(root, "contentauthor").replace("'", "<apos>");
        content.contenticon = readTextValue(root, "contenticon");
        content.contentbanner = readTextValue(root, "contentbanner");
        content.contentlocation = readTextValue(root, "contentlocation");
        content.channel = readTextValue(root, "channel");
        content.category = readTextValue(root, "category");

        try {
            // Parsing and then formatting rewrites the date in yyyy-MM-dd form. Parsing is
            // lenient, so a month written as 3 comes back as 03, a month of 13 rolls into the next
            // year, and text after the date part, such as a time, is dropped. An empty or
            // unparsable value throws ParseException and leaves the field empty.
            content.publishdate = sdf.format(sdf.parse(readTextValue(root, "publishdate")));
        } catch (ParseException e) {
            content.publishdate = "";
        }
        try {
            // The unpublish date gets the same parse-and-format treatment; a missing tag gives ""
            // through readTextValue and then the ParseException path.
            content.unpublishdate = sdf.format(sdf.parse(readTextValue(root, "unpublishdate")));
        } catch (ParseException e) {
            content.unpublishdate = "";
        }

        content.detailheader1 = readTextValue(root, "detailheader1").replace("'", "<apos>");
        content.detailtext1 = readTextValue(root, "detailtext1").replace("'", "<apos>");
        content.detailheader2 = readTextValue(root, "detailheader2").replace("'", "<apos>");
        content.detailtext2 = readTextValue(root, "detailtext2").replace("'", "<apos>");
        content.detailheader3 = readTextValue(root, "detailheader3").replace("'", "<apos>");
        content.detailtext3 = readTextValue(root, "detailtext3").replace("'", "<apos>");
        content.detailheader4 = readTextValue(root, "detailheader4").replace("'", "<apos>");
        content.detailtext4 = readTextValue(root, "detailtext4").replace("'", "<apos>");

        return content;
    }
    /**
     * Unlike readContentNode, both contentid and contenturl come from the link element, and the
     * title comes from title. The channel is always the constant "BLOG", whatever the element
     * holds.
     */
    private Contents readBlogNode(Element root) {
        Contents content = new Contents();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        content.contentid = readTextValue(root, "link").replace("'", "<apos>");
        content.contenttype = readTextValue(root, "contenttype");
        content.contenttitle = readTextValue(root, "title").replace("'", "<apos>");
        content.contenturl = readTextValue(root, "link").replace("'", "<apos>");
        content.contentauthor = readTextValue(root, "contentauthor").replace("'", "<apos>");
        content.contenticon = readTextValue(root, "contenticon");
        content.contentbanner = readTextValue(root, "contentbanner");
        content.contentlocation = readTextValue(root, "contentlocation");
        content.channel = "BLOG";
        content.category = readTextValue(root, "category");

        try {
            // Dates are rewritten as in readContentNode; an empty or unparsable value becomes "".
            content.publishdate = sdf.format(sdf.parse(readTextValue(root, "publishdate")));
        } catch (ParseException e) {
            content.publishdate = "";
        }
        try {
            content.unpublishdate = sdf.format(sdf.parse(readTextValue(root, "unpublishdate")));
        } catch (ParseException e) {
            content.unpublishdate = "";
        }

        content.detailheader1 = readTextValue(root, "detailheader1").replace("'", "<apos>");
        content.detailtext1 = readTextValue(root, "detailtext1").replace("'", "<apos>");
        content.detailheader2 = readTextValue(root, "detailheader2").replace("'", "<apos>");
        content.detailtext2 = readTextValue(root, "detailtext2").replace("'", "<apos>");
        content.detailheader3 = readTextValue(root, "detailheader3").replace("'", "<apos>");
        content.detailtext3 = readTextValue(root, "detailtext3").replace("'", "<apos>");
        content.detailheader4 = readTextValue(root, "detailheader4").replace("'", "<apos>");
        content.detailtext4 = readTextValue(root, "detailtext4").replace("'", "<apos>");

        return content;
    }private Contents readMagNode(Element root) {
        Contents content = new Contents();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        content.contentid = readTextValue(root, "link").replace("'", "<apos>");
        content.contenttype = readTextValue(root, "contenttype");
        content.contenttitle = readTextValue(root, "title").replace("'", "<apos>");
        content.contenturl = readTextValue(root, "link").replace("'", "<apos>");
        content.contentauthor = readTextValue(root, "contentauthor").replace("'", "<apos>");
        content.contenticon = readTextValue(root, "contenticon");
        content.contentbanner = readTextValue(root, "contentbanner");
        content.contentlocation = readTextValue(root, "contentlocation");
        content.channel = "TRUE NORTH";
        System.out.println("TEXI = "+content.channel);
        content.category = readTextValue(root, "category");

        // Dates are rewritten as in readContentNode; an empty or unparsable value becomes "".
        try {
            content.publishdate = sdf.format(sdf.parse(readTextValue(root, "publishdate")));
        } catch (ParseException e) {
            content.publishdate = "";
        }
        try {
            content.unpublishdate = sdf.format(sdf.parse(readTextValue(root, "unpublishdate")));
        } catch (ParseException e) {
            content.unpublishdate = "";
        }

        content.detailheader1 = readTextValue(root, "detailheader1").replace("'", "<apos>");
        content.detailtext1 = readTextValue(root, "detailtext1").replace("'", "<apos>");
        content.detailheader2 = readTextValue(root, "detailheader2").replace("'", "<apos>");
        content.detailtext2 = readTextValue(root, "detailtext2").replace("'", "<apos>");
        content.detailheader3 = readTextValue(root, "detailheader3").replace("'", "<apos>");
        content.detailtext3 = readTextValue(root, "detailtext3").replace("'", "<apos>");
        content.detailheader4 = readTextValue(root, "detailheader4").replace("'", "<apos>");
        content.detailtext4 = readTextValue(root, "detailtext4").replace("'", "<apos>");

        return content;
    }

    /**
     * Fills fields like readBlogNode, except that the channel is copied from the title, so each
     * video's channel equals its title, apostrophe replacement included.
     */
    private Contents readVideoNode(Element root) {
        Contents content = new Contents();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        content.contentid = readTextValue(root, "link").replace("'", "<apos>");
        content.contenttype = readTextValue(root, "contenttype");
        content.contenttitle = readTextValue(root, "title").replace("'", "<apos>");
        content.contenturl = readTextValue(root, "link").replace("'", "<apos>");
        content.contentauthor = readTextValue(root, "contentauthor").replace("'", "<apos>");
        content.contenticon = readTextValue(root, "contenticon");
        content.contentbanner = readTextValue(root, "contentbanner");
        content.contentlocation = readTextValue(root, "contentlocation");
        content.channel = readTextValue(root, "title").replace("'", "<apos>");
        content.category = readTextValue(root, "category");

        // Dates are rewritten as in readContentNode; an empty or unparsable value becomes "".
        try {
            content.publishdate = sdf.format(sdf.parse(readTextValue(root, "publishdate")));
        } catch (ParseException e) {
            content.publishdate = "";
        }
        try {
            content.unpublishdate = sdf.format(sdf.parse(readTextValue(root, "unpublishdate")));
        } catch (ParseException e) {
            content.unpublishdate = "";
        }

        content.detailheader1 = readTextValue(root, "detailheader1").replace("'", "<apos>");
        content.detailtext1 = readTextValue(root, "detailtext1").replace("'", "<apos>");
        content.detailheader2 = readTextValue(root, "detailheader2").replace("'", "<apos>");
        content.detailtext2 = readTextValue(root, "detailtext2").replace("'", "<apos>");
        content.detailheader3 = readTextValue(root, "detailheader3").replace("'", "<apos>");
        content.detailtext3 = readTextValue(root, "detailtext3").replace("'", "<apos>");
        content.detailheader4 = readTextValue(root, "detailheader4").replace("'", "<apos>");
        content.detailtext4 = readTextValue(root, "detailtext4").replace("'", "<apos>");

        return content;
    }

    /**
     * Maps the id, subject, body, name and email elements with apostrophes replaced by "<apos>".
     * praycount, dateposted and status are copied as raw text, so dateposted keeps whatever format
     * the server sent and is not rewritten like the content dates.
     */
    private prayers readPrayerNode(Element root) {

        prayers prayerReq = new prayers();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        prayerReq.prayer_id = readTextValue(root, "id").replace("'", "<apos>");
        prayerReq.prayer_subject = readTextValue(root, "subject").replace("'", "<apos>");
        prayerReq.prayer_body = readTextValue(root, "body").replace("'", "<apos>");
        prayerReq.prayer_name = readTextValue(root, "name").replace("'", "<apos>");
        prayerReq.prayer_email = readTextValue(root, "email").replace("'", "<apos>");
        prayerReq.prayer_prayercount = readTextValue(root, "praycount");
        prayerReq.prayer_date_posted = readTextValue(root, "dateposted");
        prayerReq.prayer_status = readTextValue(root, "status");

        return prayerReq;
    }



}
