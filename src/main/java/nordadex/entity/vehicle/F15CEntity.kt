/*
 * Gives the F-15C entity type its own VehicleEntity class, adding nothing to VehicleEntity's
 * state.
 */
package nordadex.entity.vehicle

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level

class F15CEntity(type: EntityType<F15CEntity>, world: Level) : VehicleEntity(type, world)
