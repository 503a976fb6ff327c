/*
 * Plays the host once for all tests. As a Kotlin object it is set up on first use, and its
 * properties run in declaration order. So the Mod gets the bus before the entity type, tab and
 * renderer events are posted. spawn, renderer and draw build on those shared maps, and draw
 * returns only its own call's draws.
 */
package nordadex

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import com.mojang.blaze3d.vertex.PoseStack
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import net.neoforged.bus.api.BusBuilder
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.registries.RegisterEvent
import nordadex.init.ModEntityRenderers

/** Plays the host's part once: constructs the mod on a mod bus and fires its registries and renderers. */
object TestHost {
    private val modBus = BusBuilder.builder().build().also { Mod(it) }
    val types = modBus.post(RegisterEvent(Registries.ENTITY_TYPE)).entries
    val tabs = modBus.post(RegisterEvent(Registries.CREATIVE_MODE_TAB)).entries
    /**
     * ModEntityRenderers is registered by hand before the renderers event is posted.
     */
    val providers = modBus.apply { register(ModEntityRenderers::class.java) }.post(EntityRenderersEvent.RegisterRenderers()).renderers

    /**
     * Each call creates a new entity in a new Level, so tests never share vehicle state.
     */
    fun spawn(id: String) = (types.getValue(Mod.loc(id)) as EntityType<*>).create(Level()) as VehicleEntity

    @Suppress("UNCHECKED_CAST")
    fun renderer(vehicle: VehicleEntity) =
        providers.getValue(vehicle.type).create(EntityRendererProvider.Context()) as EntityRenderer<VehicleEntity>

    /** Renders once and gives what was drawn. */
    fun draw(renderer: EntityRenderer<VehicleEntity>, vehicle: VehicleEntity, partialTick: Float = 1f, gui: Boolean = false): List<PolyMeshModel.Draw> {
        // Taken before rendering, so drop(from) leaves only this call's draws from the shared
        // list.
        val from = PolyMeshModel.draws.size
        PolyMeshModel.guiRendering = gui
        // The finally resets the GUI flag even when render throws, so later draws are not drawn as
        // GUI.
        try {
            // Yaw 0 and packed light 0 are passed, with a new pose stack for each call.
            renderer.render(vehicle, 0f, partialTick, PoseStack(), object : MultiBufferSource {}, 0)
        } finally {
            PolyMeshModel.guiRendering = false
        }
        return PolyMeshModel.draws.drop(from)
    }

    /**
     * first throws NoSuchElementException when the draw has no bone of that name.
     */
    fun PolyMeshModel.Draw.bone(name: String) = bones.first { it.name == name }
}
