import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message to a phone number through the wireless messaging API.
 */
public final class MessageSender implements Runnable {
    private final String text;
    private final String number;

    public MessageSender(String text, String number) {
        this.text = text;
        this.number = number;
    }

    public void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            conn.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored.
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }
}
