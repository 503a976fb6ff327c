// Stand-in for Minecraft's Component: translatable text, kept as its key.
package net.minecraft.network.chat

class Component private constructor(val key: String) {
    override fun toString() = "translatable{$key}"

    companion object {
        fun translatable(key: String) = Component(key)
    }
}
