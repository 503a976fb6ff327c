/*
 * Mod entry point: the loader passes the mod event bus to the constructor, which hooks the
 * creative tab and entity registries onto it.
 */
package nordadex

import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.IEventBus
import nordadex.init.ModEntities
import nordadex.init.ModTabs

@net.neoforged.fml.common.Mod(Mod.MODID)
class Mod(bus: IEventBus) {
    companion object {
        const val MODID = "nordadex"

        @JvmStatic
        fun loc(path: String): ResourceLocation {
            // Ids built here share the mod namespace, e.g. loc("x") yields nordadex:x.
            return ResourceLocation.fromNamespaceAndPath(MODID, path)
        }
    }

    init {
        // Attaching the registries here lets them receive the bus's registration events.
        ModTabs.TABS.register(bus)

        ModEntities.REGISTRY.register(bus)
    }
}
