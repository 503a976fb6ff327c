/*
 * Registers one creative tab, "vehicle", whose icon and contents use the container item from the
 * superbwarfare library. Its contents are one container stack per vehicle entity type, made with
 * ContainerBlockItem.createInstance.
 */
package nordadex.init

import com.atsuishio.superbwarfare.init.ModItems
import com.atsuishio.superbwarfare.item.container.ContainerBlockItem
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister
import nordadex.Mod

object ModTabs {
    @JvmField
    val TABS: DeferredRegister<CreativeModeTab> =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Mod.MODID)

    /**
     * Icon and displayItems are lambdas that run only when the tab is built or shown, after
     * registration, so ModEntities holders and ModItems.CONTAINER can be resolved inside them. The
     * list order sets the tab's display order, which puts CHALLENGER1 before LEOPARD2, unlike
     * their order in ModEntities.
     */
    @JvmField
    val VEHICLE_TAB: DeferredHolder<CreativeModeTab, CreativeModeTab> = TABS.register("vehicle") { ->
        CreativeModeTab.builder()
            .title(Component.translatable("item_group.nordadex.vehicle"))
            .icon { ItemStack(ModItems.CONTAINER.get()) }
            .displayItems { _, output ->
                // One container item per vehicle type
                listOf(
                    ModEntities.F_15C.get(),
                    ModEntities.MIG_21.get(),
                    ModEntities.CHALLENGER1.get(),
                    ModEntities.LEOPARD2.get()
                ).forEach { output.accept(ContainerBlockItem.createInstance(it)) }
            }
            .build()
    }
}
