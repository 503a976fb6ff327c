// Stand-in for Minecraft's EntityType and MobCategory: a type keeps what its builder was given and
// creates its entity through its factory.
package net.minecraft.world.entity

import net.minecraft.world.level.Level

enum class MobCategory { MISC }

class EntityType<T : Entity>(
    private val factory: EntityFactory<T>,
    val category: MobCategory,
    val width: Float,
    val height: Float,
    val trackingRange: Int,
    val updateInterval: Int,
    val fireImmune: Boolean
) {
    /**
     * Always creates an entity here; Minecraft gives null when the type is disabled in that level.
     */
    fun create(level: Level): T = factory.create(this, level)

    fun interface EntityFactory<T : Entity> {
        fun create(type: EntityType<T>, level: Level): T
    }

    class Builder<T : Entity> private constructor(private val factory: EntityFactory<T>, private val category: MobCategory) {
        private var width = 0.6f
        private var height = 1.8f
        private var trackingRange = 5
        private var updateInterval = 3
        private var fireImmune = false

        fun sized(width: Float, height: Float) = apply { this.width = width; this.height = height }

        fun setTrackingRange(range: Int) = apply { trackingRange = range }

        fun setUpdateInterval(interval: Int) = apply { updateInterval = interval }

        fun fireImmune() = apply { fireImmune = true }

        /**
         * Ignores the name, which Minecraft's builder uses to fetch a data-fixer type.
         */
        fun build(name: String) = EntityType(factory, category, width, height, trackingRange, updateInterval, fireImmune)

        companion object {
            fun <T : Entity> of(factory: EntityFactory<T>, category: MobCategory) = Builder(factory, category)
        }
    }
}
