/*
 * Draws the F15C from a mesh loaded on first render, posing its flap bones from interpolated
 * angles and setting which ordnance bones show before drawing. Each frame resets the bind pose,
 * changes the bones, then applies yaw about the entity origin and pitch and roll about a raised
 * pivot. The whole mesh is drawn through the buffer source with a translucent split, and the base
 * renderer runs afterwards whether or not a mesh loaded.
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
import nordadex.client.model.entity.F15CModel
import nordadex.entity.vehicle.F15CEntity

class F15CRenderer(renderManager: EntityRendererProvider.Context) : EntityRenderer<F15CEntity>(renderManager) {
    private val model = F15CModel()
    /**
     * While loadModel yields null, the load is tried again on every frame and only super.render
     * draws.
     */
    private var meshModel: PolyMeshModel? = null
    /**
     * Pitch and roll turn about this point, 1.5 units above the entity origin and pivotZ along the
     * model's Z axis.
     */
    private val pivotY = 1.5
    private var pivotZ = 0.0

    init { this.shadowRadius = 1.0f }

    override fun getTextureLocation(entity: F15CEntity) =
        model.getTextureResource(entity) ?: ResourceLocation.fromNamespaceAndPath(Mod.MODID, "textures/entity/f15c.png")

    override fun render(entity: F15CEntity, entityYaw: Float, partialTick: Float, poseStack: PoseStack, buffer: MultiBufferSource, packedLight: Int) {
        if (meshModel == null) {
            val modelPath = ResourceLocation.fromNamespaceAndPath(Mod.MODID, "custom_geo/f15c.geo.json")
            meshModel = PolyMeshLoader.loadModel(modelPath)
        }
        meshModel?.let { mesh ->
            mesh.applyPose(mesh.bindPose)

            val boneMap = mesh.boneMap
            // The flap rotations are relative, so they rely on the bind-pose reset above to avoid
            // piling up over frames.
            if (boneMap != null) {
                // 机翼襟翼 - 使用 X 轴旋转
                val blFlapRot = 1.0f * Mth.lerp(partialTick, entity.flap1LRotO, entity.flap1LRot) * Mth.DEG_TO_RAD
                boneMap["BLFlap"]?.rotation?.rotateLocalX(blFlapRot)

                val brFlapRot = 1.0f * Mth.lerp(partialTick, entity.flap1RRotO, entity.flap1RRot) * Mth.DEG_TO_RAD
                boneMap["BRFlap"]?.rotation?.rotateLocalX(brFlapRot)

                // The outer flaps move 1.5 times their stored angle: 10 degrees gives 15 degrees,
                // about 0.26 radians.
                val wingLR2Rot = 1.5f * Mth.lerp(partialTick, entity.flap1L2RotO, entity.flap1L2Rot) * Mth.DEG_TO_RAD
                boneMap["LFlap"]?.rotation?.rotateLocalX(wingLR2Rot)

                val wingRR2Rot = 1.5f * Mth.lerp(partialTick, entity.flap1R2RotO, entity.flap1R2Rot) * Mth.DEG_TO_RAD
                boneMap["RFlap"]?.rotation?.rotateLocalX(wingRR2Rot)

                //bomb & missile model Check
                boneMap["bomb1"]?.visible = !model.shouldHideBomb(entity, 3)
                // Bone numbers run opposite to the index passed in, e.g. bomb1 is checked with 3
                // and missile4 with 1.
                boneMap["bomb2"]?.visible = !model.shouldHideBomb(entity, 2)
                boneMap["bomb3"]?.visible = !model.shouldHideBomb(entity, 1)
                boneMap["missile1"]?.visible = !model.shouldHideMissile(entity, 4)
                boneMap["missile2"]?.visible = !model.shouldHideMissile(entity, 3)
                boneMap["missile3"]?.visible = !model.shouldHideMissile(entity, 2)
                boneMap["missile4"]?.visible = !model.shouldHideMissile(entity, 1)

                // generic dummy check
                boneMap["root"]?.visible = !model.shouldHideRoot(entity)
            }

            poseStack.pushPose()

            val yaw = Mth.lerp(partialTick, entity.yRotO, entity.yRot)
            val pitch = Mth.lerp(partialTick, entity.xRotO, entity.xRot)
            val roll = Mth.lerp(partialTick, entity.prevRoll, entity.roll)

            // Yaw is applied before the pivot shift, so the heading turns about the entity origin.
            poseStack.mulPose(Axis.YP.rotationDegrees(180f - yaw))
            // Moving to the pivot, rotating, then moving back makes pitch and roll turn the jet
            // about the pivot instead of about its base.
            poseStack.translate(0.0, pivotY, pivotZ)
            poseStack.mulPose(Axis.XP.rotationDegrees(-pitch))
            poseStack.mulPose(Axis.ZP.rotationDegrees(-roll))

            poseStack.translate(0.0, -pivotY, -pivotZ)

            // Opaque and translucent faces both go through the buffer source on this single path,
            // with no VBO session.
            mesh.renderWithTranslucentSplit(poseStack, buffer, getTextureLocation(entity), packedLight)
            poseStack.popPose()
        }

        // Runs after popPose, so the base renderer gets the unrotated stack.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight)
    }
}
