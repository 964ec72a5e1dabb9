/*
 * Stand-in for the app's content server (server.prayers.example, server.example and
 * updates.example), which cannot be had here. It answers the app's scripts by name, whatever the
 * host and folder: welcome.php, update.php, downloaded.php / downloaded_update.php,
 * prayers.php?type=feed|wall, downloaded_prayer.php, prayerslike.php and api.php, and serves the
 * media files in media/ that the catalogue's URLs name, chunked with no length as a streaming
 * server sends them. Its data is catalogue.xml beside this file; daily items are dated from the
 * day it starts. Per device it sends only what that device has not acknowledged, and it keeps
 * acknowledgements, posted prayers and like counts in memory while it runs. There is no
 * intercessory team here, so a posted prayer is approved at once.
 *
 * Start from the repository root: java stubs/server/ContentServer.java
 * It listens on 127.0.0.1 only: port 80 (http) and port 443 (https, certificate for updates.example
 * in updates.example.p12; the app's JVM trusts it through stubs/truststore.jks).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContentServer {
    static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
    static final int MAX_BODY = 180; // the prayer form counts down from 180 characters

    // child tags XMLReader reads: readContentNode, and readBlogNode / readMagNode / readVideoNode
    static final String[] CONTENT_TAGS = {"contentid", "contenttype", "contenturl", "contenttitle",
            "contentauthor", "contenticon", "contentbanner", "contentlocation", "channel", "category",
            "publishdate", "unpublishdate", "detailheader1", "detailtext1", "detailheader2", "detailtext2",
            "detailheader3", "detailtext3", "detailheader4", "detailtext4"};
    static final String[] LINK_TAGS = {"link", "contenttype", "title", "contentauthor", "contenticon",
            "contentbanner", "contentlocation", "category", "publishdate", "unpublishdate", "detailheader1",
            "detailtext1", "detailheader2", "detailtext2", "detailheader3", "detailtext3", "detailheader4",
            "detailtext4"};

    static class Item { String kind, key; Map<String, String> fields = new LinkedHashMap<>(); }

    static class Prayer { String id, subject, body, name, email, date, owner; int count; }

    static Path base;
    static final LocalDate today = LocalDate.now();
    static final Map<String, String> welcome = new LinkedHashMap<>(), settings = new LinkedHashMap<>();
    static final List<Item> items = new ArrayList<>();
    static final List<Prayer> prayers = new ArrayList<>();
    static int nextPrayerId = 1000;
    // per device: what it acknowledged, and what it was last sent ("update" / "feed") awaiting acknowledgement
    static final Map<String, Set<String>> acknowledged = new HashMap<>();
    static final Map<String, Set<String>> sent = new HashMap<>();

    public static void main(String[] args) throws Exception {
        base = findBase();
        loadCatalogue(base.resolve("catalogue.xml"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        } catch (BindException e) {
            exitBusy(80, e, null);
            return;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        } catch (BindException e) {
            exitBusy(443, e, http);
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(base.resolve("updates.example.p12"))) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", ContentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("content stand-in ready on 127.0.0.1:80 and :443 (" + items.size()
                + " catalogue items, " + prayers.size() + " prayers, today " + today + ")");
    }

    static void exitBusy(int port, BindException e, HttpServer started) {
        if (started != null) started.stop(0);
        if (String.valueOf(e.getMessage()).contains("in use")) {
            System.out.println("content stand-in: 127.0.0.1:" + port + " already in use, another instance serves");
            System.exit(0);
        }
        System.out.println("content stand-in: cannot listen on 127.0.0.1:" + port + ": " + e.getMessage());
        System.exit(1);
    }

    static Path findBase() {
        List<Path> candidates = new ArrayList<>();
        String source = System.getProperty("jdk.launcher.sourcefile");
        if (source != null) candidates.add(Paths.get(source).toAbsolutePath().getParent());
        candidates.add(Paths.get("stubs", "server"));
        candidates.add(Paths.get(""));
        for (Path p : candidates) {
            if (Files.isRegularFile(p.resolve("catalogue.xml"))) return p;
        }
        throw new IllegalStateException("catalogue.xml not found beside ContentServer.java or in stubs/server");
    }

    static void loadCatalogue(Path file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String kind = e.getTagName();
            if (kind.equals("welcome")) children(e, welcome, null);
            else if (kind.equals("settings")) children(e, settings, null);
            else if (kind.equals("prayer")) {
                Map<String, String> f = children(e, new HashMap<>(), null);
                Prayer p = new Prayer();
                p.id = f.get("id");
                p.subject = f.getOrDefault("subject", "");
                p.body = f.getOrDefault("body", "");
                p.name = f.getOrDefault("name", "");
                p.email = f.getOrDefault("email", "");
                p.count = Integer.parseInt(f.getOrDefault("praycount", "0"));
                p.date = today.plusDays(day(e.getAttribute("day"))).toString();
                p.owner = "";
                prayers.add(p);
                nextPrayerId = Math.max(nextPrayerId, Integer.parseInt(p.id) + 1);
            } else {
                // content, blog, mag, video; days="A..B" gives one item per day
                int from = day(e.getAttribute("day")), to = from;
                if (!e.getAttribute("days").isEmpty()) {
                    String[] range = e.getAttribute("days").split("\\.\\.");
                    from = Integer.parseInt(range[0].trim());
                    to = Integer.parseInt(range[1].trim());
                }
                for (int d = from; d <= to; d++) {
                    LocalDate date = today.plusDays(d);
                    Item item = new Item();
                    item.kind = kind;
                    children(e, item.fields, date.toString());
                    if (kind.equals("content") && from != to) {
                        item.fields.put("contentid", String.valueOf(Integer.parseInt(item.fields.get("contentid")) + d - from));
                    }
                    item.fields.putIfAbsent("publishdate", date.toString());
                    item.fields.putIfAbsent("unpublishdate", date.plusYears(1).toString());
                    item.key = kind + ":" + item.fields.get(kind.equals("content") ? "contentid" : "link");
                    items.add(item);
                }
            }
        }
    }

    static int day(String attribute) {
        return attribute.isEmpty() ? 0 : Integer.parseInt(attribute.trim());
    }

    static Map<String, String> children(Element e, Map<String, String> into, String date) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String text = n.getTextContent().trim();
                into.put(((Element) n).getTagName(), date == null ? text : text.replace("{date}", date));
            }
        }
        return into;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String reply;
            synchronized (ContentServer.class) {
                switch (name) {
                    case "welcome.php": reply = welcome(q.get("deviceid")); break;
                    case "update.php": reply = update(q.get("deviceid")); break;
                    case "downloaded.php":
                    case "downloaded_update.php": reply = acknowledge(q.get("deviceid"), "update"); break;
                    case "prayers.php": reply = prayers(q.get("deviceid"), q.get("type")); break;
                    case "downloaded_prayer.php": reply = acknowledge(q.get("deviceid"), q.get("type")); break;
                    case "prayerslike.php": reply = like(q.get("id")); break;
                    case "api.php": reply = post(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); break;
                    default: reply = null;
                }
            }
            if (reply != null) {
                send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            Path media = base.resolve("media").resolve(name);
            if (!name.isEmpty() && !name.startsWith(".") && Files.isRegularFile(media)) {
                String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4"
                        : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(media), true);
            } else {
                send(ex, 404, "text/plain", ("no such script or file: " + name + "\n").getBytes(StandardCharsets.UTF_8), false);
            }
        } finally {
            ex.close();
        }
    }

    /** chunked: no Content-Length, the body goes out in chunks (length 0 to sendResponseHeaders). */
    static void send(HttpExchange ex, int status, String type, byte[] body, boolean chunked) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : chunked ? 0 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">\n";
    }

    static String document(String root, String reply, String rest) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n" + tag("reply", reply) + rest + "</" + root + ">\n";
    }

    static String failed(String reason) {
        return document("response", "failed, " + reason, "");
    }

    static boolean missing(String deviceid) {
        return deviceid == null || deviceid.isEmpty();
    }

    static String welcome(String deviceid) {
        if (missing(deviceid)) return failed("no device id");
        StringBuilder b = new StringBuilder();
        welcome.forEach((k, v) -> b.append(tag(k, v)));
        return document("AppCustomMessages", "success", b.toString());
    }

    static String update(String deviceid) {
        if (missing(deviceid)) return failed("no device id");
        Set<String> done = acknowledged.computeIfAbsent(deviceid, k -> new HashSet<>());
        Set<String> keys = new HashSet<>();
        StringBuilder b = new StringBuilder();
        settings.forEach((k, v) -> b.append(tag(k, v)));
        for (Item item : items) {
            if (done.contains(item.key)) continue;
            keys.add(item.key);
            b.append("<").append(item.kind).append(">\n");
            for (String t : item.kind.equals("content") ? CONTENT_TAGS : LINK_TAGS) {
                b.append(tag(t, item.fields.getOrDefault(t, "")));
            }
            b.append("</").append(item.kind).append(">\n");
        }
        sent.put(deviceid + " update", keys);
        return document("response", "success", b.toString());
    }

    static String acknowledge(String deviceid, String what) {
        if (missing(deviceid)) return failed("no device id");
        Set<String> keys = sent.remove(deviceid + " " + what);
        if (keys != null) acknowledged.computeIfAbsent(deviceid, k -> new HashSet<>()).addAll(keys);
        return document("response", "success", "");
    }

    static String prayers(String deviceid, String type) {
        if (missing(deviceid)) return failed("no device id");
        boolean feed = "feed".equals(type);
        if (!feed && !"wall".equals(type)) return failed("unknown type " + type);
        Set<String> done = acknowledged.computeIfAbsent(deviceid, k -> new HashSet<>());
        Set<String> keys = new HashSet<>();
        StringBuilder b = new StringBuilder();
        for (Prayer p : prayers) {
            // feed: every approved prayer not yet acknowledged; wall: this device's own, with current counts
            if (feed ? done.contains("prayer:" + p.id) : !p.owner.equals(deviceid)) continue;
            keys.add("prayer:" + p.id);
            b.append("<prayer>\n").append(tag("id", p.id)).append(tag("subject", p.subject)).append(tag("body", p.body))
                    .append(tag("name", p.name)).append(tag("email", p.email)).append(tag("praycount", String.valueOf(p.count)))
                    .append(tag("dateposted", p.date)).append(tag("status", "Approved")).append("</prayer>\n");
        }
        if (feed) sent.put(deviceid + " feed", keys);
        return document("response", "success", b.toString());
    }

    static String like(String id) {
        String plain = id != null && id.startsWith("and") ? id.substring(3) : String.valueOf(id);
        for (Prayer p : prayers) {
            if (p.id.equals(plain)) {
                p.count++;
                return document("response", "success", "");
            }
        }
        return failed("no prayer with id " + plain);
    }

    static String post(String body) {
        Map<String, String> f = new HashMap<>();
        Matcher m = Pattern.compile("<(subject|body|name|email|deviceid)>(.*?)</\\1>", Pattern.DOTALL).matcher(body);
        while (m.find()) f.put(m.group(1), unescape(m.group(2)));
        String text = f.getOrDefault("body", "");
        if (missing(f.get("deviceid"))) return failed("no device id was sent");
        if (f.getOrDefault("subject", "").trim().isEmpty()) return failed("please choose a prayer category");
        if (text.trim().isEmpty()) return failed("the prayer is empty");
        if (text.length() > MAX_BODY) return failed("the prayer is longer than " + MAX_BODY + " characters");
        Prayer p = new Prayer();
        p.id = String.valueOf(nextPrayerId++);
        p.subject = f.get("subject");
        p.body = text;
        p.name = f.getOrDefault("name", "");
        p.email = f.getOrDefault("email", "");
        p.date = LocalDate.now().toString();
        p.owner = f.get("deviceid");
        prayers.add(p);
        return document("response", "success", "");
    }
}
