// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util

object Mth {
    val DEG_TO_RAD = (Math.PI / 180.0).toFloat()

    fun lerp(delta: Float, start: Float, end: Float) = start + delta * (end - start)

    fun clamp(value: Float, min: Float, max: Float) = if (value < min) min else minOf(value, max)
}
