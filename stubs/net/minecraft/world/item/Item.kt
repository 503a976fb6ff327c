// Stand-ins for Minecraft's Item and ItemStack. A stack may carry an entity type, as the data of
// SBW's container items does.
package net.minecraft.world.item

import net.minecraft.world.entity.EntityType

class Item(private val name: String) {
    override fun toString() = name
}

class ItemStack @JvmOverloads constructor(val item: Item, val entityType: EntityType<*>? = null)
