/*
 * Draws the jet from a poly mesh that is loaded on demand. Each frame it restores the bind pose
 * and rotates four flap bones from the entity's smoothed angles. It also sets the ordnance and
 * root visibility from the model, then applies yaw, and applies pitch and roll about a raised
 * pivot. Everything is drawn in one buffered pass that splits off the translucent parts. Unlike
 * the tank renderer, it keeps no shared instance and never frees its mesh.
 */
package nordadex.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import com.velleagle.sbwoptimized.meshloader.PolyMeshLoader
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel

import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth

import nordadex.Mod
import nordadex.client.model.entity.MIG21Model
import nordadex.entity.vehicle.MIG21Entity

class MIG21Renderer(renderManager: EntityRendererProvider.Context) : EntityRenderer<MIG21Entity>(renderManager) {
    private val model = MIG21Model()
    /**
     * Stays null until a load succeeds, so the load is tried again on every frame while it returns
     * null.
     */
    private var meshModel: PolyMeshModel? = null

    /**
     * The pivot sits 1.5 blocks above the entity origin on its vertical axis, because `pivotZ` is
     * 0.
     */
    private val pivotY = 1.5
    private var pivotZ = 0.0

    init {
        this.shadowRadius = 1.0f
    }

    override fun getTextureLocation(entity: MIG21Entity): ResourceLocation {
        return this.model.getTextureResource(entity) ?: ResourceLocation.fromNamespaceAndPath(
            Mod.MODID,
            "textures/entity/mig21.png"
        )
    }

    override fun render(
        entity: MIG21Entity,
        entityYaw: Float,
        partialTick: Float,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int
    ) {
        if (this.meshModel == null) {
            val modelPath =
                ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/mig21.geo.json")
            this.meshModel = PolyMeshLoader.loadModel(modelPath)
        }

        if (this.meshModel != null) {
            // Restoring the bind pose is needed because `rotateLocalX` adds to the bone's current
            // rotation, which would otherwise grow each frame.
            this.meshModel!!.applyPose(this.meshModel!!.bindPose)
            val map = this.meshModel!!.boneMap

            if (map != null) {
                // The inner flaps use the smoothed angle at a factor of 1, converted to radians.
                val flap1LRot = 1f * Mth.lerp(partialTick, entity.flap1LRotO, entity.flap1LRot) * Mth.DEG_TO_RAD

                map["BLFlap"]?.rotation?.rotateLocalX(flap1LRot)

                val flap1RRot = 1f * Mth.lerp(partialTick, entity.flap1RRotO, entity.flap1RRot) * Mth.DEG_TO_RAD

                map["BRFlap"]?.rotation?.rotateLocalX(flap1RRot)

                // The outer wing sections turn 1.5 times the entity angle, so 20° on the entity
                // becomes 30° on the bone.
                val flap1L2Rot = 1.5f * Mth.lerp(partialTick, entity.flap1L2RotO, entity.flap1L2Rot) * Mth.DEG_TO_RAD

                map["wingLR2"]?.rotation?.rotateLocalX(flap1L2Rot)

                val flap1R2Rot = 1.5f * Mth.lerp(partialTick, entity.flap1R2RotO, entity.flap1R2Rot) * Mth.DEG_TO_RAD

                map["wingRR2"]?.rotation?.rotateLocalX(flap1R2Rot)

                // As with the tank, bone numbers run against the index: `missile1` checks 4 and
                // `missile4` checks 1.
                map["bomb1"]?.visible = !this.model.shouldHideBomb(entity, 3)
                map["bomb2"]?.visible = !this.model.shouldHideBomb(entity, 2)
                map["bomb3"]?.visible = !this.model.shouldHideBomb(entity, 1)

                map["missile1"]?.visible = !this.model.shouldHideMissile(entity, 4)
                map["missile2"]?.visible = !this.model.shouldHideMissile(entity, 3)
                map["missile3"]?.visible = !this.model.shouldHideMissile(entity, 2)
                map["missile4"]?.visible = !this.model.shouldHideMissile(entity, 1)
                map["root"]?.visible = !this.model.shouldHideRoot(entity)
            }

            poseStack.pushPose()

            val lerpYaw = Mth.lerp(partialTick, entity.yRotO, entity.yRot)
            val lerpPitch = Mth.lerp(partialTick, entity.xRotO, entity.xRot)
            val lerpRoll = Mth.lerp(partialTick, entity.prevRoll, entity.roll)

            // Pitch and roll are applied around the pivot point rather than the entity origin.
            poseStack.mulPose(Axis.YP.rotationDegrees(180f - lerpYaw))
            // Pitch 10 with the pivot at 1.5 tilts the jet about its midsection rather than its
            // base; yaw comes before this shift because the pivot lies on the yaw axis.
            poseStack.translate(0.0, this.pivotY, this.pivotZ)
            poseStack.mulPose(Axis.XP.rotationDegrees(-lerpPitch))
            poseStack.mulPose(Axis.ZP.rotationDegrees(-lerpRoll))
            poseStack.translate(0.0, -this.pivotY, -this.pivotZ)

            meshModel!!.renderWithTranslucentSplit(poseStack, buffer, getTextureLocation(entity), packedLight)

            poseStack.popPose()
        }

        // Runs whether or not a mesh was drawn, with the pose stack already restored.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight)
    }
}
