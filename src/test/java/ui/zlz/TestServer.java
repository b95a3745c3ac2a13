package ui.zlz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendServer;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.utils.SharedPrefUtil;

/**
 * Runs the backend replacement in-process for the tests. {@link #pointApp()} (from @BeforeClass,
 * before the application builds its HTTP client) sets zlz.server to a port kept for the whole run;
 * {@link #fresh()} (from @Before) restarts the server there with the seed state. The running server
 * is kept in the system properties, so a test in another Robolectric sandbox (another class loader)
 * stops it too.
 */
public final class TestServer {
    public static final String DEMO = "13800000000";
    public static final String PASSWORD = "123456";
    private static final String RUNNING = "zlz.test.server";
    private static BackendServer server;

    public static void pointApp() throws IOException {
        if (System.getProperty("zlz.server") == null) {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            System.setProperty("zlz.server", "http://127.0.0.1:" + port);
        }
    }

    public static BackendServer fresh() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        if (running != null) {
            running.getClass().getMethod("stop").invoke(running);
        }
        String url = System.getProperty("zlz.server");
        server = BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        System.getProperties().put(RUNNING, server);
        return server;
    }

    /** Logs the user in on the server and stores the token as the login screen does. */
    public static String loginAs(String mobile) {
        String token = server.state().login(mobile, PASSWORD);
        SharedPrefUtil.saveString(Zlzapplication.getAppContext(), "token", token);
        return token;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from okhttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in 10 s", condition.call());
    }

    private TestServer() {
    }
}
