// Stand-in for the app's backend server: state in memory, loopback only.
package com.belveno.dev.mentallyapp.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** System property the app reads for its backend base, e.g. http://127.0.0.1:PORT */
    public static final String PROPERTY = "mentally.backend";
    public static final String NO_DATE = "0000-00-00 00:00:00";
    private static final String[] MSG = {"OK", "GET parameter missing", "POST parameter missing",
            "Wrong session id", "Wrong email or password", "Wrong token", "Wrong old password",
            "Wrong password", "Wrong email", "Email already registered", "Facebook account already registered",
            "Twitter account already registered", "Wrong record id"};
    private static final String[] TRIAL = {"Relax", "Focus", "Breathing", "Meditation"};
    private static final Map<String, String[]> SETTINGS = Map.of(
            "relax", new String[]{"autosaveSession", "guidedSoundId", "guidedVoiceId", "exerciseTime", "exerciseTarget", "breathingRate"},
            "focus", new String[]{"autosaveSession", "guidedSoundId", "guidedVoiceId", "exerciseTime", "exerciseTarget", "breathingRate"},
            "breathing", new String[]{"guidedSoundId", "guidedVoiceId", "exerciseGoal", "beginnerIntro"},
            "meditation", new String[]{"guidedSoundId", "guidedVoiceId", "exerciseGoal"});
    /** Record fields per history type; suffix :i int, :f float, :s optional text. */
    private static final Map<String, String[]> RECORDS = Map.of(
            "stress", new String[]{"stress:i", "comment:s"},
            "relax", new String[]{"stressStart:i", "stressEnd:i", "points:i", "duration:i"},
            "focus", new String[]{"stressStart:i", "stressEnd:i", "points:i", "duration:i"},
            "breathing", new String[]{"total:i"},
            "meditation", new String[]{"total:i"},
            "can", new String[]{"ratioEI:f", "ratio3015:f", "rhr:i"});
    private static final String[] GFIT_LOG = {"enableddate", "height", "weight", "calories", "stepscount",
            "heartrate", "sleepanalysis", "bloodpressure", "glucose", "walkingdistance"};
    private static final Pattern REMINDER = Pattern.compile("reminderSettings\\[(\\d+)]\\[(\\w+)](?:\\[(\\d+)](?:\\[reminderTime])?)?");
    private static final Pattern DATA = Pattern.compile("data\\[(\\d+)]\\[(\\w+)]");

    public static class Account {
        public String email, password, firstName, lastName, facebookId, twitterId, purchaseToken;
        public long dateBirth, subscriptionEnd;
        public int gender;
        public boolean premium, canAvailable;
        /** Trial sessions left, keyed Relax, Focus, Breathing, Meditation. */
        public final Map<String, Integer> trial = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> settings = new HashMap<>();
        /** Reminder settings by exercise type, in the GET /settings/allreminders form. */
        public final Map<Integer, Map<String, Object>> reminders = new TreeMap<>();
        public final Map<String, Object> emailSettings = new LinkedHashMap<>();
        public final List<Record> records = new ArrayList<>();
        public final Map<String, String> gfitLog = new LinkedHashMap<>();
        public final Map<String, List<Map<String, String>>> gfitData = new HashMap<>();
    }

    public static class Record {
        public int id;
        public String type;
        public long datetime, updated;
        public boolean deleted;
        public final Map<String, Object> fields = new LinkedHashMap<>();
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { this.code = code; }
    }

    private static BackendServer shared;
    private final Gson gson = new Gson();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> socialTokens = new HashMap<>();
    private final List<Map<String, Object>> tracks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final long audioTime = now();
    private int nextId = 1, pageSize = 50;
    private HttpServer server;

    /**
     * One server per class loader (per Robolectric sandbox) on a free loopback port; points
     * {@link #PROPERTY}, which the sandboxes share, at it on each call. Call before WebService loads.
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) shared = new BackendServer().start(0);
        System.setProperty(PROPERTY, shared.url());
        return shared;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-D" + PROPERTY + "=" + s.url());
    }

    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        tracks.clear();
        addTrack("Calm breathing (intro)", 0, 1, 440);
        addTrack("Calm breathing", 0, 0, 520);
        addTrack("Body scan (intro)", 1, 1, 330);
        addTrack("Body scan", 1, 0, 392);
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Base URL, the value for {@link #PROPERTY}. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- state for tests ----

    public synchronized Account addAccount(String email, String passwordHash, String firstName, String lastName) {
        Account a = new Account();
        a.email = email;
        a.password = passwordHash;
        a.firstName = firstName;
        a.lastName = lastName;
        for (String t : TRIAL) a.trial.put(t, 5);
        SETTINGS.forEach((k, f) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String n : f) m.put(n, n.equals("autosaveSession") || n.equals("beginnerIntro") ? 1 : 0);
            a.settings.put(k, m);
        });
        a.emailSettings.put("dailyReport", 0);
        a.emailSettings.put("reportDays", new ArrayList<String>());
        a.emailSettings.put("weeklyReport", 0);
        for (String k : GFIT_LOG) a.gfitLog.put(k, NO_DATE);
        accounts.add(a);
        return a;
    }

    public synchronized Account account(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    /** Adds a record as if sent from another device; fields as name, value pairs. */
    public synchronized Record addRecord(String email, String type, long datetime, Object... fields) {
        Record r = new Record();
        r.id = nextId++;
        r.type = type;
        r.datetime = datetime;
        r.updated = now();
        for (int i = 0; i < fields.length; i += 2) r.fields.put((String) fields[i], fields[i + 1]);
        account(email).records.add(r);
        return r;
    }

    /** Soft-deletes a record as if from another device. */
    public synchronized void deleteRecord(String email, int id) {
        Record r = record(account(email), id);
        r.deleted = true;
        r.updated = now();
    }

    public synchronized List<Record> records(String email, String type) {
        List<Record> l = new ArrayList<>();
        for (Record r : account(email).records) if (r.type.equals(type)) l.add(r);
        return l;
    }

    /** Ends every session of the account (the next call with it gets code 3). */
    public synchronized void endSessions(String email) {
        sessions.values().removeIf(a -> a == account(email));
    }

    /** Facebook/Twitter id with the one token the server accepts for it (others are not checked). */
    public synchronized void addSocialToken(String socialId, String token) {
        socialTokens.put(socialId, token);
    }

    public synchronized void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/files/audio/")) {
                out = files.get(path.substring(13));
                type = "audio/wav";
                if (out == null) throw new NoSuchElementException();
            } else {
                Map<String, String> p = params(ex);
                Map<String, Object> res;
                synchronized (this) {
                    try {
                        res = route(ex.getRequestMethod(), path.replaceFirst("^/service(?=/)", ""), p);
                    } catch (Fail f) {
                        res = result(f.code);
                    }
                }
                out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NoSuchElementException e) {
            status = 404;
            out = "{\"responseMsg\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = ("{\"responseMsg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(ct);
            byte[] body = ex.getRequestBody().readAllBytes();
            parse(new String(body, StandardCharsets.ISO_8859_1), m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8, p);
        }
        return p;
    }

    private static void parse(String s, Charset cs, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), cs),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs));
        }
    }

    private Map<String, Object> route(String method, String path, Map<String, String> p) {
        int missing = method.equals("GET") ? 1 : 2;
        String[] seg = path.split("/");
        if (seg.length == 3 && seg[1].equals("history") && RECORDS.containsKey(seg[2]))
            return history(method, seg[2], p, missing);
        if (seg.length == 3 && seg[1].equals("settings") && SETTINGS.containsKey(seg[2]))
            return settings(method, seg[2], p, missing);
        if (seg.length >= 3 && seg[1].equals("gfit") && method.equals("POST"))
            return gfit(path.substring(6), p);
        Account a;
        Map<String, Object> r = result(0);
        switch (method + " " + path) {
            case "POST /auth/login":
                return login(check(need(p, "email", 2), need(p, "password", 2)));
            case "POST /auth/loginAndLink": {
                String id = need(p, "facebookId", 2);
                checkToken(id, need(p, "token", 2));
                a = check(need(p, "email", 2), need(p, "password", 2));
                link(a, true, id);
                return login(a);
            }
            case "POST /auth/loginFb":
                return socialLogin(true, need(p, "facebookId", 2), need(p, "token", 2), p.get("email"));
            case "POST /auth/loginTw":
                return socialLogin(false, need(p, "twitterId", 2), need(p, "token", 2), null);
            case "POST /auth/register": {
                String first = need(p, "firstName", 2), last = need(p, "lastName", 2), email = need(p, "email", 2);
                String pw = need(p, "password", 2);
                long birth = num(need(p, "dateBirth", 2));
                int gender = (int) num(need(p, "gender", 2));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(8);
                if (account(email) != null) throw new Fail(9);
                if (!pw.matches("[0-9a-fA-F]{40}")) throw new Fail(7);
                String fb = p.get("facebookId"), tw = p.get("twitterId");
                if (fb != null && social(true, fb) != null) throw new Fail(10);
                if (tw != null && social(false, tw) != null) throw new Fail(11);
                if (fb != null) checkToken(fb, p.get("fbToken"));
                if (tw != null) checkToken(tw, p.get("twToken"));
                a = addAccount(email, pw, first, last);
                a.dateBirth = birth;
                a.gender = gender;
                a.facebookId = fb;
                a.twitterId = tw;
                return login(a);
            }
            case "POST /auth/forgot":
                if (account(need(p, "email", 2)) == null) throw new Fail(8);
                return r;
            case "POST /auth/logout":
                session(p, 2);
                sessions.remove(p.get("sessionId"));
                return r;
            case "GET /profile/info":
                a = session(p, 1);
                r.put("firstName", a.firstName);
                r.put("lastName", a.lastName);
                r.put("dateBirth", a.dateBirth);
                r.put("gender", a.gender);
                return r;
            case "POST /profile/info": {
                a = session(p, 2);
                String first = need(p, "firstName", 2), last = need(p, "lastName", 2);
                long birth = num(need(p, "dateBirth", 2));
                a.gender = (int) num(need(p, "gender", 2));
                a.firstName = first;
                a.lastName = last;
                a.dateBirth = birth;
                return r;
            }
            case "GET /account/info":
                a = session(p, 1);
                r.put("email", a.email);
                r.put("facebookLoggedIn", a.facebookId != null ? 1 : 0);
                r.put("twitterLoggedIn", a.twitterId != null ? 1 : 0);
                return r;
            case "DELETE /account":
                a = session(p, 2);
                Account gone = a;
                accounts.remove(gone);
                sessions.values().removeIf(s -> s == gone);
                return r;
            case "POST /account/email": {
                a = session(p, 2);
                String pw = need(p, "password", 2), email = need(p, "newEmail", 2);
                if (!a.password.equalsIgnoreCase(pw)) throw new Fail(7);
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(8);
                Account other = account(email);
                if (other != null && other != a) throw new Fail(9);
                a.email = email;
                return r;
            }
            case "POST /account/password": {
                a = session(p, 2);
                String old = need(p, "oldPassword", 2), pw = need(p, "newPassword", 2);
                if (!a.password.equalsIgnoreCase(old)) throw new Fail(6);
                if (!pw.matches("[0-9a-fA-F]{40}")) throw new Fail(7);
                a.password = pw;
                return r;
            }
            case "POST /account/loginFb":
            case "POST /account/loginTw": {
                boolean fb = path.endsWith("Fb");
                a = session(p, 2);
                String id = need(p, fb ? "facebookId" : "twitterId", 2);
                checkToken(id, need(p, "token", 2));
                link(a, fb, id);
                return r;
            }
            case "POST /account/logoutFb":
                session(p, 2).facebookId = null;
                return r;
            case "POST /account/logoutTw":
                session(p, 2).twitterId = null;
                return r;
            case "GET /account/premium":
                return premium(session(p, 1));
            case "POST /account/premium": {
                a = session(p, 2);
                String pkg = need(p, "packageName", 2), product = need(p, "productId", 2), token = need(p, "token", 2);
                long days = product.endsWith(".month") ? 30 : product.endsWith(".quarter") ? 91 : product.endsWith(".year") ? 365 : 0;
                for (Account o : accounts) if (o != a && token.equals(o.purchaseToken)) throw new Fail(5);
                if (days == 0 || !pkg.equals("com.qualavia.mentally")) throw new Fail(5);
                if (!token.equals(a.purchaseToken)) {
                    a.purchaseToken = token;
                    a.premium = true;
                    a.subscriptionEnd = Math.max(now(), a.subscriptionEnd) + days * 86400;
                }
                return premium(a);
            }
            case "POST /account/updateTrialCounts": {
                a = session(p, 2);
                int[] spent = new int[TRIAL.length];
                for (int i = 0; i < TRIAL.length; i++) spent[i] = (int) num(need(p, "spent" + TRIAL[i] + "Count", 2));
                for (int i = 0; i < TRIAL.length; i++) a.trial.put(TRIAL[i], Math.max(0, a.trial.get(TRIAL[i]) - spent[i]));
                return premium(a);
            }
            case "GET /account/tests": {
                a = session(p, 1);
                // the tests the account may see; trial counts lock them apart (premium info)
                r.put("stressCheckAvailable", "1");
                for (String t : TRIAL) r.put(t.toLowerCase() + "Available", "1");
                r.put("canAvailable", a.canAvailable ? "1" : "0");
                return r;
            }
            case "GET /settings/allreminders":
                r.put("reminderSettings", new ArrayList<>(session(p, 1).reminders.values()));
                return r;
            case "PATCH /settings/allreminders":
                reminders(session(p, 2), p);
                return r;
            case "GET /settings/email":
                r.putAll(session(p, 1).emailSettings);
                return r;
            case "PATCH /settings/email": {
                a = session(p, 2);
                int daily = (int) num(need(p, "dailyReport", 2)), weekly = (int) num(need(p, "weeklyReport", 2));
                List<String> days = new ArrayList<>();
                for (int i = 0; p.containsKey("reportDays[" + i + "]"); i++) days.add(p.get("reportDays[" + i + "]"));
                String day = p.get("weeklyReportDay");
                a.emailSettings.put("dailyReport", daily);
                a.emailSettings.put("reportDays", days);
                a.emailSettings.put("weeklyReport", weekly);
                a.emailSettings.put("weeklyReportDay", day == null || day.isEmpty() ? null : day);
                return r;
            }
            case "GET /audio/get":
                r.put("updateTime", audioTime);
                r.put("tracks", tracks);
                return r;
            default:
                throw new NoSuchElementException();
        }
    }

    private Map<String, Object> history(String method, String type, Map<String, String> p, int missing) {
        Account a = session(p, missing);
        Map<String, Object> r = result(0);
        switch (method) {
            case "GET": {
                long since = num(need(p, "lastUpdate", 1));
                int page = p.containsKey("pageNumber") ? (int) num(p.get("pageNumber")) : 1;
                List<Record> all = new ArrayList<>();
                for (Record rec : a.records)
                    if (rec.type.equals(type) && !rec.deleted && rec.updated >= since) all.add(rec);
                all.sort(Comparator.comparingLong(x -> x.datetime));
                List<Map<String, Object>> out = new ArrayList<>();
                for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("recordId", all.get(i).id);
                    m.put("datetime", all.get(i).datetime);
                    m.putAll(all.get(i).fields);
                    out.add(m);
                }
                r.put("records", out);
                r.put("pagesCount", (all.size() + pageSize - 1) / pageSize);
                return r;
            }
            case "POST": {
                int id = (int) num(need(p, "recordId", 2));
                Record rec = id == 0 ? new Record() : record(a, id);
                if (id != 0 && !rec.type.equals(type)) throw new Fail(12);
                long datetime = num(need(p, "datetime", 2));
                Map<String, Object> f = new LinkedHashMap<>();
                for (String spec : RECORDS.get(type)) {
                    String[] s = spec.split(":");
                    String v = s[1].equals("s") ? p.getOrDefault(s[0], "") : need(p, s[0], 2);
                    f.put(s[0], s[1].equals("s") ? v : s[1].equals("f") ? (Object) flt(v) : (Object) (int) num(v));
                }
                if (id == 0) {
                    rec.id = nextId++;
                    rec.type = type;
                    a.records.add(rec);
                }
                rec.datetime = datetime;
                rec.fields.putAll(f);
                rec.updated = now();
                r.put("recordId", rec.id);
                return r;
            }
            case "DELETE": {
                Record rec = record(a, (int) num(need(p, "recordId", 2)));
                if (!rec.type.equals(type)) throw new Fail(12);
                rec.deleted = true;
                rec.updated = now();
                return r;
            }
        }
        throw new NoSuchElementException();
    }

    private Map<String, Object> settings(String method, String kind, Map<String, String> p, int missing) {
        Account a = session(p, missing);
        Map<String, Object> r = result(0);
        if (method.equals("GET")) {
            r.putAll(a.settings.get(kind));
            return r;
        }
        if (!method.equals("POST")) throw new NoSuchElementException();
        Map<String, Object> m = new LinkedHashMap<>();
        for (String n : SETTINGS.get(kind)) m.put(n, (int) num(need(p, n, 2)));
        a.settings.get(kind).putAll(m);
        return r;
    }

    private void reminders(Account a, Map<String, String> p) {
        Map<Integer, Map<String, Object>> sent = new TreeMap<>();
        Map<String, TreeMap<Integer, String>> lists = new HashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = REMINDER.matcher(e.getKey());
            if (!m.matches()) continue;
            int i = Integer.parseInt(m.group(1));
            Map<String, Object> s = sent.computeIfAbsent(i, k -> new LinkedHashMap<>());
            if (m.group(3) == null) s.put(m.group(2), (int) num(e.getValue()));
            else lists.computeIfAbsent(i + m.group(2), k -> new TreeMap<>()).put(Integer.parseInt(m.group(3)), e.getValue());
        }
        for (Map.Entry<Integer, Map<String, Object>> e : sent.entrySet()) {
            Map<String, Object> s = e.getValue();
            for (String k : new String[]{"id", "type", "remindMe", "schedule"})
                if (!s.containsKey(k)) throw new Fail(2);
            Map<String, Object> old = a.reminders.get((Integer) s.get("type"));
            if ((Integer) s.get("id") == 0) s.put("id", old != null ? old.get("id") : nextId++);
            s.put("reminderDays", new ArrayList<>(lists.getOrDefault(e.getKey() + "reminderDays", new TreeMap<>()).values()));
            List<Map<String, String>> times = new ArrayList<>();
            for (String t : lists.getOrDefault(e.getKey() + "reminders", new TreeMap<>()).values())
                times.add(Map.of("reminderTime", t));
            s.put("reminders", times);
        }
        for (Map<String, Object> s : sent.values()) a.reminders.put((Integer) s.get("type"), s);
    }

    private Map<String, Object> gfit(String what, Map<String, String> p) {
        Account a = session(p, 2);
        Map<String, Object> r = result(0);
        if (what.equals("log/enable")) {
            a.gfitLog.put("enableddate", need(p, "enableDate", 2));
        } else if (!what.equals("log")) {
            String key = what.equals("bloodpresure") ? "bloodpressure" : what;
            if (!a.gfitLog.containsKey(key) || key.equals("enableddate")) throw new NoSuchElementException();
            String date = need(p, "syncDate", 2);
            TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                Matcher m = DATA.matcher(e.getKey());
                if (m.matches())
                    rows.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>()).put(m.group(2), e.getValue());
            }
            a.gfitData.computeIfAbsent(key, k -> new ArrayList<>()).addAll(rows.values());
            a.gfitLog.put(key, date);
            r.put("count", rows.size());
            return r;
        }
        r.put("data", new LinkedHashMap<>(a.gfitLog));
        return r;
    }

    // ---- helpers ----

    private Map<String, Object> result(int code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("responseCode", code);
        r.put("responseMsg", MSG[code]);
        return r;
    }

    private static String need(Map<String, String> p, String key, int code) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(code);
        return v;
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(2);
        }
    }

    private static float flt(String v) {
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(2);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Account session(Map<String, String> p, int missing) {
        Account a = sessions.get(need(p, "sessionId", missing));
        if (a == null) throw new Fail(3);
        return a;
    }

    private Account check(String email, String password) {
        Account a = account(email);
        if (a == null || !a.password.equalsIgnoreCase(password)) throw new Fail(4);
        return a;
    }

    private Map<String, Object> login(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, a);
        Map<String, Object> r = result(0);
        r.put("sessionId", id);
        return r;
    }

    private Account social(boolean fb, String id) {
        for (Account a : accounts) if (id.equals(fb ? a.facebookId : a.twitterId)) return a;
        return null;
    }

    private void checkToken(String id, String token) {
        String known = socialTokens.get(id);
        if (token == null || token.isEmpty() || known != null && !known.equals(token)) throw new Fail(5);
    }

    private void link(Account a, boolean fb, String id) {
        Account other = social(fb, id);
        if (other != null && other != a) throw new Fail(fb ? 10 : 11);
        if (fb) a.facebookId = id;
        else a.twitterId = id;
    }

    private Map<String, Object> socialLogin(boolean fb, String id, String token, String email) {
        checkToken(id, token);
        Account a = social(fb, id);
        Account byMail = a != null ? a : email == null ? null : account(email);
        Map<String, Object> r = a != null ? login(a) : result(0);
        r.put("isLogged", a != null ? 1 : 0);
        r.put("isLinked", byMail != null ? 1 : 0);
        if (byMail != null) r.put("email", byMail.email);
        return r;
    }

    private Record record(Account a, int id) {
        for (Record r : a.records) if (r.id == id && !r.deleted) return r;
        throw new Fail(12);
    }

    private boolean isPremium(Account a) {
        return a.premium && (a.subscriptionEnd == 0 || a.subscriptionEnd > now());
    }

    private Map<String, Object> premium(Account a) {
        Map<String, Object> r = result(0);
        boolean pro = isPremium(a);
        r.put("premiumAccess", pro ? 1 : 0);
        r.put("subscriptionEnd", pro ? a.subscriptionEnd : 0);
        r.put("trialAccess", !pro && a.trial.values().stream().anyMatch(c -> c > 0) ? 1 : 0);
        for (String t : TRIAL) r.put("available" + t + "Count", a.trial.get(t));
        return r;
    }

    /** A short sine tone as 8 kHz 8-bit mono WAV, served at /files/audio/N.wav. */
    private void addTrack(String name, int audioType, int withIntro, int hz) {
        int seconds = 2, n = 8000 * seconds;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes());
        le(b, 36 + n, 4);
        b.writeBytes("WAVEfmt ".getBytes());
        le(b, 16, 4);
        le(b, 1, 2);
        le(b, 1, 2);
        le(b, 8000, 4);
        le(b, 8000, 4);
        le(b, 1, 2);
        le(b, 8, 2);
        b.writeBytes("data".getBytes());
        le(b, n, 4);
        for (int i = 0; i < n; i++) b.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        byte[] wav = b.toByteArray();
        int id = tracks.size() + 1;
        files.put(id + ".wav", wav);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("trackId", id);
        t.put("fileName", name);
        t.put("hash", md5(wav));
        t.put("url", url() + "/files/audio/" + id + ".wav");
        t.put("withIntro", withIntro);
        t.put("duration", seconds);
        t.put("audioType", audioType);
        tracks.add(t);
    }

    private static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b.write(v >> (8 * i));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
