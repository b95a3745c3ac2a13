// Backend replacement (a stand-in for the app's real server): base of the handler classes, one per area of the API.
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A handler class registers its paths (lower case, normalised) in its constructor and answers them in
 * handle(). It returns the envelope from ok(..); a failure throws a Reply, which the server turns into
 * an envelope whose data.data is an empty list or object, as the path was registered.
 */
abstract class Area {
    static final int PAGE_SIZE = 10;

    final BackendServer server;
    final State st;

    Area(BackendServer server) {
        this.server = server;
        this.st = server.state();
    }

    abstract Map<String, Object> handle(String path, Req r) throws IOException;

    /** Paths whose data.data is a list (an error answer then carries an empty list). */
    void lists(String... paths) {
        server.route(this, true, paths);
    }

    /** Paths whose data.data is an object, or flat ones (an error answer then carries an empty object). */
    void objects(String... paths) {
        server.route(this, false, paths);
    }

    /** A failed answer: code and message. */
    static class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Reply fail(String message) {
        return new Reply(0, message);
    }

    /** The token user, or a Reply with code 3 (empty/unknown token) or 2 (replaced by a later login). */
    Map<String, Object> user(Req r) {
        int t = st.tokenState(r.token());
        if (t == 3) {
            throw new Reply(3, "登录已失效，请重新登录");
        }
        if (t == 2) {
            throw new Reply(2, "您的账号已在其他设备登录");
        }
        return st.userByToken(r.token());
    }

    /** The token user for paths a guest may call too; null for a guest or a stale token. */
    Map<String, Object> optUser(Req r) {
        return st.userByToken(r.token());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ok("请求成功", data);
    }

    static Map<String, Object> ok(String message, Object data) {
        return map("code", 1, "message", message, "data", data);
    }

    /** The usual payload nesting: data → data. */
    static Map<String, Object> dd(Object payload) {
        return map("data", payload);
    }

    /** One page (1-based, PAGE_SIZE rows) of the rows; past the end an empty list. */
    static List<Object> page(List<?> rows, Req r) {
        int from = (r.page() - 1) * PAGE_SIZE;
        List<Object> out = new ArrayList<Object>();
        for (int k = from; k < rows.size() && k < from + PAGE_SIZE; k++) {
            out.add(rows.get(k));
        }
        return out;
    }

    /** A copy of the named fields of a row, each as text ("" when missing). */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            m.put(k, State.s(row.get(k)));
        }
        return m;
    }

    /** The rows of a table for one user, newest (highest id) first. */
    List<Map<String, Object>> mine(String table, Map<String, Object> u) {
        List<Map<String, Object>> out = st.where(table, "user_id", u.get("id"));
        java.util.Collections.reverse(out);
        return out;
    }

    /** Sorts rows by a time text field, latest first. */
    static void newestFirst(List<Map<String, Object>> rows, final String field) {
        java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return State.s(b.get(field)).compareTo(State.s(a.get(field)));
            }
        });
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
