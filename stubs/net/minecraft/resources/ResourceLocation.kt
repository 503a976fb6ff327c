// Stand-in for Minecraft's ResourceLocation and ResourceKey: namespaced ids, equal by value.
package net.minecraft.resources

data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        @JvmStatic
        fun fromNamespaceAndPath(namespace: String, path: String) = ResourceLocation(namespace, path)
    }
}

/** The key of a registry whose entries are of type T. */
data class ResourceKey<T>(val location: ResourceLocation)
