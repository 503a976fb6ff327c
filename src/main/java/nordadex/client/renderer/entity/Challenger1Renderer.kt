/*
 * Draws the Challenger1 vehicle from a mesh loaded once from a geo JSON file, posing its bones
 * each frame from interpolated entity state. Each frame resets the mesh to its bind pose and lets
 * the track renderer prepare. It then turns the turret and barrel, pulls the barrel back for
 * recoil, animates the wheels and sets which ordnance bones show, before rotating the pose stack
 * by yaw, pitch and roll. In GUI rendering, body and tracks go through the buffer source;
 * otherwise opaque parts go through a VBO session and translucent parts through the buffer. The
 * companion reference keeps only the newest renderer on the event bus.
 */
package nordadex.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import com.velleagle.sbwoptimized.meshloader.PolyMeshLoader
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel
import com.velleagle.sbwoptimized.render.VboDrawSession

import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.common.NeoForge

import nordadex.Mod
import nordadex.client.model.entity.Challenger1Model
import nordadex.entity.vehicle.Challenger1Entity

class Challenger1Renderer(renderManager: EntityRendererProvider.Context) :
    EntityRenderer<Challenger1Entity>(renderManager) {

    private val model = Challenger1Model()
    private val BODY_MODEL_PATH = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/challenger1.geo.json")
    private val DEFAULT_TEXTURE_PATH = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "textures/entity/challenger1.png")

    private val tracks = TankTrackRenderer(
        trackGeo = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/track2.geo.json"),
        leftCenterStartIdx = 0,
        trackYOffset = -0.18f,
        wheelRadius=0.0F
    )

    private var bodyMesh: PolyMeshModel? = null
    /**
     * Makes the load run once: if loadModel yields null, every later frame takes the base-renderer
     * fallback with no retry, until logout clears this flag.
     */
    private var bodyLoadAttempted = false

    init {
        this.shadowRadius = 2.0f
        // A resource reload builds a new renderer: the one it replaces leaves the bus and frees its meshes.
        current?.let { NeoForge.EVENT_BUS.unregister(it); it.bodyMesh?.close(); it.tracks.close() }
        current = this
        NeoForge.EVENT_BUS.register(this)
    }

    private companion object {
        /**
         * Newest constructed renderer, checked in init so an older instance can be unregistered
         * and its meshes closed.
         */
        var current: Challenger1Renderer? = null
    }

    @SubscribeEvent
    fun onLoggingOut(event: ClientPlayerNetworkEvent.LoggingOut) {
        // Clearing both the mesh and the flag lets the first render after reconnecting load the
        // body again.
        bodyMesh?.close(); bodyMesh = null; bodyLoadAttempted = false; tracks.close()
    }

    override fun getTextureLocation(entity: Challenger1Entity) =
        model.getTextureResource(entity) ?: DEFAULT_TEXTURE_PATH

    override fun render(
        entity: Challenger1Entity, entityYaw: Float, partialTick: Float,
        poseStack: PoseStack, buffer: MultiBufferSource, packedLight: Int
    ) {
        if (bodyMesh == null && !bodyLoadAttempted) {
            bodyLoadAttempted = true
            bodyMesh = PolyMeshLoader.loadModel(BODY_MODEL_PATH)
        }
        // Without a mesh only the base renderer's drawing runs, and the method returns early.
        val mesh = bodyMesh ?: run { super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight); return }

        val yaw = Mth.lerp(partialTick, entity.yRotO, entity.yRot)
        val pitch = Mth.lerp(partialTick, entity.xRotO, entity.xRot)
        val roll = Mth.lerp(partialTick, entity.prevRoll, entity.roll)

        val turretY = Mth.lerp(partialTick, entity.turretYRotO, entity.turretYRot)
        val turretX = Mth.lerp(partialTick, entity.turretXRotO, entity.turretXRot)

        val leftTrack = lerpTrack(partialTick, entity.leftTrackO, entity.leftTrack)
        val rightTrack = lerpTrack(partialTick, entity.rightTrackO, entity.rightTrack)

        // Recoil in model units: an interpolated shake of 0.01 gives 2, and anything above 0.02 is
        // capped at 4.
        val recoilPx = (Mth.lerp(partialTick, entity.recoilShakeO.toFloat(), entity.recoilShake.toFloat()) * 200f).coerceIn(0f, 4f)

        val texture = getTextureLocation(entity)

        // 1) 静态姿态
        mesh.applyPose(mesh.bindPose)

        // 2) 准备履带
        tracks.prepare(mesh)

        // 3) 末端修饰
        val boneMap = mesh.boneMap
        // The bones are changed in place with relative rotations, so the bind-pose reset at the
        // top of each frame stops angles from adding up across frames.
        if (boneMap != null) {
            boneMap["turret"]?.rotation?.rotateLocalY(turretY * Mth.DEG_TO_RAD)
            // Pitch is negated and then kept in the entity's limits: turretX of -10 with a max of
            // 5 gives 5.
            val clampedTurretX = Mth.clamp(-turretX, entity.turretMinPitch, entity.turretMaxPitch)
            boneMap["barrel"]?.rotation?.rotateLocalX(clampedTurretX * Mth.DEG_TO_RAD)
            boneMap["barrel"]?.z -= recoilPx
            tracks.animateWheels(leftTrack, rightTrack)

            //bomb & missile model Check
            boneMap["bomb1"]?.visible = !model.shouldHideBomb(entity, 3)
            // Bone numbers run opposite to the index passed in, e.g. bomb1 is checked with 3 and
            // missile4 with 1.
            boneMap["bomb2"]?.visible = !model.shouldHideBomb(entity, 2)
            boneMap["bomb3"]?.visible = !model.shouldHideBomb(entity, 1)
            boneMap["missile1"]?.visible = !model.shouldHideMissile(entity, 4)
            boneMap["missile2"]?.visible = !model.shouldHideMissile(entity, 3)
            boneMap["missile3"]?.visible = !model.shouldHideMissile(entity, 2)
            boneMap["missile4"]?.visible = !model.shouldHideMissile(entity, 1)

            // generic dummy check
            boneMap["root"]?.visible = !model.shouldHideRoot(entity)
        }

        // Push and pop keep the entity rotation from reaching super.render.
        poseStack.pushPose()
        applyEntityTransform(poseStack, yaw, pitch, roll)

        if (PolyMeshModel.isGuiRendering()) {
            mesh.renderWithTranslucentSplit(poseStack, buffer, texture, packedLight)
            tracks.renderFallback(poseStack, buffer, texture, leftTrack, rightTrack, packedLight)
        } else {
            // If begin returns false, the cutout draw is skipped while translucent parts still
            // render; finally always closes an opened session.
            if (VboDrawSession.begin(RenderType.entityCutoutNoCull(texture))) {
                try {
                    mesh.drawCutoutVbo(poseStack, packedLight)
                    tracks.drawVbo(poseStack, leftTrack, rightTrack, packedLight)
                } finally { VboDrawSession.end() }
            }
            // Translucent faces are drawn after the opaque VBO pass.
            mesh.renderTranslucentOnly(poseStack, buffer, texture, packedLight)
        }

        poseStack.popPose()
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight)
    }

    private fun applyEntityTransform(poseStack: PoseStack, yaw: Float, pitch: Float, roll: Float) {
        // The mesh faces opposite the entity's yaw: yaw 30 turns the stack by 150 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - yaw))
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch))
        poseStack.mulPose(Axis.ZP.rotationDegrees(-roll))
    }

    // Interpolates a track offset that wraps around a cycle of 100, taking the shorter way
    private fun lerpTrack(partialTick: Float, from: Float, to: Float): Float {
        val cycle = 100f
        var diff = to - from
        // Going from 95 to 5 gives diff -90, which becomes +10, so the offset moves forward
        // through the wrap rather than back.
        if (diff > cycle / 2f) diff -= cycle else if (diff < -cycle / 2f) diff += cycle
        val res = from + diff * partialTick
        // Double modulo keeps negatives in range: with partialTick 0.5 that case gives 100, which
        // maps to 0, and -3 maps to 97.
        return ((res % cycle) + cycle) % cycle
    }
}
