/*
 * Pins down the rules behind the drawing: which munition and root bones hide, and how far a tank's
 * gun pitch and barrel recoil may go. It also covers how track offsets interpolate across the wrap
 * at 100, what logout and a taken VBO session do, and how the track renderer places links and
 * turns wheels. Vehicles come from TestHost and are drawn through TestHost.draw, while the track
 * test builds TankTrackRenderer directly on a loaded body mesh. Static state changed here, the
 * zoom-hiding flag and the open VBO session, is reset in finally blocks.
 */
package nordadex

import com.atsuishio.superbwarfare.client.model.entity.VehicleModel
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity.GunData
import com.mojang.blaze3d.vertex.PoseStack
import com.velleagle.sbwoptimized.meshloader.PolyMeshLoader
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel
import com.velleagle.sbwoptimized.render.VboDrawSession
import net.minecraft.client.renderer.RenderType
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.common.NeoForge
import nordadex.TestHost.bone
import nordadex.TestHost.draw
import nordadex.TestHost.renderer
import nordadex.TestHost.spawn
import nordadex.client.model.entity.F15CModel
import nordadex.client.renderer.entity.TankTrackRenderer
import nordadex.entity.vehicle.F15CEntity
import org.joml.Quaternionf
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import software.bernie.geckolib.animation.AnimationState
import software.bernie.geckolib.cache.`object`.GeoBone

class RulesTest {
    /**
     * linkSpacing is the distance between neighbouring link centres in geo units, sixteen to a
     * block; minPitch is the lowest gun pitch in degrees.
     */
    private data class Tank(val id: String, val pitchBone: String, val minPitch: Float, val linkSpacing: Float)

    private val tanks = listOf(Tank("leopard2", "barrelset", -9f, 16f), Tank("challenger1", "barrel", -10f, 12f))

    @Test
    fun `munition bones hide below their rounds and root only while zooming on weapon 2`() {
        for (id in listOf("f15c", "mig21", "leopard2", "challenger1")) {
            val vehicle = spawn(id)
            val renderer = renderer(vehicle)
            // The names of the hidden bones in the first draw, the body.
            fun hidden() = draw(renderer, vehicle).first().bones.filterNot { it.visible }.map { it.name }.toSet()
            assertEquals(emptySet<String>(), hidden())
            for (rounds in 0..4) {
                vehicle.guns["Missile"] = GunData(rounds)
                vehicle.guns["Bomb"] = GunData(rounds)
                // missileN hides while rounds < 5 - N and bombN while rounds < 4 - N. At 2 rounds,
                // missile1, missile2 and bomb1 hide; at 4 rounds none do.
                val expected = (1..4).filter { rounds < 5 - it }.map { "missile$it" } + (1..3).filter { rounds < 4 - it }.map { "bomb$it" }
                assertEquals(expected.toSet(), hidden(), "$id with $rounds rounds")
            }
            // With no guns every munition bone shows, so only root can change below.
            vehicle.guns.clear()
            // The flag is static; the finally clears it even when an assertion fails, so later
            // tests start with it off.
            try {
                VehicleModel.hideForTurretControllerWhileZooming = true
                assertEquals(emptySet<String>(), hidden())
                vehicle.weaponIndices[0] = 2
                // Root hides only when the flag is set and seat 0 is on weapon 2.
                assertEquals(setOf("root"), hidden())
                VehicleModel.hideForTurretControllerWhileZooming = false
                assertEquals(emptySet<String>(), hidden())
            } finally {
                VehicleModel.hideForTurretControllerWhileZooming = false
            }
        }
    }

    private fun pitchOf(bone: PolyMeshModel.Bone) = Math.toDegrees(bone.rotation.getEulerAnglesXYZ(Vector3f()).x.toDouble()).toFloat()

    @Test
    fun `tank pitch keeps to its own range, recoil to 0 to 4, and tracks lerp the short way`() {
        for ((id, pitchBone, minPitch, linkSpacing) in tanks) {
            val tank = spawn(id)
            val renderer = renderer(tank)
            // turretXRot 30 asks for pitch -30, which clamps to the tank's minPitch; recoil 0.05
            // clamps the barrel at z -4.
            tank.turretXRot = 30f
            tank.recoilShake = 0.05
            var body = draw(renderer, tank).first()
            assertEquals(minPitch, pitchOf(body.bone(pitchBone)), 1e-3f)
            assertEquals(-4f, body.bone("barrel").z)
            // Pitch 30 clamps to 20, and a negative recoil leaves the barrel at 0.
            tank.turretXRot = -30f
            tank.recoilShake = -0.01
            body = draw(renderer, tank).first()
            assertEquals(20f, pitchOf(body.bone(pitchBone)), 1e-3f)
            assertEquals(0f, body.bone("barrel").z)
            // Half a tick on, the short way from 98 to 4 is at 1, and from 2 to 96 at 99.
            tank.leftTrackO = 98f
            tank.leftTrack = 4f
            tank.rightTrackO = 2f
            tank.rightTrack = 96f
            // The second draw is the track.
            val track = draw(renderer, tank, partialTick = 0.5f)[1]
            // From the bind z of -8, linkL0 has moved 1/100 of the spacing and linkR0 99/100 of
            // it.
            assertEquals(-8f + linkSpacing / 100f, track.bone("linkL0").z, 1e-4f)
            assertEquals(-8f + linkSpacing * 0.99f, track.bone("linkR0").z, 1e-4f)
        }
    }

