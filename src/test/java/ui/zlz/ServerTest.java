package ui.zlz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;

import backend.BackendServer;

/**
 * Base of the tests that run the app against the backend replacement: the app is pointed at it
 * once, and each test starts on a fresh server with the seed state.
 */
public abstract class ServerTest {
    protected BackendServer server;

    @BeforeClass
    public static void up() throws Exception {
        TestServer.pointApp();
    }

    @Before
    public void startServer() throws Exception {
        server = TestServer.fresh();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The class name of the activity the screen started last, or null when it started none. */
    public static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
