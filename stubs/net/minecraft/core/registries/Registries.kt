// Stand-in for Minecraft's Registries: the keys of the registries the mod fills.
package net.minecraft.core.registries

import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.CreativeModeTab

object Registries {
    val ENTITY_TYPE = ResourceKey<EntityType<*>>(ResourceLocation.fromNamespaceAndPath("minecraft", "entity_type"))
    val CREATIVE_MODE_TAB = ResourceKey<CreativeModeTab>(ResourceLocation.fromNamespaceAndPath("minecraft", "creative_mode_tab"))
}
