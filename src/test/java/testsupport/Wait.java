package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.meldelia.example.GameActivity;
import com.meldelia.sdk.YouAiSDKHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Waits for what arrives from other threads, running the main looper meanwhile. */
public final class Wait {

    private static StandInServer server;

    private Wait() {}

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stand-in server on the port that the tests' base address names, started once. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(StandInServer.PORT);
        }
        return server;
    }

    /** What was logged under a tag since the test began, oldest first. */
    public static List<String> logged(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The game's activity, started as the host starts it: the SDK initialised against the stand-in
     * server, and the login check's address set as Lua sets it.
     */
    public static GameActivity startGame() throws Exception {
        String baseUrl = server().baseUrl();
        // A game starts in a new process, but Robolectric keeps the bridge's statics between tests.
        for (String flag : new String[] {"isLoginLock", "isLoginSuccess"}) {
            Field field = YouAiSDKHelper.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        until(() -> logged("shunbDySdk").contains("init success"));
        YouAiSDKHelper.setUrl("{\"loginUrl\":\"" + baseUrl + "game/logincheck\",\"ver\":\"1.0\"}");
        return game;
    }

    /** Stops the stand-in server; the next server() starts a new one. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
