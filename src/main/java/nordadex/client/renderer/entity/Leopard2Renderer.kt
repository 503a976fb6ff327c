/*
 * Draws the tank from a poly mesh that is loaded on the first render. Each frame it reads the
 * entity's turret, barrel, track and ordnance state, smooths it by partial tick, and poses the
 * matching bones. It then draws through a buffered path in GUI rendering, or through a VBO session
 * plus a translucent pass in the world. The companion `current` reference makes a newly built
 * renderer unregister the previous one and close its meshes. The logout handler frees the meshes
 * and clears the load flag so the next render loads them again. `TankTrackRenderer` is prepared
 * against the body mesh after the bind pose is reset and before the wheels animate.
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
import nordadex.client.model.entity.Leopard2Model
import nordadex.entity.vehicle.Leopard2Entity

class Leopard2Renderer(renderManager: EntityRendererProvider.Context) : EntityRenderer<Leopard2Entity>(renderManager) {
    private val model = Leopard2Model()

    private val BODY_MODEL_PATH = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/leopard2.geo.json")
    private var bodyMesh: PolyMeshModel? = null
    /**
     * Keeps a load that returned null from being retried every frame; only `onLoggingOut` clears
     * it.
     */
    private var bodyLoadAttempted = false

    private val DEFAULT_TEXTURE_PATH =
        ResourceLocation.fromNamespaceAndPath(Mod.MODID, "textures/entity/leopard2.png")

    private val tracks: TankTrackRenderer

    init {
        val trackModel = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/track.geo.json")
        tracks = TankTrackRenderer(trackModel, 0, -0.18f, 0.07f)
        this.shadowRadius = 2.0f
        // A resource reload builds a new renderer: the one it replaces leaves the bus and frees its meshes.
        current?.let {
            NeoForge.EVENT_BUS.unregister(it)
            it.bodyMesh?.close()
            it.tracks.close()
        }
        current = this
        NeoForge.EVENT_BUS.register(this)
    }

    private companion object {
        /**
         * The single renderer that is registered on the event bus and owns live meshes.
         */
        var current: Leopard2Renderer? = null
    }

    @SubscribeEvent
    fun onLoggingOut(event: ClientPlayerNetworkEvent.LoggingOut) {
        bodyMesh?.close()
        bodyMesh = null
        // Clearing the flag lets the next `render` call load the body mesh again.
        bodyLoadAttempted = false
        tracks.close()
    }

    override fun getTextureLocation(entity: Leopard2Entity): ResourceLocation {
        // Falls back to the default texture whenever the model gives no texture for this entity.
        return model.getTextureResource(entity) ?: DEFAULT_TEXTURE_PATH
    }

    override fun render(
        entity: Leopard2Entity,
        entityYaw: Float,
        partialTick: Float,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int
    ) {
        if (bodyMesh == null && !bodyLoadAttempted) {
            bodyLoadAttempted = true
            bodyMesh = PolyMeshLoader.loadModel(BODY_MODEL_PATH)
        }
        // With no mesh, only the base entity rendering runs.
        val mesh = bodyMesh ?: run {
            super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight)
            return
        }

        val yaw = Mth.lerp(partialTick, entity.yRotO, entity.yRot)
        val pitch = Mth.lerp(partialTick, entity.xRotO, entity.xRot)
        val roll = Mth.lerp(partialTick, entity.prevRoll, entity.roll)
        val turretY = Mth.lerp(partialTick, entity.turretYRotO, entity.turretYRot)
        val turretX = Mth.lerp(partialTick, entity.turretXRotO, entity.turretXRot)
        val leftTrack = lerpTrack(partialTick, entity.leftTrackO, entity.leftTrack)
        val rightTrack = lerpTrack(partialTick, entity.rightTrackO, entity.rightTrack)
        // Scales the smoothed recoil shake into a barrel offset capped at 4; a shake of 0.01 gives
        // 2, and 0.05 gives 10, which is clamped to 4.
        val recoilPx = (Mth.lerp(partialTick, entity.recoilShakeO.toFloat(), entity.recoilShake.toFloat()) * 200f)
            .coerceIn(0f, 4f)
        val texture = getTextureLocation(entity)

        // The bone edits below rotate and shift relative to the current pose, so the bind pose
        // must be restored first or the changes would pile up frame after frame.
        mesh.applyPose(mesh.bindPose)
        tracks.prepare(mesh)

        mesh.boneMap?.let { boneMap ->
            boneMap["turret"]?.rotation?.rotateLocalY(turretY * Mth.DEG_TO_RAD)
            // The turret pitch is negated and then held within the entity's own pitch limits.
            val pitchClamped = Mth.clamp(-turretX, entity.turretMinPitch, entity.turretMaxPitch)
            boneMap["barrelset"]?.rotation?.rotateLocalX(pitchClamped * Mth.DEG_TO_RAD)
            boneMap["barrel"]?.apply { z -= recoilPx }

            tracks.animateWheels(leftTrack, rightTrack)

            // Bone numbering runs opposite to the index passed: `bomb1` checks index 3 and `bomb3`
            // checks index 1.
            boneMap["bomb1"]?.visible = !model.shouldHideBomb(entity, 3)
            boneMap["bomb2"]?.visible = !model.shouldHideBomb(entity, 2)
            boneMap["bomb3"]?.visible = !model.shouldHideBomb(entity, 1)
            boneMap["missile1"]?.visible = !model.shouldHideMissile(entity, 4)
            boneMap["missile2"]?.visible = !model.shouldHideMissile(entity, 3)
            boneMap["missile3"]?.visible = !model.shouldHideMissile(entity, 2)
            boneMap["missile4"]?.visible = !model.shouldHideMissile(entity, 1)
            boneMap["root"]?.visible = !model.shouldHideRoot(entity)
        }

        poseStack.pushPose()
        applyEntityTransform(poseStack, yaw, pitch, roll)

        if (PolyMeshModel.isGuiRendering()) {
            mesh.renderWithTranslucentSplit(poseStack, buffer, texture, packedLight)
            tracks.renderFallback(poseStack, buffer, texture, leftTrack, rightTrack, packedLight)
        } else {
            // The `finally` ends the session even if a draw throws. The translucent pass runs
            // outside the session, whether or not `begin` succeeded.
            if (VboDrawSession.begin(RenderType.entityCutoutNoCull(texture))) {
                try {
                    mesh.drawCutoutVbo(poseStack, packedLight)
                    tracks.drawVbo(poseStack, leftTrack, rightTrack, packedLight)
                } finally {
                    VboDrawSession.end()
                }
            }
            mesh.renderTranslucentOnly(poseStack, buffer, texture, packedLight)
        }
        poseStack.popPose()

        // Runs after `popPose`, so the base rendering sees the pose stack without the body
        // rotations.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight)
    }

    private fun applyEntityTransform(poseStack: PoseStack, yaw: Float, pitch: Float, roll: Float) {
        // A yaw of 0 becomes a 180° turn, so the model faces the entity's forward direction.
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - yaw))
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch))
        poseStack.mulPose(Axis.ZP.rotationDegrees(-roll))
    }

    // Interpolates a track offset that wraps around within [0, 100), taking the shorter way across the wrap.
    private fun lerpTrack(partialTick: Float, from: Float, to: Float): Float {
        val range = 100f
        var diff = to - from
        if (diff > range / 2) {
            diff -= range
        } else if (diff < -range / 2) {
            diff += range
        }
        val result = from + diff * partialTick
        // From 95 to 5, the difference of -90 becomes +10; at partialTick 0.5 the result is 100,
        // which wraps to 0. The double modulo maps negative values into range, so -3 becomes 97.
        return ((result % range) + range) % range
    }
}
