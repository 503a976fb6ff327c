// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers keeps each entity type's
// renderer provider, in order, for the host to create its renderers from.
package net.neoforged.neoforge.client.event

import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.neoforged.bus.api.Event

abstract class EntityRenderersEvent : Event() {
    class RegisterRenderers : EntityRenderersEvent() {
        val renderers = LinkedHashMap<EntityType<*>, EntityRendererProvider<*>>()

        fun <T : Entity> registerEntityRenderer(entityType: EntityType<out T>, provider: EntityRendererProvider<T>) {
            renderers[entityType] = provider
        }
    }
}
