package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
}
