/*
 * Auto-resetting signal: signal sets a flag and wakes one waiter, and await consumes the flag,
 * returning whether it arrived before the timeout in milliseconds.
 */
package rfid.uhfapi.utils;

public class TimedSignal {
    
    private final Object lock = new Object();
    private volatile boolean signaled = false;
    
    public TimedSignal(boolean signaled) {
        this.signaled = signaled;
    }
    
    public boolean await(long timeout) throws InterruptedException {
        synchronized (lock) {
            long start = System.currentTimeMillis();
            
            boolean recieved = signaled;
            
            while (!signaled) {
                lock.wait(timeout);
                
                // Elapsed time is measured from entry, so every wakeup counts against the same
                // total budget rather than restarting it.
                if ((System.currentTimeMillis() - start) >= timeout) {
                    recieved = false;
                    break;
                }
                
                recieved = true;
            }
            
            signaled = false;
            return recieved;
        }
    }
    
    public void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
}
