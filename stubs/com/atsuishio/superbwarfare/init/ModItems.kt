// Stand-in for SBW's ModItems: its container item, already registered by SBW.
package com.atsuishio.superbwarfare.init

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.neoforged.neoforge.registries.DeferredHolder

object ModItems {
    @JvmField
    val CONTAINER = DeferredHolder<Item, Item>(ResourceLocation.fromNamespaceAndPath("superbwarfare", "container"))
        .apply { bind(Item("superbwarfare:container")) }
}
