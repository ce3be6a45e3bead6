// Stand-in for NeoForge's DefaultDataComponentsBoundEvent: posted once the items' default components are bound.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class DefaultDataComponentsBoundEvent extends Event {
}
