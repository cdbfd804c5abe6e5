// Stand-in for NeoForge's client tick events on the game bus.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /**
     * Only Post exists here, while NeoForge also has Pre.
     */
    public static final class Post extends ClientTickEvent {}
}
