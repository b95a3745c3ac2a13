// Backend replacement (a stand-in for the app's real server): the HTTP server, routing and file serving.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers every /Api/... path of the app (all hosts are this one server) with HTTP 200 and the JSON envelope
 * {"code","message","data"}; paths match case-insensitively, with "//" collapsed and a trailing "/" ignored.
 * Other paths are files: uploaded ones from a temp folder, and for image paths not stored a small generated PNG;
 * any other path answers code 0.
 */
public class BackendServer {
    private final State state;
    private final File files;
    private final HttpServer http;
    private final Map<String, Area> routes = new HashMap<String, Area>();
    private final Map<String, Boolean> listRoutes = new HashMap<String, Boolean>();

    private BackendServer(int port) throws IOException {
        state = State.load();
        files = Files.createTempDirectory("zlz-server").toFile();
        new AccountApi(this);
        new WalletApi(this);
        new WelfareApi(this);
        new TenantApi(this);
        new HomeApi(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server with a fresh state from the seed data; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Stops serving and deletes the stored files. */
    public void stop() {
        http.stop(0);
        delete(files);
    }

    private static void delete(File f) {
        File[] in = f.listFiles();
        if (in != null) {
            for (File c : in) {
                delete(c);
            }
        }
        f.delete();
    }

    /** The live state, for tests. */
    public State state() {
        return state;
    }

    /** The folder that holds stored files (Upload/...). */
    public File filesDir() {
        return files;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + s.getPort());
    }

    void route(Area area, boolean list, String... paths) {
        for (String p : paths) {
            routes.put(p, area);
            listRoutes.put(p, list);
        }
    }

    /** Lower case, "//" collapsed, no trailing "/". */
    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/").toLowerCase();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The raw target: java.net.URI would read "//Api/..." as a host name.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String query = q < 0 ? null : target.substring(q + 1);
            String path = normalise(URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8"));
            Area area = routes.get(path);
            if (area == null && file(ex, path)) {
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Req r = new Req(query, ex.getRequestHeaders().getFirst("Content-Type"), body,
                    ex.getRequestHeaders().getFirst("Host"));
            Map<String, Object> env;
            Object empty = Boolean.TRUE.equals(listRoutes.get(path)) ? new ArrayList<Object>()
                    : new LinkedHashMap<String, Object>();
            try {
                if (area == null) {
                    throw Area.fail("接口不存在: " + path);
                }
                synchronized (state) {
                    env = area.handle(path, r);
                }
            } catch (Area.Reply e) {
                env = Area.map("code", e.code, "message", e.getMessage(), "data", Area.dd(empty));
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = Area.map("code", 0, "message", "服务器错误: " + e, "data", Area.dd(empty));
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Sends a stored file, else a generated PNG for an image path; false when the path is neither. */
    private boolean file(HttpExchange ex, String path) throws IOException {
        if (path.contains("..")) {
            return false;
        }
        File f = stored(path.substring(1));
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (f.isFile()) {
            send(ex, 200, ext.equals("png") ? "image/png" : ext.startsWith("jp") ? "image/jpeg"
                    : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else if (ext.matches("png|jpe?g|gif|webp|bmp")) {
            send(ex, 200, "image/png", png(path));
        } else {
            return false;
        }
        return true;
    }

    /** The file of a relative path "Upload/..." (matched without case: stored names are lower case). */
    File stored(String relative) {
        String p = relative.toLowerCase();
        return new File(files, p.startsWith("upload/") ? "Upload/" + p.substring(7) : p);
    }

    /** Stores bytes under Upload/<folder>/<name> and returns the relative path the app is given. */
    String store(String folder, String name, byte[] data) throws IOException {
        String rel = "Upload/" + folder + "/" + name.toLowerCase().replaceAll("[^a-z0-9._-]", "_");
        File f = stored(rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return rel;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG in one solid colour derived from the text. */
    static byte[] png(String text) throws IOException {
        Random rnd = new Random(text.hashCode());
        int size = 64;
        byte[] pixel = {(byte) (60 + rnd.nextInt(160)), (byte) (60 + rnd.nextInt(160)), (byte) (60 + rnd.nextInt(160))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(pixel);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
