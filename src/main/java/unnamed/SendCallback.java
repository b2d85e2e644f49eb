package unnamed;

/**
 * Receives the progress of an SmsSender: a status text for each step, then the end.
 */
public interface SendCallback {

    void setMessage(String message);

    void onFinished();
}
