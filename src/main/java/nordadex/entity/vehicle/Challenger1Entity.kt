package nordadex.entity.vehicle

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level

class Challenger1Entity(type: EntityType<Challenger1Entity>, world: Level) : VehicleEntity(type, world) {
    /**
     * The gun's pitch range in degrees, elevation positive: the renderer clamps -turretXRot into it.
     */
    val turretMinPitch = -10f
    val turretMaxPitch = 20f
}
