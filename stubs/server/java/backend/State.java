// Backend replacement (a stand-in for the app's real server): the in-memory state, seeded from stubs/server/data/*.json.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every top-level key of the seed files is a table (a list of rows) or a record (an object).
 * Rows are plain maps; the handlers read and change them in place.
 */
public class State {
    static final long DAY = 24L * 3600 * 1000;

    private final Map<String, Object> db = new HashMap<String, Object>();
    /** Every token issued, with its user id; the user's row keeps only the newest one. */
    private final Map<String, Object> tokens = new HashMap<String, Object>();

    /** Loads every *.json file of the folder (system property zlz.server.data, default stubs/server/data). */
    public static State load() throws IOException {
        File dir = new File(System.getProperty("zlz.server.data", "stubs/server/data"));
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("seed data folder not found: " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        State st = new State();
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                st.db.putAll(obj(Json.parse(text)));
            }
        }
        st.relativeDates();
        return st;
    }

    /** Seed rows give times as days before now (ago, quit_ago, sign_ago); they become real times here. */
    private void relativeDates() {
        long now = System.currentTimeMillis();
        for (Map<String, Object> u : table("users")) {
            List<Object> days = new ArrayList<Object>();
            for (Object ago : list(u.remove("sign_ago"))) {
                days.add(fmt(now - i(ago) * DAY).substring(0, 10));
            }
            u.put("signs", days);
            u.put("shares", new ArrayList<Object>());
            u.put("rewards", new ArrayList<Object>());
        }
        for (Map<String, Object> t : table("investments")) {
            Object q = t.remove("quit_ago");
            t.put("quit_time", q == null ? "" : fmt(now - i(q) * DAY));
        }
        for (Object rows : db.values()) {
            for (Object row : list(rows)) {
                Map<String, Object> r = obj(row);
                if (r.containsKey("ago")) {
                    r.put(r.containsKey("tz_money") ? "tz_time" : "ctime", fmt(now - (long) (d(r.remove("ago")) * DAY)));
                }
            }
        }
    }

    // ---- tables ----

    /** The rows of a table (created empty when the seed has none). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        Object t = db.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            db.put(name, t);
        }
        return (List<Map<String, Object>>) t;
    }

    /** A seed object such as "config" or "version". */
    public Map<String, Object> record(String name) {
        return obj(db.get(name));
    }

    /** The row of the table whose id equals id (compared as text), or null. */
    public Map<String, Object> find(String table, Object id) {
        for (Map<String, Object> r : table(table)) {
            if (s(r.get("id")).equals(s(id))) {
                return r;
            }
        }
        return null;
    }

    /** The rows whose field equals value (compared as text). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : table(table)) {
            if (s(r.get(field)).equals(s(value))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a row with the next id of its table and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, i(r.get("id")));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", max + 1);
        m.putAll(row);
        table(table).add(m);
        return m;
    }

    // ---- users and tokens ----

    public Map<String, Object> userByMobile(String mobile) {
        List<Map<String, Object>> l = where("users", "mobile", mobile);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Checks the pair and issues a new token (the user's earlier token then answers code 2); null when wrong. */
    public String login(String mobile, String password) {
        Map<String, Object> u = userByMobile(mobile);
        if (u == null || mobile.isEmpty() || !s(u.get("password")).equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("id"));
        u.put("token", token);
        return token;
    }

    /** 1 = current token, 2 = replaced by a later login, 3 = empty or unknown. */
    public int tokenState(String token) {
        Object id = token == null ? null : tokens.get(token);
        if (id == null) {
            return 3;
        }
        return token.equals(find("users", id).get("token")) ? 1 : 2;
    }

    public Map<String, Object> userByToken(String token) {
        return tokenState(token) == 1 ? find("users", tokens.get(token)) : null;
    }

    /** Changes the user's points and writes the points ledger row. */
    public void addPoints(Map<String, Object> u, String name, long n) {
        u.put("integral", i(u.get("integral")) + n);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("user_id", u.get("id"));
        row.put("name", name);
        row.put("num", (n >= 0 ? "+" : "") + n);
        row.put("ctime", now());
        insert("integral_log", row);
    }

    // ---- value helpers ----

    static String s(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : o.toString();
    }

    static double d(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long i(Object o) {
        return Math.round(d(o));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** Millis of a "yyyy-MM-dd[ HH:mm:ss]" text (also with . or / between the date parts), or of Unix seconds; -1 when neither. */
    static long millis(String t) {
        t = t.trim();
        if (t.matches("\\d{9,11}")) {
            return Long.parseLong(t) * 1000;
        }
        if (t.matches("\\d{12,14}")) {
            return Long.parseLong(t);
        }
        t = t.replace('.', '-').replace('/', '-');
        try {
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Unix seconds (as text) of a formatted time, for the fields the app passes through DataUtils.timedate. */
    static String ts(Object formatted) {
        return String.valueOf(Math.max(0, millis(s(formatted))) / 1000);
    }
}
