// Stand-ins for Minecraft's EntityRenderer and EntityRendererProvider. Drawing shadows and name
// tags is the host's, so the base render does nothing here.
package net.minecraft.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity

abstract class EntityRenderer<T : Entity>(context: EntityRendererProvider.Context) {
    protected var shadowRadius = 0f

    abstract fun getTextureLocation(entity: T): ResourceLocation

    open fun render(entity: T, entityYaw: Float, partialTick: Float, poseStack: PoseStack, buffer: MultiBufferSource, packedLight: Int) {}
}

fun interface EntityRendererProvider<T : Entity> {
    fun create(context: Context): EntityRenderer<T>

    class Context
}
