// Stand-ins for NeoForge's DeferredRegister, DeferredHolder and RegisterEvent: a register's entries
// are created and their holders bound when the RegisterEvent for its registry is posted on its bus.
package net.neoforged.neoforge.registries

import java.util.function.Supplier
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.IEventBus

class DeferredRegister<T> private constructor(private val registryKey: ResourceKey<T>, private val namespace: String) {
    private val entries = mutableListOf<(RegisterEvent) -> Unit>()

    fun <I : T> register(name: String, sup: () -> I): DeferredHolder<T, I> {
        val holder = DeferredHolder<T, I>(ResourceLocation.fromNamespaceAndPath(namespace, name))
        entries += { event -> holder.bind(event.register(holder.id, sup())) }
        return holder
    }

    fun register(bus: IEventBus) = bus.addListener(RegisterEvent::class.java) { event ->
        if (event.registryKey == registryKey) entries.forEach { it(event) }
    }

    companion object {
        fun <T> create(registryKey: ResourceKey<T>, namespace: String) = DeferredRegister(registryKey, namespace)
    }
}

class DeferredHolder<R, T : R>(val id: ResourceLocation) : Supplier<T> {
    private var value: T? = null

    internal fun bind(value: T) {
        this.value = value
    }

    override fun get(): T = value ?: throw IllegalStateException("Registry object not present: $id")
}

class RegisterEvent(val registryKey: ResourceKey<*>) : Event() {
    /** What was registered in this event, by id, in order. */
    val entries = LinkedHashMap<ResourceLocation, Any?>()

    fun <I> register(id: ResourceLocation, value: I): I = value.also { entries[id] = it }
}
