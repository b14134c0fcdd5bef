/*
 * Turns an ApiCallback call into a blocking one: of hands the request a callback that stores the
 * result or the failure message and sets done, then Wait.until waits for done. After a single
 * callback, only one of result and failure is set.
 */
package testsupport;

import com.talvavia.dysdk.business.ApiCallback;

import java.util.function.Consumer;

/** One API call's outcome, waited for: its result, or the failure's message. */
public final class Reply<T> {

    public T result;
    public String failure;
    /**
     * Set by either callback method; Wait.until reads it.
     */
    private boolean done;

    public static <T> Reply<T> of(Consumer<ApiCallback<T>> request) {
        final Reply<T> reply = new Reply<T>();
        request.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                reply.result = result;
                reply.done = true;
            }

            @Override
            public void onFailure(String message) {
                reply.failure = message;
                reply.done = true;
            }
        });
        Wait.until(() -> reply.done);
        return reply;
    }
}
