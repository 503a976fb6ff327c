// Stand-in for sbwoptimized's VboDrawSession: at most one session is open, for the render type
// it began with.
package com.velleagle.sbwoptimized.render

import net.minecraft.client.renderer.RenderType

object VboDrawSession {
    /** The open session's render type; null while none is open. */
    var current: RenderType? = null
        private set

    @JvmStatic
    fun begin(renderType: RenderType): Boolean {
        if (current != null) return false
        current = renderType
        return true
    }

    @JvmStatic
    fun end() {
        current = null
    }
}
