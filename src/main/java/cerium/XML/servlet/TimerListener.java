/*
 * Callback contract: implementers receive each timer event as an untyped Object through one
 * method.
 */
package cerium.XML.servlet;

public interface TimerListener {
    void receiveTimerEvent(Object timerEvent);
}
