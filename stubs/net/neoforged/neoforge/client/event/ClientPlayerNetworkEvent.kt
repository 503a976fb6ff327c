// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut is posted when the client leaves.
package net.neoforged.neoforge.client.event

import net.neoforged.bus.api.Event

abstract class ClientPlayerNetworkEvent : Event() {
    class LoggingOut : ClientPlayerNetworkEvent()
}
