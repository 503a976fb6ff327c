/*
 * Binds each vehicle entity type to its renderer constructor when the client's
 * renderer-registration event fires on the mod bus. Dist.CLIENT keeps this class from loading on a
 * dedicated server, where renderer classes are absent. Each get() resolves a holder from
 * ModEntities, which works only because entity registration has already finished by this event.
 */
package nordadex.init

import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import nordadex.Mod
import nordadex.client.renderer.entity.Challenger1Renderer
import nordadex.client.renderer.entity.F15CRenderer
import nordadex.client.renderer.entity.Leopard2Renderer
import nordadex.client.renderer.entity.MIG21Renderer

@EventBusSubscriber(modid = Mod.MODID, bus = EventBusSubscriber.Bus.MOD, value = [Dist.CLIENT])
object ModEntityRenderers {
    @SubscribeEvent
    @JvmStatic
    fun registerEntityRenderers(event: EntityRenderersEvent.RegisterRenderers) {
        event.registerEntityRenderer(ModEntities.F_15C.get(), ::F15CRenderer)
        event.registerEntityRenderer(ModEntities.MIG_21.get(), ::MIG21Renderer)
        event.registerEntityRenderer(ModEntities.LEOPARD2.get(), ::Leopard2Renderer)
        event.registerEntityRenderer(ModEntities.CHALLENGER1.get(), ::Challenger1Renderer)
    }
}
