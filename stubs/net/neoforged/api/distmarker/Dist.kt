// Stand-in for NeoForge's Dist: the side a class is loaded on.
package net.neoforged.api.distmarker

enum class Dist { CLIENT, DEDICATED_SERVER }
