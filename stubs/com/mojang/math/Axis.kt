// Stand-in for Minecraft's com.mojang.math.Axis: rotations about the positive axes as JOML quaternions.
package com.mojang.math

import net.minecraft.util.Mth
import org.joml.Quaternionf

fun interface Axis {
    fun rotation(radians: Float): Quaternionf

    fun rotationDegrees(degrees: Float) = rotation(degrees * Mth.DEG_TO_RAD)

    companion object {
        val XP = Axis { Quaternionf().rotationX(it) }
        val YP = Axis { Quaternionf().rotationY(it) }
        val ZP = Axis { Quaternionf().rotationZ(it) }
    }
}
