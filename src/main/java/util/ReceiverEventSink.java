/*
 * A single-method callback that takes any event object, so a lambda or method reference fits it.
 */
package util;

/**
 * The callback a ReceiverManager keeps.
 */
public interface ReceiverEventSink {
    void onEvent(Object event);
}
