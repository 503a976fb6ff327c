/*
 * Gives the MiG-21 entity type its own VehicleEntity class, adding nothing to VehicleEntity's
 * state.
 */
package nordadex.entity.vehicle

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level

class MIG21Entity(type: EntityType<MIG21Entity>, world: Level) : VehicleEntity(type, world)
