// Stand-in for Minecraft's CreativeModeTab and its builder: a title, an icon and the items it lists.
package net.minecraft.world.item

import net.minecraft.network.chat.Component

class CreativeModeTab private constructor(
    val title: Component,
    private val icon: () -> ItemStack,
    private val displayItemsGenerator: DisplayItemsGenerator
) {
    fun getIconItem() = icon()

    /**
     * Runs the generator on every call, whereas Minecraft's tab lists only what its last
     * buildContents call collected.
     */
    fun getDisplayItems(): List<ItemStack> =
        mutableListOf<ItemStack>().also { items -> displayItemsGenerator.accept(ItemDisplayParameters(), Output { items.add(it) }) }

    class ItemDisplayParameters

    fun interface Output {
        fun accept(stack: ItemStack)
    }

    fun interface DisplayItemsGenerator {
        fun accept(parameters: ItemDisplayParameters, output: Output)
    }

    class Builder {
        private lateinit var title: Component
        private lateinit var icon: () -> ItemStack
        private lateinit var displayItemsGenerator: DisplayItemsGenerator

        fun title(title: Component) = apply { this.title = title }

        fun icon(icon: () -> ItemStack) = apply { this.icon = icon }

        fun displayItems(generator: DisplayItemsGenerator) = apply { displayItemsGenerator = generator }

        fun build() = CreativeModeTab(title, icon, displayItemsGenerator)
    }

    companion object {
        fun builder() = Builder()
    }
}
