package nordadex.entity.vehicle

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level

class Leopard2Entity(type: EntityType<Leopard2Entity>, world: Level) : VehicleEntity(type, world) {
    /**
     * The gun's pitch range in degrees, elevation positive: the renderer clamps -turretXRot into it.
     */
    val turretMinPitch = -9f
    val turretMaxPitch = 20f
}
