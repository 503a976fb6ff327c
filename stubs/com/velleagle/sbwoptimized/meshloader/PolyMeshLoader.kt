// Stand-in for sbwoptimized's PolyMeshLoader: builds a PolyMeshModel from the bones (name, pivot)
// of a geo JSON on the class path.
package com.velleagle.sbwoptimized.meshloader

import com.google.gson.JsonParser
import net.minecraft.resources.ResourceLocation

object PolyMeshLoader {
    /** The model at assets/<namespace>/<path>, or null when there is no such file. */
    @JvmStatic
    fun loadModel(id: ResourceLocation): PolyMeshModel? {
        val stream = PolyMeshLoader::class.java.classLoader.getResourceAsStream("assets/${id.namespace}/${id.path}") ?: return null
        val geometry = stream.reader().use { JsonParser.parseReader(it) }.asJsonObject.getAsJsonArray("minecraft:geometry")
        val bones = geometry[0].asJsonObject.getAsJsonArray("bones").map { it.asJsonObject }.map { bone ->
            val pivot = bone.getAsJsonArray("pivot")
            PolyMeshModel.Bone(bone["name"].asString, pivot[0].asFloat, pivot[1].asFloat, pivot[2].asFloat)
        }
        return PolyMeshModel(bones)
    }
}
