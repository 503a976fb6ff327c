// Stand-in for sbwoptimized's PolyMeshModel: a geo model's bones as a posable mesh. Drawing is the
// host's, so each draw call records what it drew in `draws`, where the host reads it.
package com.velleagle.sbwoptimized.meshloader

import com.mojang.blaze3d.vertex.PoseStack
import com.velleagle.sbwoptimized.render.VboDrawSession
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.resources.ResourceLocation
import org.joml.Matrix4f
import org.joml.Quaternionf

class PolyMeshModel(bones: List<Bone>) {
    /** A bone's pivot in pixels, its rotation and whether it is drawn. */
    class Bone(val name: String, var x: Float, var y: Float, var z: Float) {
        val rotation = Quaternionf()
        var visible = true

        fun copy() = Bone(name, x, y, z).also { it.rotation.set(rotation); it.visible = visible }
    }

    /** One draw call: its pass, texture, the bones as they were drawn and the pose matrix. */
    class Draw(val model: PolyMeshModel, val pass: String, val texture: ResourceLocation?, val bones: List<Bone>, val pose: Matrix4f)

    val boneMap: Map<String, Bone> = bones.associateBy { it.name }
    val bindPose: List<Bone> = bones.map { it.copy() }
    var closed = false
        private set

    /** Puts every bone back to that pose. */
    fun applyPose(pose: List<Bone>) = pose.forEach { saved ->
        boneMap.getValue(saved.name).apply { x = saved.x; y = saved.y; z = saved.z; rotation.set(saved.rotation); visible = saved.visible }
    }

    fun close() {
        closed = true
    }

    fun renderWithTranslucentSplit(poseStack: PoseStack, buffer: MultiBufferSource, texture: ResourceLocation, packedLight: Int) =
        record("split", texture, poseStack)

    fun renderTranslucentOnly(poseStack: PoseStack, buffer: MultiBufferSource, texture: ResourceLocation, packedLight: Int) =
        record("translucent", texture, poseStack)

    /** Draws the cut-out parts into the open VBO session, with its texture. */
    fun drawCutoutVbo(poseStack: PoseStack, packedLight: Int) = record("cutout_vbo", VboDrawSession.current?.texture, poseStack)

    private fun record(pass: String, texture: ResourceLocation?, poseStack: PoseStack) {
        draws += Draw(this, pass, texture, boneMap.values.map { it.copy() }, Matrix4f(poseStack.pose()))
    }

    companion object {
        /** Set by the host while it draws into the GUI. */
        var guiRendering = false

        /** Every draw call so far, in order. */
        val draws = mutableListOf<Draw>()

        @JvmStatic
        fun isGuiRendering() = guiRendering
    }
}
