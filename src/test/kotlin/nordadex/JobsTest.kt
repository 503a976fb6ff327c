/*
 * Checks the mod end to end through TestHost. The mod must register four vehicle types and one
 * creative tab on the mod bus and give each type its own renderer. It must draw jets and tanks
 * with the passes, textures, bone turns, bone positions and pose matrices worked out below from
 * each test's state. Every test spawns fresh entities, while the bus, types and renderer providers
 * are shared. TestHost.draw returns only its own call's draws, so a test can render more than once
 * without seeing earlier draws. The last test calls the models' collectTransform directly on
 * GeckoLib bones.
 */
package nordadex

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import com.atsuishio.superbwarfare.init.ModItems
import com.google.gson.JsonParser
import com.mojang.math.Axis
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.level.Level
import nordadex.TestHost.bone
import nordadex.TestHost.draw
import nordadex.TestHost.renderer
import nordadex.TestHost.spawn
import nordadex.client.model.entity.Challenger1Model
import nordadex.client.model.entity.F15CModel
import nordadex.entity.vehicle.Challenger1Entity
import nordadex.entity.vehicle.F15CEntity
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import software.bernie.geckolib.animation.AnimationState
import software.bernie.geckolib.cache.`object`.GeoBone

class JobsTest {
    private val ids = listOf("f15c", "mig21", "leopard2", "challenger1")

    /**
     * XYZ Euler angles in degrees; each check below reads one axis, with a tolerance of 1e-3.
     */
    private fun degrees(rotation: Quaternionf) = rotation.getEulerAnglesXYZ(Vector3f()).mul(Math.toDegrees(1.0).toFloat())

    @Test
    fun `the mod hands its entity types and tab to the mod bus`() {
        // The keys are compared as lists, so the registration order must be f15c, mig21, leopard2,
        // challenger1.
        assertEquals(ids.map(Mod::loc), TestHost.types.keys.toList())
        assertEquals(listOf(Mod.loc("vehicle")), TestHost.tabs.keys.toList())
    }

    @Test
    fun `loc gives an id in the mod namespace`() = assertEquals("nordadex:path", Mod.loc("path").toString())

    @Test
    fun `each vehicle type is registered with its size and spawns its own entity`() {
        for (id in ids) {
            val type = TestHost.types.getValue(Mod.loc(id)) as EntityType<*>
            // The F-15C is 5 blocks wide and the others 4.5; all are 2 high.
            assertEquals(listOf(if (id == "f15c") 5f else 4.5f, 2f), listOf(type.width, type.height))
            assertEquals(listOf(MobCategory.MISC, 512, 1, true), listOf(type.category, type.trackingRange, type.updateInterval, type.fireImmune))
            // The spawned class names the id: Leopard2Entity gives leopard2.
            assertEquals(id, type.create(Level()).javaClass.simpleName.removeSuffix("Entity").lowercase())
        }
    }

