// Stand-in for Forge 1.20.1's IEventBus (not the real interface): listeners by
// event class, called in the order added.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> listener);

    boolean post(Event event);

    /** A new bus (stand-in for BusBuilder.builder().build()). */
    static IEventBus create() {
        List<Object[]> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
                    Consumer<T> listener) {
                listeners.add(new Object[] {eventType, listener});
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean post(Event event) {
                for (Object[] l : new ArrayList<>(listeners)) {
                    if (((Class<?>) l[0]).isInstance(event)) {
                        ((Consumer<Event>) l[1]).accept(event);
                    }
                }
                return false;
            }
        };
    }
}
