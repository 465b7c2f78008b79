// Stands in for the school's server (its notifications API, its web services and its files), which
// the app cannot reach here. Every reply is computed from the data file for the request's user,
// school, class division, exam and academic year; read/delivered states are kept in memory.
// Run: java stubs/server/SchoolServer.java [port] [datafile]  (defaults 8080, stubs/server/school-data.json)
// Tests: SchoolServer.start(0, path) ... port(), requests(), stop().

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance owns the HTTP server, the parsed data, and the read and delivered state set. handle
 * runs all request processing under the instance monitor, while the file route runs outside that
 * lock.
 */
public class SchoolServer {

    private final HttpServer server;
    /**
     * Top-level keys such as students, notifications, reports, exams and albums each hold a list
     * of row objects that rows() reads. Row values are compared with equals against request
     * strings, so ids in the data file must be JSON strings; a number reads as a Double and never
     * matches.
     */
    private final Map<String, Object> data;
    private final Path filesDir;
    // "<uid>/<notification id>/is_read" and ".../is_delivered" once reported
    private final Set<String> states = new HashSet<>();
    /**
     * The list is synchronized because file() adds to it without the instance lock that handle
     * takes. requests() copies it under the list's lock, so the returned list does not change as
     * later requests arrive.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument and the data path from the second; a port that is
        // not a number throws NumberFormatException.
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/school-data.json"));
        System.out.println("School server on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port); files are served from files/ beside the data file. */
    @SuppressWarnings("unchecked")
    public static SchoolServer start(int port, Path dataFile) throws IOException {
        // The data file's top level must be a JSON object, or the cast fails. The path is made
        // absolute first so that a bare file name still has a parent directory.
        return new SchoolServer(port, (Map<String, Object>) new Json(Files.readString(dataFile)).value(),
                dataFile.toAbsolutePath().getParent().resolve("files"));
    }

    private SchoolServer(int port, Map<String, Object> data, Path filesDir) throws IOException {
        this.data = data;
        this.filesDir = filesDir;
        // Binding to the loopback address makes the server reachable only from this machine; a
        // backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Both contexts share handle: /api/notifications takes a JSON body and /ws a form-encoded
        // one. HttpServer matches contexts by path prefix, so any path under either reaches the
        // same handler.
        server.createContext("/api/notifications", ex -> handle(ex, true));
        server.createContext("/ws", ex -> handle(ex, false));
        server.createContext("/files/", this::file);
        server.start();
    }

    /**
     * When start was given port 0, this is the free port the system picked.
     */
    public int port() { return server.getAddress().getPort(); }

    /**
     * A delay of 0 stops at once, without waiting for exchanges in progress.
     */
    public void stop() { server.stop(0); }

