package app.push;

/**
 * Told when the server has answered a push request (PushRequests.executePush).
 */
public interface PushCallback {
    void onComplete();
}
