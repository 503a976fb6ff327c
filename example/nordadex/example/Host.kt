// The start: does the host's part (FML, NeoForge, SBW and the game client) with the stand-ins in
// stubs/, runs the mod's own classes as they join each other, and prints what they register and draw.
package nordadex.example

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import com.google.gson.JsonParser
import com.mojang.blaze3d.vertex.PoseStack
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel
import java.nio.file.Files
import java.nio.file.Paths
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.level.Level
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.registries.RegisterEvent
import org.joml.Vector3f

/**
 * Shared by every render call below; the object overrides nothing.
 */
private val buffer = object : MultiBufferSource {}

/**
 * The steps must run in this order. The bus goes to the Mod constructor before any event is posted
 * on it. The entity types from step 2 name each tab item in step 3 and spawn the vehicles in step
 * 5. The renderers event is posted only after step 4 has registered the client subscribers.
 */
fun main() {
    // 1. FML constructs the @Mod class with the mod bus.
    val modBus = BusBuilder.builder().build()
    val modClass = nordadex.Mod::class.java
    // The @Mod value is read by reflection; getAnnotation returns null when the class lacks it,
    // and then this line throws.
    println("@Mod(\"${modClass.getAnnotation(net.neoforged.fml.common.Mod::class.java).value}\") ${modClass.name}")
    // The constructor taking exactly one IEventBus is looked up and called; without one,
    // getConstructor throws NoSuchMethodException.
    modClass.getConstructor(IEventBus::class.java).newInstance(modBus)

    // 2. The registries fire.
    val types = modBus.post(RegisterEvent(Registries.ENTITY_TYPE)).entries.mapValues { it.value as EntityType<*> }
    // Every ENTITY_TYPE entry was cast to EntityType above, so an entry of any other class stops
    // the run with a ClassCastException before this print.
    println("\nEntity types:")
    types.forEach { (id, type) ->
        println("  $id: ${type.width} x ${type.height}, ${type.category}, tracking range ${type.trackingRange}, " +
            "update interval ${type.updateInterval}, fire immune ${type.fireImmune}")
    }
    // Tab entries stay untyped here and are cast one by one in step 3.
    val tabs = modBus.post(RegisterEvent(Registries.CREATIVE_MODE_TAB)).entries

    // 3. The creative tab.
    val lang = modClass.classLoader.getResourceAsStream("assets/nordadex/lang/en_us.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    // The language file is found through the mod's class loader; the !! stops the run with a
    // NullPointerException when it is missing.
    tabs.forEach { (id, value) ->
        val tab = value as CreativeModeTab
        // Gson's JsonObject.get gives null for an absent key, so a title key missing from
        // en_us.json fails on asString.
        println("\nCreative tab $id: ${tab.title.key} = \"${lang[tab.title.key].asString}\", icon ${tab.getIconItem().item}")
        // Each display item is matched to its id by the identity of its entity type; first throws
        // NoSuchElementException for a stack whose type was not registered here.
        tab.getDisplayItems().forEach { stack ->
            println("  ${stack.item} carrying ${types.entries.first { it.value === stack.entityType }.key}")
        }
    }

    // 4. On the client, FML registers the CLIENT subscribers of the mod bus, then renderers are registered.
    val classes = Paths.get(modClass.protectionDomain.codeSource.location.toURI())
    // The stream is closed by use, so toList copies the paths before that happens. Class.forName
    // with initialize false loads each class without running its static initialisers. Only classes
    // annotated for the MOD bus with CLIENT among their dists are registered.
    Files.walk(classes.resolve("nordadex")).use { paths ->
        paths.filter { it.toString().endsWith(".class") }.toList()
    }.map { Class.forName(classes.relativize(it).toString().removeSuffix(".class").replace('/', '.'), false, modClass.classLoader) }
        .filter { c ->
            c.getAnnotation(EventBusSubscriber::class.java)
                ?.let { it.bus == EventBusSubscriber.Bus.MOD && Dist.CLIENT in it.value } == true
        }
        .forEach { println("\nClient subscriber on the mod bus: ${it.name}"); modBus.register(it) }
    // The map's keys are EntityType values, which is why renderers are looked up by vehicle.type
    // below.
    val providers = modBus.post(EntityRenderersEvent.RegisterRenderers()).renderers
    // The providers create renderers of an unknown entity type, hence the unchecked cast to
    // VehicleEntity.
    @Suppress("UNCHECKED_CAST")
    val renderers = providers.mapValues { it.value.create(EntityRendererProvider.Context()) as EntityRenderer<VehicleEntity> }

    // 5. Each vehicle spawns from its type, gets some host state and is rendered in the world and as GUI.
    val vehicles = types.mapValues { (_, type) -> (type.create(Level()) as VehicleEntity).apply { giveState() } }
    // Each vehicle is drawn once for the world and once as GUI. drawn keeps both lists joined,
    // with the world draws first. getValue throws when a type has no renderer.
    val drawn = vehicles.mapValues { (id, vehicle) ->
        val renderer = renderers.getValue(vehicle.type)
        println("\n$id spawns ${vehicle.javaClass.simpleName}, rendered by ${renderer.javaClass.simpleName}")
        render(renderer, vehicle, gui = false) + render(renderer, vehicle, gui = true)
    }

    // 6. Logging out releases the tanks' meshes; the next render loads them again.
    NeoForge.EVENT_BUS.post(ClientPlayerNetworkEvent.LoggingOut())
    for ((id, tank) in vehicles.filterKeys { it.path == "leopard2" || it.path == "challenger1" }) {
        // distinct collapses the world and GUI draws of the same mesh, so the list holds each body
        // and track mesh once.
        val meshes = drawn.getValue(id).map { it.model }.distinct()
        println("\nLogged out: $id's ${meshes.size} meshes (body and track) released: ${meshes.all { it.closed }}")
        // A world render alone loads the meshes again; none is true only if every reloaded mesh is
        // a different object from the released ones.
        val reloaded = render(renderers.getValue(tank.type), tank, gui = false).map { it.model }.distinct()
        println("  the next render loaded ${reloaded.size} new meshes: ${reloaded.none { it in meshes }}")
    }
}

/**
 * Each O field holds the previous tick's value, and at partial tick 0.5 the value used lies
 * halfway: BLFlap turns to 15 from 10 and 20. The left track goes the short way round 100, from 98
 * to 4, and lands at 1. turretXRot -30 clamps to pitch 20, and recoil 0.01 puts the barrel at z
 * -2. Two missile rounds hide missile1 and missile2, and one bomb round hides bomb1 and bomb2.
 */
private fun VehicleEntity.giveState() {
    yRotO = 30f; yRot = 40f; xRotO = 5f; xRot = 10f; prevRoll = 0f; roll = 20f
    flap1LRotO = 10f; flap1LRot = 20f; flap1RRotO = -10f; flap1RRot = -20f
    flap1L2RotO = 10f; flap1L2Rot = 20f; flap1R2RotO = -10f; flap1R2Rot = -20f
    turretYRotO = 40f; turretYRot = 50f; turretXRotO = -30f; turretXRot = -30f
    leftTrackO = 98f; leftTrack = 4f; rightTrackO = 20f; rightTrack = 30f
    recoilShakeO = 0.01; recoilShake = 0.01
    guns["Missile"] = VehicleEntity.GunData(2)
    guns["Bomb"] = VehicleEntity.GunData(1)
}

/**
 * Draws are appended to the shared PolyMeshModel.draws list. The size taken before rendering lets
 * drop(from) return only this call's draws, and the GUI flag is set just for the render.
 */
private fun render(renderer: EntityRenderer<VehicleEntity>, vehicle: VehicleEntity, gui: Boolean): List<PolyMeshModel.Draw> {
    PolyMeshModel.guiRendering = gui
    val from = PolyMeshModel.draws.size
    renderer.render(vehicle, vehicle.yRot, 0.5f, PoseStack(), buffer, 0xF000F0)
    PolyMeshModel.guiRendering = false
    println(if (gui) "  GUI:" else "  World:")
    val draws = PolyMeshModel.draws.drop(from)
    for (draw in draws) {
        // Each drawn bone is compared with the bone of the same name in its mesh's bind pose, and
        // only departures from it are printed. getValue throws for a drawn bone that the bind pose
        // lacks.
        val bind = draw.model.bindPose.associateBy { it.name }
        println("    ${draw.pass} with ${draw.texture}: shown ${draw.bones.filter { it.visible }.map { it.name }}, " +
            "hidden ${draw.bones.filterNot { it.visible }.map { it.name }}")
        for (bone in draw.bones) {
            val at = bind.getValue(bone.name)
            // Radians become degrees by multiplying by toDegrees(1.0), about 57.3.
            val angles = bone.rotation.getEulerAnglesXYZ(Vector3f()).mul(Math.toDegrees(1.0).toFloat())
            // Quaternions are compared exactly, so any turn at all is printed.
            if (bone.rotation != at.rotation) println("      ${bone.name} turned to %.1f, %.1f, %.1f degrees".format(angles.x, angles.y, angles.z))
            if (bone.x != at.x || bone.y != at.y || bone.z != at.z) println("      ${bone.name} moved to %.2f, %.2f, %.2f".format(bone.x, bone.y, bone.z))
        }
    }
    return draws
}