    /** Every request received so far, as "<path> <decoded body>". */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /**
     * Parses the body into a flat field map, logs the request, and dispatches on api. A null reply
     * means fun_name was not recognised and becomes a 400.
     */
    private void handle(HttpExchange ex, boolean api) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        // All reads and writes of states and the data rows happen under this lock, so concurrent
        // requests see one another's updates in order.
        synchronized (this) {
            Map<String, String> f = new LinkedHashMap<>();
            // Each top-level JSON value becomes a string through str: a number 7 reads as "7", and
            // a list becomes its Java toString. A body that is not a JSON object throws
            // ClassCastException.
            if (api) {
                ((Map<?, ?>) new Json(body).value()).forEach((k, v) -> f.put((String) k, str(v)));
            } else {
                // Pairs split on & and then on the first =, and a pair with no = gets an empty
                // value. Example: fun_name=getExamDetails&school_id=6 gives fun_name
                // getExamDetails and school_id 6.
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                // The whole body is decoded only after the fields are split, so an encoded &
                // inside a value does not split that value; the log shows it decoded.
                body = URLDecoder.decode(body, StandardCharsets.UTF_8);
            }
            requests.add(ex.getRequestURI().getPath() + " " + body);
            // Attachment URLs echo the client's Host header, so they point back at whatever host
            // and port the client used.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            reply = api ? notifications(f, body, base) : webService(f);
        }
        // The type is JSON only when the reply starts with '{'. Plain replies such as "1", "0" or
        // report HTML go out as text/html.
        send(ex, reply == null ? 400 : 200, (reply == null ? "unknown fun_name" : reply).getBytes(StandardCharsets.UTF_8),
                reply != null && reply.startsWith("{") ? "application/json" : "text/html; charset=utf-8");
    }

    /**
     * A missing fun_name becomes "null" through valueOf and falls to default.
     */
    private String notifications(Map<String, String> f, String body, String base) {
        List<Object> out = new ArrayList<>();
        switch (String.valueOf(f.get("fun_name"))) {
            case "getTopSchoolNotifications": {
                // Without a student row for this user and school, the check below skips every
                // notification.
                Map<String, Object> student = student(f.get("uid"), f.get("sid"));
                for (Map<String, Object> n : rows("notifications")) {
                    // A row with its own uid goes only to that user. Otherwise classdiv_id "0"
                    // reaches every student of the school, and any other value reaches only that
                    // division. Example: user 101 in division 12 gets rows for 0 or 12 but not 13.
                    boolean forUser = n.containsKey("uid") ? n.get("uid").equals(f.get("uid"))
                            : n.get("classdiv_id").equals("0") || student != null && n.get("classdiv_id").equals(student.get("class_div_id"));
                    if (student == null || !n.get("sid").equals(f.get("sid")) || !forUser) continue;
                    // Working on a copy keeps the removals and is_read below out of the stored
                    // data rows.
                    Map<String, Object> dto = withFile(n, base);
                    dto.remove("sid");
                    dto.remove("uid");
                    // Only "1" is ever written here; otherwise the row's own is_read value is
                    // kept.
                    if (states.contains(f.get("uid") + "/" + n.get("id") + "/is_read")) dto.put("is_read", "1");
                    out.add(dto);
                }
                return records(out);
            }
            case "updatePriannounceReport": {
                // The body is parsed again because priannounce_id is a list, which the flattened
                // field map holds only as a string.
                Map<?, ?> req = (Map<?, ?>) new Json(body).value();
                // States are keyed by the userid field here but looked up by uid in
                // getTopSchoolNotifications, so both requests must carry the same id. Only flags
                // sent as "1" are recorded.
                for (Object id : (List<?>) req.get("priannounce_id"))
                    for (String flag : new String[]{"is_read", "is_delivered"})
                        if ("1".equals(f.get(flag))) states.add(f.get("userid") + "/" + id + "/" + flag);
                return Json.write(obj("result", "success"));
            }
            case "generalNotificationsApp":
                // General notifications go to every caller, with no user, school or division
                // filter.
                for (Map<String, Object> n : rows("general_notifications")) out.add(withFile(n, base));
                return records(out);
            default:
                return null;
        }
    }

    /**
     * user_id and school_id select the student row once for every function, though only some
     * functions use it.
     */
    private String webService(Map<String, String> f) {
        String user = f.get("user_id"), school = f.get("school_id");
        Map<String, Object> student = student(user, school);
        List<Object> out = new ArrayList<>();
        switch (String.valueOf(f.get("fun_name"))) {
            case "getProfileDetails":
                // The profile is returned only when the requested user_type matches the student's;
                // otherwise records is an empty list.
                if (student != null && student.get("user_type").equals(f.get("user_type"))) out.add(student.get("profile"));
                return Json.write(obj("records", out));
            case "getExamDetails":
                for (Map<String, Object> e : rows("exams"))
                    if (e.get("school_id").equals(school) && e.get("class_div_id").equals(f.get("class_div_id")))
                        out.add(obj("id", e.get("id"), "exam_name", e.get("exam_name")));
                return Json.write(obj("exam_details", out));
            case "getAcademicYears":
                for (Map<String, Object> y : rows("academic_years"))
                    if (y.get("school_id").equals(school)) out.add(obj("acadid", y.get("acadid"), "academics", y.get("academics")));
                return Json.write(obj("academic_year", out));
            case "isResultPublish":
                // The reply is plain text "1" or "0", not JSON.
                return report(f) != null ? "1" : "0";
            case "getScholasticReport":
            case "getCoScholasticReport": {
                Map<String, Object> r = report(f);
                // Both report functions return the stored html, and report_type picks the row. No
                // match gives an empty 200 reply, which send sends with no body.
                return r != null ? (String) r.get("html") : "";
            }
            case "getResultDetails":
                // Unlike report, this lists every published report for the user and exam, whatever
                // the class division, year or type.
                for (Map<String, Object> r : rows("reports"))
                    if (student != null && r.get("user_id").equals(user) && r.get("exam_id").equals(f.get("exam_id")) && r.get("published").equals("1"))
                        out.add(obj("exam_id", r.get("exam_id"), "report_type", r.get("report_type"), "acad_id", r.get("acad_id")));
                return Json.write(obj("result_details", out));
            case "getStudentImages":
                return images(student == null ? List.of() : (List<?>) student.get("images"), f);
            case "getAlbumImages":
                // The album lookup also needs a student row for the user in that school; the first
                // matching album wins.
                for (Map<String, Object> a : rows("albums"))
                    if (student != null && a.get("school_id").equals(school) && a.get("album_id").equals(f.get("album_id")))
                        return images((List<?>) a.get("images"), f);
                // With no matching album the empty list is still paged, so start and limit must
                // still parse.
                return images(List.of(), f);
            default:
                return null;
        }
    }

    /** The published report matching user, class division, year, exam, exam type and report kind. */
    private Map<String, Object> report(Map<String, String> f) {
        // Every field must match as a string. report_type is compared through kind, so differences
        // of case and punctuation are ignored, and the first match wins.
        for (Map<String, Object> r : rows("reports"))
            if (r.get("user_id").equals(f.get("user_id")) && r.get("class_div_id").equals(f.get("class_div_id"))
                    && r.get("acad_id").equals(f.get("acad_id")) && r.get("exam_id").equals(f.get("exam_id"))
                    && r.get("exam_type").equals(f.get("exam_type")) && r.get("published").equals("1")
                    && kind(r.get("report_type")).equals(kind(f.get("report_type"))))
                return r;
        return null;
    }

    // "Co-Scholastic" and "CO_SCHOLASTIC" name the same kind
    private static String kind(Object reportType) {
        // It lowercases and then drops every non-letter, so "Co-Scholastic" and "CO_SCHOLASTIC"
        // both give "coscholastic".
        return String.valueOf(reportType).toLowerCase().replaceAll("[^a-z]", "");
    }

    /**
     * start and limit are clamped to the list size. Example: 5 names with start 3 and limit 4 give
     * indices 3 and 4, two names. A missing or non-numeric value throws NumberFormatException, and
     * a negative start or limit makes subList throw.
     */
    private static String images(List<?> names, Map<String, String> f) {
        int from = Math.min(Integer.parseInt(f.get("start")), names.size());
        int to = Math.min(from + Integer.parseInt(f.get("limit")), names.size());
        return Json.write(obj("images", names.subList(from, to)));
    }

    /**
     * Returns the first row matching both ids, or null when the user has no row for that school.
     */
    private Map<String, Object> student(String userId, String schoolId) {
        for (Map<String, Object> s : rows("students"))
            if (s.get("user_id").equals(userId) && s.get("school_id").equals(schoolId)) return s;
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String key) {
        // A key missing from the data gives null, and the callers' loops then throw
        // NullPointerException, so the file must hold every list the functions read.
        return (List<Map<String, Object>>) data.get(key);
    }

    // a copy whose file_attach name becomes this server's URL for it
    private static Map<String, Object> withFile(Map<String, Object> n, String base) {
        Map<String, Object> copy = new LinkedHashMap<>(n);
        if (!"".equals(copy.get("file_attach"))) copy.put("file_attach", base + copy.get("file_attach"));
        return copy;
    }

    private static String records(List<Object> list) {
        // Example: two rows give {"record":[...],"size":2}; size is an Integer, which write prints
        // through String.valueOf.
        return Json.write(obj("record", list, "size", list.size()));
    }

    // a JSON object with the keys in the given order
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; keys must be Strings, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    private static String str(Object v) {
        // A whole Double prints without a fraction, so JSON 7 (read as 7.0) becomes "7" while 7.5
        // stays "7.5". Any other value goes through String.valueOf, so null becomes "null".
        return v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    /**
     * This runs without the instance lock; it only logs the path and reads from disk.
     */
    private void file(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        Path path = filesDir.resolve(ex.getRequestURI().getPath().substring("/files/".length()));
        String type = URLConnection.guessContentTypeFromName(path.toString());
        // A directory or a missing file gives 404, and an unknown extension is sent as
        // octet-stream.
        if (Files.isRegularFile(path)) send(ex, 200, Files.readAllBytes(path), type == null ? "application/octet-stream" : type);
        else send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so an empty reply sends headers only.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** A small JSON reader (objects, arrays, strings, numbers as Double, true/false/null) and writer. */
    static class Json {
        private final String s;
        /**
         * Read position, advanced by value and next; one Json object reads one value.
         */
        private int i;

        Json(String s) { this.s = s; }

        /**
         * Reads one value starting at i and leaves i just after it, without checking for trailing
         * text. Running off the end throws StringIndexOutOfBoundsException.
         */
        Object value() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                // The loop skips '{', stops at '}', and consumes an optional ',' after each
                // member, so members with no comma between them also read.
                for (i++; !next('}'); next(',')) {
                    String k = (String) value();
                    next(':');
                    m.put(k, value());
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                for (i++; !next(']'); next(',')) l.add(value());
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                        else if (c == 'n') c = '\n';
                    }
                    b.append(c);
                }
                return b.toString();
            }
            for (String word : new String[]{"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            return Double.valueOf(s.substring(start, i));
        }

        // skips white space; consumes c when it comes next
        private boolean next(char c) {
            while (Character.isWhitespace(s.charAt(i))) i++;
            // Returns false without consuming anything, so callers can test for the closer and
            // then for ','.
            if (s.charAt(i) != c) return false;
            i++;
            return true;
        }

        /**
         * Writes Maps, Lists, Strings and Doubles as JSON. Anything else goes through
         * String.valueOf, so Integer 2, Boolean true and null print as 2, true and null.
         */
        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object v : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(write(v));
                return b.append(']').toString();
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) o).toCharArray())
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                return b.append('"').toString();
            }
            // Doubles go through str, so whole numbers read from the data file are written back
            // without .0, as 3 rather than 3.0.
            return o instanceof Double ? str(o) : String.valueOf(o);
        }
    }
}
