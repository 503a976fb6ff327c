// Stand-in for Minecraft's PoseStack: a stack of JOML pose matrices.
package com.mojang.blaze3d.vertex

import org.joml.Matrix4f
import org.joml.Quaternionf

class PoseStack {
    private val stack = ArrayDeque(listOf(Matrix4f()))

    /** The current pose matrix. */
    fun pose(): Matrix4f = stack.last()

    fun pushPose() = stack.addLast(Matrix4f(stack.last()))

    fun popPose() {
        stack.removeLast()
    }

    fun translate(x: Double, y: Double, z: Double) {
        stack.last().translate(x.toFloat(), y.toFloat(), z.toFloat())
    }

    fun mulPose(rotation: Quaternionf) {
        stack.last().rotate(rotation)
    }
}
