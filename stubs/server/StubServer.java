/*
 * Stand-in for the app's backend (the .php endpoints under usercons.serverurlpath).
 * A small HTTP server on com.sun.net.httpserver that answers the app's multipart POSTs the way
 * the app's callers expect, keeping users, posts (mb), postings (mc), views (mf) and feedback
 * (me) in memory. Uploaded files go to filesRoot()/images/ and every existing file under
 * filesRoot() is served back by GET. Plain Java 17, no other dependencies.
 *
 * Run: java stubs/server/StubServer.java [port]      (default port 18080)
 * In tests: StubServer.start(port) (once per JVM; later calls return the running server).
 * System properties: stub.files (folder served and uploaded to; default a new temp folder),
 * stub.data (folder holding about.json; default stubs/server).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private static HttpServer server;
    private static File files;

    /** In-memory data; every access holds the lock. */
    private static final Object LOCK = new Object();
    private static final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by phone
    private static final Table posts = new Table("mb");   // supply/demand posts
    private static final Table jobs = new Table("mc");    // recruitment postings
    private static final List<Map<String, String>> views = new ArrayList<>();    // mf, oldest first
    private static final List<Map<String, String>> feedback = new ArrayList<>(); // me
    private static final Map<String, String> codes = new HashMap<>(); // SMS code last sent, by phone
    private static int userNo, uploadNo;

    private StubServer() { }

    /** Records of one kind (prefix mb or mc), oldest first, numbered from 1. */
    private static final class Table {
        final String p;
        final List<Map<String, String>> rows = new ArrayList<>();
        int next;
        Table(String p) { this.p = p; }
        Map<String, String> find(String no) {
            for (Map<String, String> r : rows) if (r.get(p + "003").equals(no)) return r;
            return null;
        }
    }

    /** A parsed request: form fields (text parts), query parameters and the uploaded file, if any. */
    private static final class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        String fileName;
        byte[] file;
        String f(String k) { return form.getOrDefault(k, ""); }
        String q(String k) { return query.getOrDefault(k, "").isEmpty() ? f(k) : query.get(k); }
    }

    // ---------------------------------------------------------------- public API

    /**
     * Starts the server on the port (0 picks a free one) once per JVM; later calls return it.
     * Its threads are daemons, so it never keeps a test JVM alive.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) return server;
        filesRoot();
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon from it
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        return s;
    }

    /** The folder served by GET (uploads land in its images/ folder); made on first use. */
    public static synchronized File filesRoot() {
        if (files == null) {
            try {
                String dir = System.getProperty("stub.files");
                files = dir != null ? new File(dir) : Files.createTempDirectory("stubserver").toFile();
                new File(files, "images").mkdirs();
                files = files.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalStateException("cannot make the files folder", e);
            }
        }
        return files;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer s = start(port);
        System.out.println("Stub server at http://127.0.0.1:" + s.getAddress().getPort() + "/ (files: " + filesRoot() + ")");
        Thread.currentThread().join(); // the server's threads are daemons: keep the process alive
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().replaceFirst("^/", "");
            File f = new File(filesRoot(), name).getCanonicalFile();
            if (name.endsWith(".php")) {
                Req req = parse(ex);
                String reply;
                synchronized (LOCK) {
                    reply = dispatch(name, req);
                }
                send(ex, reply == null ? 404 : 200, "text/html; charset=utf-8", reply == null ? "not found" : reply);
            } else if (ex.getRequestMethod().equals("GET") && f.isFile()
                    && f.getPath().startsWith(filesRoot().getPath() + File.separator)) {
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static String contentType(String n) {
        String s = n.toLowerCase();
        return s.endsWith(".png") ? "image/png" : s.matches(".*\\.jpe?g") ? "image/jpeg" : s.endsWith(".gif") ? "image/gif"
                : s.endsWith(".json") ? "application/json; charset=utf-8"
                : s.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Reads the query string and the body (multipart/form-data, or url-encoded as a fallback). */
    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), req.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return req;
        Matcher b = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(2) != null ? b.group(2) : b.group(1), req);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), req.form);
        }
        return req;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits the body on the boundary; each part is headers, a blank line, then its bytes. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (sep >= 0 && sep < end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, sep + 4, end);
                for (String h : headers.split("\r\n")) {
                    if (!h.toLowerCase().startsWith("content-disposition:")) continue;
                    Matcher n = NAME.matcher(h.substring(h.indexOf(':') + 1).trim());
                    if (!n.find()) continue;
                    Matcher fn = FILENAME.matcher(h);
                    if (fn.find()) {
                        if (n.group(1).equals("file") || req.file == null) {
                            req.fileName = fn.group(1);
                            req.file = data;
                        }
                    } else {
                        req.form.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = end + 2; // at the "--boundary" that ends this part
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private static String dispatch(String name, Req r) throws IOException {
        String sel = r.f("usridselect");
        switch (name) {
            case "app_sms_code.php": return smsCode(sel, r.f("MA002"));
            case "app_user_login.php": return login(sel, r);
            case "app_user_edit.php": return userEdit(sel, r);
            case "app_user_yz.php": return feedback(sel, r);
            case "appeditgongqiu.php": return edit(posts, sel, r);
            case "appeditzhaoping.php": return edit(jobs, sel, r);
            case "appgongqiudata.php": return list(posts, null, null, r);
            case "appzhaopingdata.php": return list(jobs, null, null, r);
            case "appmygongqiu.php": return list(posts, r.f("MA002"), null, r);
            case "appmyzhaoping.php": return list(jobs, r.f("MA002"), null, r);
            case "appsogongqiu.php": return list(posts, null, r.q("sogongqiu"), r);
            case "applisthis.php": return history(sel, r);
            case "appUpImage.php": return upload(r);
            default: return null;
        }
    }

    private static String smsCode(String sel, String phone) {
        if (phone.isEmpty()) return "phone empty";
        boolean known = users.containsKey(phone);
        if (sel.equals("1") && known) return "phone exists";
        if (sel.equals("2") && !known) return "phone unknown";
        if (!sel.equals("1") && !sel.equals("2")) return "error";
        codes.put(phone, String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
        return "{\"code\":\"" + codes.get(phone) + "\"}";
    }

    private static String login(String sel, Req r) {
        String phone = r.f("MA002"), pw = r.f("MA003");
        Map<String, String> u = users.get(phone);
        // register and reset need the SMS code last sent to this phone; any try uses it up
        if ((sel.equals("2") || sel.equals("3")) && !r.f("code").equals(codes.remove(phone))) return "codeerror";
        switch (sel) {
            case "1":
                return u != null && u.get("ma003").equals(pw) ? "ok" + userJson(u) : "error";
            case "2":
                if (phone.isEmpty()) return "error";
                if (u != null) return "exists";
                String[] init = {String.valueOf(++userNo), phone, pw, r.f("MA004"), "0", "0", now(), "", "", "", "", ""};
                u = new LinkedHashMap<>();
                for (int i = 1; i <= 12; i++) u.put(key("ma", i), init[i - 1]);
                users.put(phone, u);
                return "ok";
            case "3":
                if (u == null) return "nouser";
                u.put("ma003", pw);
                return "ok";
            default:
                return "error";
        }
    }

    private static String userEdit(String sel, Req r) throws IOException {
        if (sel.equals("5")) {
            File about = new File(System.getProperty("stub.data", "stubs/server"), "about.json");
            return about.isFile() ? new String(Files.readAllBytes(about.toPath()), StandardCharsets.UTF_8).trim() : "[]";
        }
        Map<String, String> u = users.get(r.f("MA002"));
        if (u == null) return "nouser";
        switch (sel) {
            case "2":
                setGiven(u, r, "MA004", "MA010", "MA011");
                return "ok" + userJson(u);
            case "3":
                u.put("ma003", r.f("MA003"));
                return "ok";
            case "6":
                setGiven(u, r, "MA008", "MA009", "MA012");
                u.put("ma006", "1");
                return "ok" + userJson(u);
            default:
                return "error";
        }
    }

    private static String feedback(String sel, Req r) {
        if (!sel.equals("2")) return "error";
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 1; i <= 12; i++) m.put(key("me", i), r.f(key("ME", i)));
        feedback.add(m);
        return "ok";
    }

    /** usridselect 2: publish (empty number) or update the poster's record; 3: delete it. */
    private static String edit(Table t, String sel, Req r) {
        String P = t.p.toUpperCase(), poster = r.f(P + "002"), no = r.f(P + "003");
        if (sel.equals("2") && no.isEmpty()) {
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put(t.p + "001", now());
            rec.put(t.p + "002", poster);
            rec.put(t.p + "003", String.valueOf(++t.next));
            for (int i = 4; i <= 12; i++) {
                String v = r.f(key(P, i));
                rec.put(key(t.p, i), v.equals(key(P, i)) ? "" : v);
            }
            t.rows.add(rec);
            return "ok";
        }
        if (!sel.equals("2") && !sel.equals("3")) return "error";
        Map<String, String> rec = t.find(no);
        if (rec == null) return "no record";
        if (!rec.get(t.p + "002").equals(poster)) return "not the poster";
        if (sel.equals("3")) {
            t.rows.remove(rec);
        } else {
            for (int i = 4; i <= 12; i++) {
                String k = key(P, i), v = r.form.get(k);
                if (v != null && !v.equals(k)) rec.put(key(t.p, i), v);
            }
        }
        return "ok";
    }

    /** A page of records, newest first, optionally only one poster's or those matching a search. */
    private static String list(Table t, String poster, String search, Req r) {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> rec : t.rows) {
            if (poster != null && !rec.get(t.p + "002").equals(poster)) continue;
            if (search != null && !rec.get(t.p + "007").contains(search) && !rec.get(t.p + "008").contains(search)) continue;
            hits.add(rec);
        }
        List<String> out = new ArrayList<>();
        for (Map<String, String> rec : page(hits, r.q("num"))) out.add(json(withPoster(rec, rec.get(t.p + "002"))));
        return "[" + String.join(",", out) + "]";
    }

    /** usridselect 2: MF002 viewed the record sent (MB003..MB012); 1: a page of MF002's views. */
    private static String history(String sel, Req r) {
        String viewer = r.f("MF002");
        if (sel.equals("2")) {
            if (r.f("MB003").isEmpty()) return "no record";
            Map<String, String> v = new LinkedHashMap<>();
            v.put("mf001", now());
            v.put("mf002", viewer);
            for (int i = 3; i <= 12; i++) v.put(key("mf", i), r.f(key("MB", i)));
            v.put("poster", r.f("MB002"));
            views.add(v);
            return "ok";
        }
        if (!sel.equals("1")) return "error";
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> v : views) if (v.get("mf002").equals(viewer)) mine.add(v);
        List<String> out = new ArrayList<>();
        for (Map<String, String> v : page(mine, r.q("num"))) {
            Map<String, String> post = posts.find(v.get("mf003"));
            Map<String, String> row = new LinkedHashMap<>(v);
            row.remove("poster");
            out.add(json(withPoster(row, post != null ? post.get("mb002") : v.get("poster"))));
        }
        return "[" + String.join(",", out) + "]";
    }

    private static String upload(Req r) throws IOException {
        if (r.file == null) return "nofile";
        String fn = r.fileName == null ? "" : r.fileName;
        String ext = fn.matches(".*\\.[A-Za-z0-9]{1,8}") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : "";
        String name = "up" + System.currentTimeMillis() + "_" + (++uploadNo) + ext;
        File dir = new File(filesRoot(), "images");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), r.file);
        return "images/" + name;
    }

    // ---------------------------------------------------------------- helpers

    /** Sets each given field unless its value is its own name ("none given"). */
    private static void setGiven(Map<String, String> u, Req r, String... keys) {
        for (String k : keys) {
            String v = r.form.get(k);
            if (v != null && !v.equals(k)) u.put(k.toLowerCase(), v);
        }
    }

    /** Newest first, page num (from 0) of PAGE rows; a bad num means page 0. */
    private static <T> List<T> page(List<T> oldestFirst, String num) {
        int n;
        try { n = Math.max(0, Integer.parseInt(num.trim())); } catch (NumberFormatException e) { n = 0; }
        List<T> rev = new ArrayList<>(oldestFirst);
        Collections.reverse(rev);
        int from = Math.min(rev.size(), n * PAGE);
        return rev.subList(from, Math.min(rev.size(), from + PAGE));
    }

    /** The row followed by the poster's ma001..ma011 (ma003 empty; all empty for an unknown poster). */
    private static Map<String, String> withPoster(Map<String, String> row, String phone) {
        Map<String, String> out = new LinkedHashMap<>(row);
        Map<String, String> u = users.get(phone);
        for (int i = 1; i <= 11; i++) {
            String k = key("ma", i);
            out.put(k, u == null || i == 3 ? "" : u.get(k));
        }
        return out;
    }

    /** The user's own record ma001..ma012, the password left out (ma003 ""). */
    private static String userJson(Map<String, String> u) {
        Map<String, String> out = new LinkedHashMap<>(u);
        out.put("ma003", "");
        return json(out);
    }

    private static String key(String p, int i) { return String.format("%s%03d", p, i); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String json(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            quote(sb, e.getKey()).append(':');
            quote(sb, e.getValue() == null ? "" : e.getValue());
        }
        return sb.append('}').toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"');
    }
}
