// Stand-ins for Minecraft's RenderType and MultiBufferSource: a render type names its pass and
// texture; the buffer source is only handed through, since drawing is the host's.
package net.minecraft.client.renderer

import net.minecraft.resources.ResourceLocation

data class RenderType(val name: String, val texture: ResourceLocation) {
    companion object {
        fun entityCutoutNoCull(texture: ResourceLocation) = RenderType("entity_cutout_no_cull", texture)
    }
}

interface MultiBufferSource
