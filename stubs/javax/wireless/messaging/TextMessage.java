/*
 * Stand-in for JSR-120 (the wireless messaging API): only the members the program calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
