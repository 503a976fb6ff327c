// Stand-in for SBW's ContainerBlockItem: a container stack that carries a vehicle's entity type.
package com.atsuishio.superbwarfare.item.container

import com.atsuishio.superbwarfare.init.ModItems
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.ItemStack

object ContainerBlockItem {
    @JvmStatic
    fun createInstance(entityType: EntityType<*>) = ItemStack(ModItems.CONTAINER.get(), entityType)
}
