// Backend replacement (a stand-in for the app's real server): one request's params and uploaded files.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Params of the query string and of a form-urlencoded or multipart body; files of a multipart body. */
class Req {
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileNames = new HashMap<String, String>();
    /** The Host header, for the absolute URLs an answer must hold. */
    final String host;

    Req(String query, String contentType, byte[] body, String host) {
        this.host = host == null ? "localhost" : host;
        form(query);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when it is missing. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    String token() {
        return p("token");
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(p("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits the body at the boundary; each part is a text param, or a file when it names a filename. */
    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                String file = attr(head, "filename");
                if (file != null) {
                    files.put(name, content);
                    fileNames.put(name, file);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int k = head.indexOf(" " + key + "=\"");
        if (k < 0) {
            k = head.indexOf(";" + key + "=\"");
        }
        if (k < 0) {
            return null;
        }
        int from = k + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = Math.max(0, from); k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) {
                if (a[k + j] != b[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
