// Stand-in for Forge's IEventBus: not the real thing, only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An object: its @SubscribeEvent instance methods; a Class: its @SubscribeEvent static methods.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    // Runs the listeners for the event's class and superclasses; true if the event ended up cancelled.
    boolean post(Event event);
}
