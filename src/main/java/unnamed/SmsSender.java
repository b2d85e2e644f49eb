/*
 * Runs one background pass over a list of numbers, sending the same text to each and reporting
 * progress through the callback. pause and resume share this object's monitor with the sending
 * thread. While a pass is running, startSending ignores further calls, so the numbers and text
 * cannot change during a pass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the SMS text to each number on its own thread, through the messaging API, and reports
 * each step to the callback. Each message first takes one from the demo count, and once that
 * gives 0 nothing more is sent.
 */
public final class SmsSender implements Runnable {

    private Thread thread = null;
    private boolean running = false;
    private boolean paused = false;
    private SendCallback callback;
    private Vector numbers;
    private String text;

    public SmsSender(SendCallback callback, DemoWaitScreen screen) {
        this.callback = callback;
    }

    public final void startSending(Vector numbers, String text) {
        if (!this.running) {
            this.numbers = numbers;
            this.text = text;
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final synchronized void pause() {
        this.paused = true;
    }

    public final synchronized void resume() {
        this.paused = false;
        this.notifyAll();
    }

    /**
     * The flag is checked again after each wake-up, so the thread goes on only once resume has
     * cleared it before notifyAll.
     */
    private synchronized void waitWhilePaused() throws InterruptedException {
        while (this.paused) {
            this.wait();
        }
    }

    public final void run() {
        int sent = 0;
        String status = Messages.translator.translate("No recipients. Add a phone number first.");
        try {
            // An empty list skips the loop, and the final status stays the no-recipients text.
            for (int i = 0; i < this.numbers.size(); i++) {
                // Each step waits a second, so the user can follow it, and while paused.
                Thread.sleep(1000L);
                this.waitWhilePaused();
                if (MainCanvas.loadRecordCount() <= 0) {
                    status = Messages.translator.translate("The demo version cannot send more messages.");
                    break;
                }
                String number = this.numbers.elementAt(i).toString();
                this.callback.setMessage(Messages.translator.translate("Sending SMS to ") + number);
                MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
                // The connection is closed even when building or sending the message throws.
                try {
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(this.text);
                    connection.send(message);
                } finally {
                    connection.close();
                }
                sent++;
                status = Messages.translator.translate("SMS sent: ") + sent;
            }
        } catch (Exception e) {
            // Any failure ends the whole pass: with three numbers and the second one failing, one
            // message was sent, but the final status shows only the failure text.
            status = Messages.translator.translate("Sending failed: ") + e.getMessage();
        }
        // running is cleared before the callback hears of the end, so onFinished may start a new
        // pass.
        this.running = false;
        this.callback.setMessage(status);
        this.callback.onFinished();
    }
}
