/*
 * Stand-in for JSR-120 (the wireless messaging API), which the emulator lacks: only the members the
 * program calls. Messages go to the outbox file of org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {
}