    @Test
    fun `logging out releases the tank meshes and the next render loads them again`() {
        // Only the id is taken from each Tank.
        for ((id) in tanks) {
            val tank = spawn(id)
            val renderer = renderer(tank)
            val meshes = draw(renderer, tank).map { it.model }.distinct()
            // Body and track are separate meshes.
            assertEquals(2, meshes.size)
            // The logout event goes on the game bus, not the mod bus.
            NeoForge.EVENT_BUS.post(ClientPlayerNetworkEvent.LoggingOut())
            assertTrue(meshes.all { it.closed })
            // The next render gives two meshes again, neither of them a released one.
            assertTrue(draw(renderer, tank).map { it.model }.distinct().let { it.size == 2 && it.none(meshes::contains) })
        }
    }

    @Test
    fun `cut-out parts are skipped when the VBO session cannot begin, translucent parts still drawn`() {
        for ((id) in tanks) {
            val tank = spawn(id)
            // Another render type holds the VBO session first, so the tank's cut-out passes give
            // no draw.
            assertTrue(VboDrawSession.begin(RenderType.entityCutoutNoCull(Mod.loc("other"))))
            try {
                assertEquals(listOf("translucent"), draw(renderer(tank), tank).map { it.pass })
            } finally {
                // Ended in finally, so the session does not stay open for later tests.
                VboDrawSession.end()
            }
        }
    }

    @Test
    fun `track links move by the offset and wrap round their loop, wheels turn by the radius`() {
        val body = PolyMeshLoader.loadModel(Mod.loc("custom_geo/leopard2.geo.json"))!!
        // The left loop starts at bone index 2, the tracks sit 0.18 down, and the wheels have
        // radius 0.5.
        val track = TankTrackRenderer(Mod.loc("custom_geo/track.geo.json"), 2, -0.18f, 0.5f)
        track.prepare(body)
        // wheelL2 turns 1 radian, which is 50/100 × the spacing / 0.5, so this track's links are
        // one block apart. The right wheels, with offset 0, keep the identity rotation.
        track.animateWheels(50f, 0f)
        assertTrue(Quaternionf().rotateX(1f).equals(body.boneMap.getValue("wheelL2").rotation, 1e-6f))
        assertEquals(Quaternionf(), body.boneMap.getValue("wheelR1").rotation)
        VboDrawSession.begin(RenderType.entityCutoutNoCull(Mod.loc("track")))
        val links = try {
            // Left offset 50 puts each left link halfway to its next one; right offset 100 puts
            // each right link on its next link's bind position.
            track.drawVbo(PoseStack(), 50f, 100f, 0)
            // The track's draw is the last one recorded.
            PolyMeshModel.draws.last().bones.associate { it.name to listOf(it.x, it.y, it.z) }
        } finally {
            VboDrawSession.end()
        }
        // From index 2 the left loop is linkL2, linkL3, linkR0, linkR1 and wraps back to linkL2.
        assertEquals(listOf(20f, 16f, 0f), links["linkL2"])
        assertEquals(listOf(0f, 8f, 8f), links["linkR1"])
        // The right loop is linkR2, linkR3, linkL0, linkL1: at 100 each stands where the next one stood.
        assertEquals(listOf(-20f, 16f, 8f), links["linkL1"])

        val still = TankTrackRenderer(Mod.loc("custom_geo/track.geo.json"), 0, 0f, 0f)
        // The body goes back to its bind pose, undoing the wheel turns above, and the new renderer
        // looks its wheels up afresh.
        body.applyPose(body.bindPose)
        still.prepare(body)
        // Radius 0 makes animateWheels return at once, so the wheels keep the identity rotation.
        still.animateWheels(50f, 50f)
        assertEquals(Quaternionf(), body.boneMap.getValue("wheelL1").rotation)
    }

    @Test
    fun `F-15C transforms scale flaps, clamp the weiyi bones to 20 degrees and skip unknown bones`() {
        val jet = spawn("f15c") as F15CEntity
        val model = F15CModel()
        // Each call makes a fresh bone and transforms it at partial tick 0.5 with the jet's
        // current fields.
        fun transformed(name: String) = GeoBone(name).also { model.collectTransform(name)!!.transform(it, jet, AnimationState(0.5f)) }
        jet.flap1L2Rot = 20f
        // flap1L2Rot 20, halfway from 0, is 10, scaled to 15.
        assertEquals(Math.toRadians(15.0).toFloat(), transformed("LFlap").rotX, 1e-6f)
        // ±60, halfway from 0, is ±30, which clamps to ±20.
        for ((angle, clamped) in listOf(60f to 20.0, -60f to -20.0)) {
            jet.flap3Rot = angle
            assertEquals(Math.toRadians(clamped).toFloat(), transformed("weiyiL").rotY, 1e-6f)
        }
        jet.gearRot = 90f
        // gearRot 90 gives π/2 unhalved, since VehicleEntity keeps no previous gear value to
        // interpolate from.
        assertEquals((Math.PI / 2).toFloat(), transformed("gear").rotX, 1e-6f)
        // The F-15C model has no transform for turret.
        assertNull(model.collectTransform("turret"))
    }
}
