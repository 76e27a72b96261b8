/*
 * Keeps an ordered list of Event targets and calls each in insertion order; notifyX stops at the
 * first handler that throws, skipping later ones.
 */
package rfid.uhfapi.utils;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {

    private List<Event> objects = new ArrayList<>();

    public EventHandler() {
    }

    public void addEvent(Event object) {
        this.objects.add(object);
    }

    public void notifyX(Object... args) throws Exception {

        for (Event o : this.objects) {
            o.invoke(args);
        }
    }

    public void removeEvent(Event object) {
        this.objects.remove(object);
    }
}
