/*
 * Registers four vehicle entity types under the mod's namespace through a deferred entity-type
 * registry. Each type flows through three helpers: misc turns a constructor reference into a
 * MISC-category builder, vehicle adds the network and fire settings shared by every vehicle, and
 * register defers building until the registry runs. The public holders can be read with get() only
 * after REGISTRY has registered its entries.
 */
package nordadex.init

import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.level.Level
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister
import nordadex.Mod
import nordadex.entity.vehicle.Challenger1Entity
import nordadex.entity.vehicle.F15CEntity
import nordadex.entity.vehicle.Leopard2Entity
import nordadex.entity.vehicle.MIG21Entity

object ModEntities {
    val REGISTRY: DeferredRegister<EntityType<*>> =
        DeferredRegister.create(Registries.ENTITY_TYPE, Mod.MODID)

    /**
     * sized(width, height) sets the hitbox, so the F-15C is 5 by 2 blocks, while the other three
     * vehicles are 4.5 by 2.
     */
    @JvmField
    val F_15C = register(
        "f15c",
        vehicle(::F15CEntity)
            .sized(5f, 2f)
    )

    @JvmField
    val MIG_21 = register(
        "mig21",
        vehicle(::MIG21Entity)
            .sized(4.5f, 2f)
    )

    @JvmField
    val LEOPARD2 = register(
        "leopard2",
        vehicle(::Leopard2Entity)
            .sized(4.5f, 2f)
    )

    @JvmField
    val CHALLENGER1 = register(
        "challenger1",
        vehicle(::Challenger1Entity)
            .sized(4.5f, 2f)
    )

    private fun <T : Entity> misc(entity: (EntityType<T>, Level) -> T): EntityType.Builder<T> {
        // Wraps the Kotlin function in a lambda so it fits the factory type that
        // EntityType.Builder.of takes.
        return EntityType.Builder.of({ type, level -> entity(type, level) }, MobCategory.MISC)
    }

    private fun <T : Entity> vehicle(entity: (EntityType<T>, Level) -> T): EntityType.Builder<T> {
        // Update interval 1 sends position updates every tick, the large tracking range keeps fast
        // vehicles visible to distant clients, and fireImmune stops fire damage.
        return misc(entity).setTrackingRange(512).setUpdateInterval(1).fireImmune()
    }

    private fun <T : Entity> register(
        name: String,
        entityTypeBuilder: EntityType.Builder<T>
    ): DeferredHolder<EntityType<*>, EntityType<T>> {
        // The builder is captured now, but build(name) runs only inside the supplier when the
        // registry fires, so each type is built once under its own registry name.
        return REGISTRY.register(name) { -> entityTypeBuilder.build(name) }
    }
}
