// Stand-in for Forge's IEventBus: registration of handlers and posting of events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** The event type is taken from the listener's parameter (found at the first event it refuses). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Returns whether the event ended up canceled. */
    boolean post(Event event);
}
