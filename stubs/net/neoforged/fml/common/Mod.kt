// Stand-ins for FML's @Mod and @EventBusSubscriber: how the loader finds a mod's class and its
// event subscribers.
package net.neoforged.fml.common

import net.neoforged.api.distmarker.Dist

annotation class Mod(val value: String)

annotation class EventBusSubscriber(
    val modid: String = "",
    val bus: Bus = Bus.GAME,
    val value: Array<Dist> = [Dist.CLIENT, Dist.DEDICATED_SERVER]
) {
    enum class Bus { GAME, MOD }
}
