/*
 * Stand-in for the "sms:" protocol of JSR-120 (not part of the MIDlet): MicroEmulator's Connector
 * loads org.microemu.cldc.<protocol>.Connection. Each message sent is appended to the outbox file
 * named by the system property map.sms.outbox as one line "<number>\t<text>" (UTF-8; a backslash in
 * the text is written as \\ and a line break as \n).
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        int start = name.indexOf("//");
        return new Outbox(start < 0 ? name : name.substring(start + 2));
    }

    static class Outbox implements MessageConnection {
        private final String number;

        Outbox(String number) {
            this.number = number;
        }

        public Message newMessage(String type) {
            return new Text();
        }

        public void send(Message msg) throws IOException {
            String file = System.getProperty("map.sms.outbox");
            if (file == null) {
                throw new IOException("map.sms.outbox is not set");
            }
            String text = ((Text) msg).text;
            text = text.replace("\\", "\\\\").replace("\n", "\\n");
            synchronized (Connection.class) {
                Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                try {
                    out.write(number + "\t" + text + "\n");
                } finally {
                    out.close();
                }
            }
        }

        public void close() {
        }
    }

    static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
