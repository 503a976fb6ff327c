// Stand-in for Minecraft's Level: the world an entity is created in.
package net.minecraft.world.level

open class Level