    @Test
    fun `the vehicle tab lists one container per vehicle type`() {
        val tab = TestHost.tabs.getValue(Mod.loc("vehicle")) as CreativeModeTab
        val lang = javaClass.getResourceAsStream("/assets/nordadex/lang/en_us.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        assertTrue(lang[tab.title.key].asString.isNotBlank())
        assertEquals(ModItems.CONTAINER.get(), tab.getIconItem().item)
        // Compared as sets, so only which types the display items carry is checked, not their
        // order or count.
        assertEquals(TestHost.types.values.toSet(), tab.getDisplayItems().map { it.entityType }.toSet())
        assertTrue(tab.getDisplayItems().all { it.item == ModItems.CONTAINER.get() })
    }

    @Test
    fun `each vehicle type gets its own renderer`() {
        for (id in ids) {
            val renderer = renderer(spawn(id))
            // For example, Leopard2Renderer gives leopard2.
            assertEquals(id, renderer.javaClass.simpleName.removeSuffix("Renderer").lowercase())
        }
    }

    /**
     * At partial tick 0.5, BLFlap lies halfway from 10 to 30, at 20. The wing flap's 0 to 20 gives
     * 10, which the expected 15 shows scaled by 1.5.
     */
    private fun jetIsDrawn(id: String, wingFlap: String) {
        val jet = spawn(id).apply {
            yRotO = 10f; yRot = 30f; xRot = 10f; roll = 20f
            flap1LRotO = 10f; flap1LRot = 30f; flap1L2Rot = 20f
        }
        // single() fails unless a jet gives exactly one draw.
        val draw = draw(renderer(jet), jet, partialTick = 0.5f).single()
        assertEquals("split", draw.pass)
        assertEquals(Mod.loc("textures/entity/$id.png"), draw.texture)
        assertEquals(20f, degrees(draw.bone("BLFlap").rotation).x, 1e-3f)
        assertEquals(15f, degrees(draw.bone(wingFlap).rotation).x, 1e-3f)
        // Yaw halfway from 10 to 30 is 20, giving 180 - 20 = 160 about Y. Pitch 0 to 10 and roll 0
        // to 20 give 5 and 10, applied negated about a pivot 1.5 blocks up.
        val pose = Matrix4f().rotate(Axis.YP.rotationDegrees(160f)).translate(0f, 1.5f, 0f)
            .rotate(Axis.XP.rotationDegrees(-5f)).rotate(Axis.ZP.rotationDegrees(-10f)).translate(0f, -1.5f, 0f)
        assertTrue(pose.equals(draw.pose, 1e-5f))
    }

    @Test
    fun `the F-15C is drawn with its flaps and pose`() = jetIsDrawn("f15c", "LFlap")

    @Test
    fun `the MiG-21 is drawn with its flaps and pose`() = jetIsDrawn("mig21", "wingLR2")

    /**
     * The default partial tick of 1 uses the current values: turret yaw 40, pitch 10 from
     * turretXRot -10, barrel z -2 from recoil 0.01, and leftTrack 50.
     */
    private fun tankIsDrawn(id: String, pitchBone: String, wheelTurn: Float, linkZ: Float) {
        val tank = spawn(id).apply { yRot = 180f; turretYRot = 40f; turretXRot = -10f; recoilShake = 0.01; leftTrack = 50f }
        val renderer = renderer(tank)
        // The list must hold at least three draws, in the order body, track, translucent.
        val (body, track, translucent) = draw(renderer, tank)
        assertEquals(listOf("cutout_vbo", "cutout_vbo", "translucent"), listOf(body.pass, track.pass, translucent.pass))
        assertEquals(Mod.loc("textures/entity/$id.png"), body.texture)
        assertEquals(40f, degrees(body.bone("turret").rotation).y, 1e-3f)
        assertEquals(10f, degrees(body.bone(pitchBone).rotation).x, 1e-3f)
        assertEquals(-2f, body.bone("barrel").z, 1e-4f)
        // The expected turn is leftTrack/100 times the link spacing over the wheel radius; 0 means
        // the wheels did not turn.
        assertTrue(Quaternionf().rotateX(wheelTurn).equals(body.bone("wheelL1").rotation, 1e-5f))
        // linkL0 has moved halfway to its next link: -8 plus half of 16 or of 12 geo units gives 0
        // or -2.
        assertEquals(linkZ, track.bone("linkL0").z, 1e-4f)
        // The track is drawn with the body's pose moved 0.18 down.
        assertTrue(Matrix4f(body.pose).translate(0f, -0.18f, 0f).equals(track.pose, 1e-5f))
        // As GUI the same tank gives two split draws instead of the three world ones.
        assertEquals(listOf("split", "split"), draw(renderer, tank, gui = true).map { it.pass })
    }

    @Test
    fun `the Leopard 2 is drawn with turret, barrel, tracks and wheels`() = tankIsDrawn("leopard2", "barrelset", 0.5f / 0.07f, 0f)

    @Test
    fun `the Challenger 1 is drawn with turret, barrel and tracks`() = tankIsDrawn("challenger1", "barrel", 0f, -2f)

    @Test
    fun `the vehicle models give SBW the transform of each bone`() {
        val jet = spawn("f15c") as F15CEntity
        jet.flap1LRotO = 10f; jet.flap1LRot = 30f
        val flap = GeoBone("BLFlap")
        // AnimationState(0.25) gives 10 + 0.25 × (30 - 10) = 15 degrees, set on the bone in
        // radians.
        F15CModel().collectTransform("BLFlap")!!.transform(flap, jet, AnimationState(0.25f))
        assertEquals(Math.toRadians(15.0).toFloat(), flap.rotX, 1e-6f)

        val tank = spawn("challenger1") as Challenger1Entity
        // missile1 hides below 4 rounds, so 3 rounds hide it.
        tank.guns["Missile"] = VehicleEntity.GunData(3)
        val missile = GeoBone("missile1")
        Challenger1Model().collectTransform("missile1")!!.transform(missile, tank, AnimationState(0f))
        assertTrue(missile.isHidden)
        // The Challenger 1 model has no transform for turret, so collectTransform gives null.
        assertNull(Challenger1Model().collectTransform("turret"))
    }
}
