/*
 * Stands in for the event's REST server, which can't be had. It serves the contract of
 * shared/API.md (read off the app's code) from state held in memory, seeded at each start from
 * stubs/server/event-data.json (or the file named by the system property "eventserver.data").
 * Plain JDK HTTP server, org.json for JSON and zxing core for the QR and barcode images.
 */
package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EventServer {

    static final String DEFAULT_DATA = "stubs/server/event-data.json";

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    // Seed data, as read from the data file.
    private final JSONObject event;
    private final List<String> days = new ArrayList<>();
    private final Map<String, JSONObject> delegates = new LinkedHashMap<>();
    private final Map<String, JSONObject> program = new LinkedHashMap<>();
    private final Map<String, JSONObject> subSessions = new LinkedHashMap<>();
    private final Map<String, JSONObject> exhibitors = new LinkedHashMap<>();
    private final List<JSONObject> survey = new ArrayList<>();
    private final List<String> slots = new ArrayList<>();
    private final JSONArray categories;

    // State changed by the calls, keyed by the signed-in delegate's id where it is personal.
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Set<String>> scanned = new HashMap<>();
    private final Map<String, Map<String, String>> notes = new HashMap<>();
    private final Map<String, Map<String, String>> surveyAnswers = new HashMap<>();
    private final Map<String, Map<String, String>> appointments = new HashMap<>();
    private final List<JSONObject> queries = new ArrayList<>();
    private final List<JSONObject> ratings = new ArrayList<>();
    private final List<JSONObject> sponsorAccesses = new ArrayList<>();

    private EventServer(int port, JSONObject data) throws IOException, JSONException {
        event = data.getJSONObject("event");
        for (String day : strings(event.getJSONArray("days"))) {
            days.add(day);
        }
        categories = data.getJSONArray("categories");
        for (JSONObject d : objects(data.getJSONArray("delegates"))) {
            delegates.put(d.getString("id"), d);
            scanned.put(d.getString("id"), new LinkedHashSet<>(strings(d.optJSONArray("scanned"))));
        }
        for (JSONObject p : objects(data.getJSONArray("program"))) {
            program.put(p.getString("id"), p);
        }
        for (JSONObject s : objects(data.getJSONArray("sub_sessions"))) {
            subSessions.put(s.getString("id"), s);
        }
        for (JSONObject e : objects(data.getJSONArray("exhibitors"))) {
            exhibitors.put(e.getString("id"), e);
        }
        survey.addAll(objects(data.getJSONArray("survey")));
        slots.addAll(strings(data.getJSONArray("appointment_slots")));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
    }

    /** Loads the data file afresh and serves on 127.0.0.1 at the given port. */
    public static EventServer start(int port) throws IOException {
        String path = System.getProperty("eventserver.data", DEFAULT_DATA);
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        EventServer server;
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            server = new EventServer(port, new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + path + ": " + e.getMessage(), e);
        }
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /* What the calls stored that no action reads back, so tests look here. */
    public synchronized List<JSONObject> getQueries() {
        return new ArrayList<>(queries);
    }

    public synchronized List<JSONObject> getRatings() {
        return new ArrayList<>(ratings);
    }

    public synchronized List<JSONObject> getSponsorAccesses() {
        return new ArrayList<>(sponsorAccesses);
    }

    /** The port actually listened on (useful when started on port 0). */
    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        EventServer server = start(port);
        System.out.println("Event server stand-in on " + server.base + "api.php");
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.php")) {
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    try (InputStream in = ex.getRequestBody()) {
                        params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                }
                String answer;
                try {
                    answer = api(params).toString();
                } catch (JSONException e) {
                    answer = "{\"status\":false,\"msg\":\"Server error\"}";
                }
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(img|qr|barcode)/[^/]+\\.png")) {
                String kind = path.substring(1, path.indexOf('/', 1));
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                byte[] png = kind.equals("img") ? Pictures.placeholder(name)
                        : kind.equals("qr") ? Pictures.qrCode(name) : Pictures.barcode(name);
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    // ---- the API ----

    private JSONObject api(Map<String, String> p) throws JSONException {
        String action = p.getOrDefault("action", "");
        if (action.equals("login")) {
            return login(p.getOrDefault("email", ""), p.getOrDefault("password", ""));
        }
        String me = tokens.get(p.getOrDefault("token", ""));
        if (me == null) {
            return fail("Invalid Token");
        }
        switch (action) {
            case "event_details": return eventDetails();
            case "program_schedule": return programSchedule(p.getOrDefault("date", ""));
            case "session_schedule": return sessionSchedule(p.getOrDefault("id", ""));
            case "seminar_query_status": return seminarQueryStatus(p.getOrDefault("main_seminar_id", ""));
            case "session_query": return sessionQuery(me, p);
            case "session_rating": return sessionRating(me, p);
            case "speaker_list": return speakerList();
            case "category_list": return ok().put("info", categories);
            case "delegate_list": return delegateList(p);
            case "delegate_profile": return delegateProfile(me, p.getOrDefault("delegate_id", ""));
            case "add_favourite": return addFavourite(me, p.getOrDefault("delegate_id", ""));
            case "delegate_note": return delegateNote(me, p.getOrDefault("delegate_id", ""), p.getOrDefault("note", ""));
            case "delegate_note_det":
                return ok().put("note", mine(notes, me).getOrDefault(p.getOrDefault("delegate_id", ""), ""));
            case "delegate_note_list": return ok().put("info", rows(mine(notes, me).keySet()));
            case "contact_list_favourite": return ok().put("info", rows(mineSet(favourites, me)));
            case "contact_list_scanned": return ok().put("info", rows(mineSet(scanned, me)));
            case "exhibitor_list": return exhibitorList();
            case "exhibitor_det": return exhibitorDetails(p.getOrDefault("id", ""));
            case "survey_status": return surveyStatus();
            case "survey_question": return surveyQuestion(me);
            case "survey_answer": return surveyAnswer(me, p);
            case "sponsor_access": return sponsorAccess(me, p.getOrDefault("sponsor_id", ""));
            case "drawer": return drawer(me);
            case "isc_2018": return isc2018();
            case "add_appointment": return addAppointment(me, p);
            case "appointment_list": return appointmentList(me);
            default: return fail("Unknown action: " + action);
        }
    }

    private JSONObject login(String email, String password) throws JSONException {
        for (JSONObject d : delegates.values()) {
            if (d.getString("email").equalsIgnoreCase(email.trim()) && d.getString("password").equals(password)) {
                String token = newToken();
                String id = d.getString("id");
                tokens.put(token, id);
                return ok("Login successful").put("token", token).put("delegate_id", id)
                        .put("badge", d.getString("badge")).put("img_link", url(d.getString("photo")))
                        .put("qr_image", base + "qr/" + id + ".png")
                        .put("barcode_image", base + "barcode/" + id + ".png");
            }
        }
        return fail("Invalid email or password");
    }

    private JSONObject eventDetails() throws JSONException {
        JSONArray dates = new JSONArray();
        for (String day : days) {
            dates.put(new JSONObject().put("date", day));
        }
        return ok().put("info", new JSONArray().put(new JSONObject().put("name", event.optString("name")).put("dates", dates)));
    }

    private JSONObject programSchedule(String date) throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject s : program.values()) {
            if (s.getString("date").equals(date)) {
                info.put(copy(s, "id", "name", "start_time", "end_time", "description", "type", "date"));
            }
        }
        return ok().put("info", info);
    }

    private JSONObject sessionSchedule(String mainId) throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject s : subSessions.values()) {
            if (!s.getString("main_id").equals(mainId)) {
                continue;
            }
            JSONArray speakers = new JSONArray();
            for (String id : strings(s.getJSONArray("speakers"))) {
                JSONObject d = delegates.get(id);
                if (d != null) {
                    speakers.put(new JSONObject().put("delgate_id", id).put("seminar_id", s.getString("id"))
                            .put("badge", d.getString("badge")).put("designation", d.getString("designation"))
                            .put("company", d.getString("company")).put("img_link", url(d.getString("photo"))));
                }
            }
            info.put(copy(s, "id", "name", "note", "question", "feedback", "pdf").put("speakers", speakers));
        }
        return ok().put("info", info);
    }

    private JSONObject seminarQueryStatus(String mainId) throws JSONException {
        for (JSONObject s : subSessions.values()) {
            if (s.getString("main_id").equals(mainId) && s.getString("question").equals("10")) {
                return ok("Questions and ratings are open for this session");
            }
        }
        return fail("Questions and ratings are not open for this session");
    }

    private JSONObject sessionQuery(String me, Map<String, String> p) throws JSONException {
        JSONObject s = subSessions.get(p.getOrDefault("id", ""));
        if (s == null) {
            return fail("Unknown session");
        }
        if (!s.getString("question").equals("10")) {
            return fail("Questions are not open for this session");
        }
        String query = p.getOrDefault("query", "").trim();
        if (query.isEmpty()) {
            return fail("Please enter your question");
        }
        queries.add(new JSONObject().put("delegate_id", me).put("id", s.getString("id"))
                .put("speaker", p.getOrDefault("speaker", "")).put("query", query)
                .put("show_member", p.getOrDefault("show_member", "")));
        return ok("Your question has been submitted");
    }

    private JSONObject sessionRating(String me, Map<String, String> p) throws JSONException {
        JSONObject s = subSessions.get(p.getOrDefault("id", ""));
        if (s == null) {
            return fail("Unknown session");
        }
        if (!s.getString("question").equals("10")) {
            return fail("Ratings are not open for this session");
        }
        double rate;
        try {
            rate = Double.parseDouble(p.getOrDefault("rate", ""));
        } catch (NumberFormatException e) {
            return fail("Please give a rating");
        }
        if (rate < 0 || rate > 5) {
            return fail("Rating must be between 0 and 5");
        }
        ratings.add(new JSONObject().put("delegate_id", me).put("id", s.getString("id"))
                .put("note", p.getOrDefault("note", "")).put("rate", p.getOrDefault("rate", "")));
        return ok("Thank you for your feedback");
    }

    private JSONObject speakerList() throws JSONException {
        Set<String> speakers = new LinkedHashSet<>();
        for (JSONObject s : subSessions.values()) {
            speakers.addAll(strings(s.getJSONArray("speakers")));
        }
        Set<String> ordered = new LinkedHashSet<>(delegates.keySet());
        ordered.retainAll(speakers);
        return ok().put("info", rows(ordered));
    }

    private JSONObject delegateList(Map<String, String> p) throws JSONException {
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        String category = p.getOrDefault("category_id", "");
        List<String> matches = new ArrayList<>();
        for (JSONObject d : delegates.values()) {
            boolean inCategory = category.isEmpty() || category.equals("0") || d.getString("category_id").equals(category);
            boolean found = search.isEmpty() || d.getString("badge").toLowerCase(Locale.ROOT).contains(search)
                    || d.getString("company").toLowerCase(Locale.ROOT).contains(search);
            if (inCategory && found) {
                matches.add(d.getString("id"));
            }
        }
        int page = number(p.get("page_no"), 0);
        int size = number(p.get("pagesize"), matches.size());
        List<String> pageIds = new ArrayList<>();
        if (size > 0) {
            for (int i = page * size; i < matches.size() && i < (page + 1) * size; i++) {
                pageIds.add(matches.get(i));
            }
        }
        return ok().put("info", rows(pageIds));
    }

    private JSONObject delegateProfile(String me, String id) throws JSONException {
        JSONObject d = delegates.get(id);
        if (d == null) {
            return fail("No delegate with id " + id);
        }
        JSONArray sessions = new JSONArray();
        for (JSONObject s : subSessions.values()) {
            JSONObject main = program.get(s.getString("main_id"));
            if (main != null && strings(s.getJSONArray("speakers")).contains(id)) {
                sessions.put(new JSONObject().put("id", main.getString("id")).put("main_topic", main.getString("name"))
                        .put("topic", s.getString("name")).put("date", main.getString("date"))
                        .put("start_time", main.getString("start_time")).put("end_time", main.getString("end_time")));
            }
        }
        String address = join(d.getString("state"), d.getString("country"));
        JSONObject profile = row(id)
                .put("mobile", d.getString("mobile")).put("email", d.getString("email"))
                .put("comany_description", d.getString("company_description"))
                .put("state", d.getString("state")).put("country", d.getString("country"))
                .put("favourite", mineSet(favourites, me).contains(id) ? "10" : "0")
                .put("website", d.getString("website")).put("session_list", sessions)
                // the keys the scan screen reads
                .put("name", d.getString("badge")).put("address", address).put("phone", d.getString("mobile"))
                .put("web", d.getString("website")).put("about", d.getString("company_description"))
                .put("products", d.optString("products")).put("certifications", d.optString("certifications"))
                .put("contact_name", d.getString("badge")).put("brochure", "").put("video", "")
                .put("pic", url(d.getString("photo"))).put("logo", url(d.optString("logo", d.getString("photo"))));
        return ok().put("info", new JSONArray().put(profile));
    }

    private JSONObject addFavourite(String me, String id) throws JSONException {
        if (!delegates.containsKey(id)) {
            return fail("No delegate with id " + id);
        }
        Set<String> mine = mineSet(favourites, me);
        if (mine.remove(id)) {
            return ok("Removed from favourites").put("favourite", "0");
        }
        mine.add(id);
        return ok("Added to favourites").put("favourite", "10");
    }

    private JSONObject delegateNote(String me, String id, String note) throws JSONException {
        if (!delegates.containsKey(id)) {
            return fail("No delegate with id " + id);
        }
        if (note.trim().isEmpty()) {
            mine(notes, me).remove(id);
            return ok("Note removed");
        }
        mine(notes, me).put(id, note);
        return ok("Note saved");
    }

    private JSONObject exhibitorList() throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject e : exhibitors.values()) {
            info.put(copy(e, "id", "name", "address").put("logo", url(e.getString("logo"))).put("pic", url(e.getString("pic"))));
        }
        return ok().put("info", info);
    }

    private JSONObject exhibitorDetails(String id) throws JSONException {
        JSONObject e = exhibitors.get(id);
        if (e == null) {
            return fail("No exhibitor with id " + id);
        }
        JSONObject info = copy(e, "name", "address", "certifications", "email", "phone", "web", "about",
                "products", "contact_name", "brochure", "video")
                .put("logo", url(e.getString("logo"))).put("pic", url(e.getString("pic")));
        return ok().put("info", new JSONArray().put(info));
    }

    private JSONObject surveyStatus() throws JSONException {
        LocalDate last = LocalDate.parse(days.get(days.size() - 1));
        return LocalDate.now().isBefore(last) ? fail("The event survey opens on " + last) : ok("The event survey is open");
    }

    private JSONObject surveyQuestion(String me) throws JSONException {
        Map<String, String> answered = mine(surveyAnswers, me);
        for (int i = 0; i < survey.size(); i++) {
            JSONObject q = survey.get(i);
            if (!answered.containsKey(q.getString("id"))) {
                JSONObject info = copy(q, "id", "question").put("question_no", String.valueOf(i + 1))
                        .put("choices", q.optJSONArray("choices") == null ? new JSONArray() : q.getJSONArray("choices"));
                return ok().put("total_question", String.valueOf(survey.size())).put("info", new JSONArray().put(info));
            }
        }
        return fail("You have answered every question").put("total_question", String.valueOf(survey.size()));
    }

    private JSONObject surveyAnswer(String me, Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("question_id", "");
        String value = p.getOrDefault("choice_value", "");
        for (JSONObject q : survey) {
            if (!q.getString("id").equals(id)) {
                continue;
            }
            List<JSONObject> choices = objects(q.optJSONArray("choices"));
            boolean valid = choices.isEmpty();
            for (JSONObject c : choices) {
                valid |= c.getString("choice_value").equals(value);
            }
            if (!valid) {
                return fail("Please choose one of the answers");
            }
            mine(surveyAnswers, me).put(id, new JSONObject().put("choice_value", value)
                    .put("remark", p.getOrDefault("remark", "")).toString());
            return ok("Answer saved");
        }
        return fail("No survey question with id " + id);
    }

    private JSONObject sponsorAccess(String me, String sponsorId) throws JSONException {
        if (sponsorId.isEmpty()) {
            return fail("No sponsor given");
        }
        sponsorAccesses.add(new JSONObject().put("delegate_id", me).put("sponsor_id", sponsorId)
                .put("time", java.time.LocalDateTime.now().toString()));
        return ok("Access recorded");
    }

    private JSONObject drawer(String me) throws JSONException {
        int booked = 0;
        for (String note : mine(appointments, me).values()) {
            booked += note.isEmpty() ? 0 : 1;
        }
        return ok().put("notes", String.valueOf(mine(notes, me).size()))
                .put("contacts", String.valueOf(mineSet(favourites, me).size()))
                .put("scanned", String.valueOf(mineSet(scanned, me).size()))
                .put("appointments", String.valueOf(booked));
    }

    private JSONObject isc2018() throws JSONException {
        String link = event.optString("video_link", "");
        return link.isEmpty() ? fail("No video is available yet") : ok().put("video_link", link);
    }

    private JSONObject addAppointment(String me, Map<String, String> p) throws JSONException {
        String date = p.getOrDefault("date", "");
        int slot = number(p.get("time"), -1);
        if (!days.contains(date) || slot < 1 || slot > slots.size()) {
            return fail("No appointment slot " + p.getOrDefault("time", "") + " on " + date);
        }
        String note = p.getOrDefault("note", "").trim();
        if (note.isEmpty()) {
            mine(appointments, me).remove(date + "|" + slot);
            return ok("Appointment cleared");
        }
        mine(appointments, me).put(date + "|" + slot, note);
        return ok("Appointment saved");
    }

    private JSONObject appointmentList(String me) throws JSONException {
        JSONArray info = new JSONArray();
        for (String day : days) {
            for (int i = 0; i < slots.size(); i++) {
                info.put(new JSONObject().put("date", day).put("time_space", slots.get(i))
                        .put("time_space_no", String.valueOf(i + 1))
                        .put("data", mine(appointments, me).getOrDefault(day + "|" + (i + 1), "")));
            }
        }
        return ok().put("info", info);
    }

    // ---- helpers ----

    /** A delegate row: delegate_id, badge, designation, company, img_link. */
    private JSONObject row(String id) throws JSONException {
        JSONObject d = delegates.get(id);
        return new JSONObject().put("delegate_id", id).put("badge", d.getString("badge"))
                .put("designation", d.getString("designation")).put("company", d.getString("company"))
                .put("img_link", url(d.getString("photo")));
    }

    private JSONArray rows(Iterable<String> ids) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            if (delegates.containsKey(id)) {
                rows.put(row(id));
            }
        }
        return rows;
    }

    private static Map<String, String> mine(Map<String, Map<String, String>> all, String me) {
        return all.computeIfAbsent(me, k -> new LinkedHashMap<>());
    }

    private static Set<String> mineSet(Map<String, Set<String>> all, String me) {
        return all.computeIfAbsent(me, k -> new LinkedHashSet<>());
    }

    /** An image path of the data file ("img/x.png") as a URL on this server; "" stays "". */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return ok().put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", false).put("msg", msg);
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.optString(key, ""));
        }
        return to;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.trim().isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String join(String a, String b) {
        return a.isEmpty() ? b : b.isEmpty() ? a : a + ", " + b;
    }
}
