/*
 * Runs as a thread that loops without end, waking every fInterval seconds to call the listener's
 * receiveTimerEvent with the stored event object. The listener, interval and object are fixed by
 * the constructor, and the Thread-style constructors leave the listener null, so such a timer only
 * sleeps.
 */
package cerium.XML.servlet;

public class Timer extends Thread {
    TimerListener fTimerListener; // class that implements TimerListener interface
    /**
     * Whole seconds; run multiplies by 1000, so 5 gives sleep(5000) milliseconds.
     */
    int fInterval = 1; // time between events in seconds, one unless given
    /**
     * Handed unchanged to every event; stays null unless the three-argument constructor sets it.
     */
    Object fTimerEventObject;
    
    public Timer() {
        
    }
    
    public Timer(TimerListener listener) {
        this.fTimerListener = listener;
    }
    
    
    public Timer(TimerListener listener, int interval) {
        this.fTimerListener = listener;
        this.fInterval = interval;
        this.fTimerEventObject = null;
    }
    
    public Timer(TimerListener listener, int interval, Object timerEvent) {
        this.fTimerListener = listener;
        this.fInterval = interval;
        fTimerEventObject = timerEvent;
    }
    
    public Timer(Runnable runnable) {
        super(runnable);
    }
    
    public Timer(Runnable runnable, String name) {
        super(runnable, name);
    }
    
    public Timer(String name) {
        super(name);
    }
    
    public Timer(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }
    
    public Timer(ThreadGroup group, Runnable runnable, String name) {
        super(group, runnable, name);
    }
    
    public Timer(ThreadGroup group, String name) {
        super(group, name);
    }
    
    public void run() {
        
        // forever loop and sleep X seconds in between timer events
        for (;;) {
            // An interrupt is swallowed: it only ends the current wait early, so an event fires
            // sooner and the loop goes on.
            try {
                sleep(fInterval * 1000);
            } catch (InterruptedException ignored) {
            }
            
            // send timer event to listener
            if (fTimerListener != null) {
                fTimerListener.receiveTimerEvent(fTimerEventObject);
            }
        }
    }
}
