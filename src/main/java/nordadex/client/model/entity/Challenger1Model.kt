/*
 * Renders a Challenger1Entity by giving the vehicle model base per-bone callbacks.
 * collectTransform returns a callback taking the bone, vehicle and render state for each known
 * bone name, and null for any other name. Every callback here only sets visibility: the root hides
 * in one zoomed weapon state, and each missile or bomb bone hides as its ammo runs out.
 */
package nordadex.client.model.entity

import com.atsuishio.superbwarfare.client.model.entity.VehicleModel
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import nordadex.entity.vehicle.Challenger1Entity

class Challenger1Model : VehicleModel<Challenger1Entity>() {

    /**
     * Slots count in reverse: with 2 missiles left, missile1 (needs 4) and missile2 (needs 3) hide
     * while missile3 and missile4 show.
     */
    override fun collectTransform(boneName: String): TransformContext<Challenger1Entity>? = when (boneName) {
        "root" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideRoot(vehicle)
        }

        "missile1" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 4)
        }

        "missile2" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 3)
        }

        "missile3" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 2)
        }

        "missile4" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 1)
        }

        "bomb1" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 3)
        }

        "bomb2" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 2)
        }

        "bomb3" -> TransformContext<Challenger1Entity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 1)
        }

        else -> null
    }

    /**
     * True only when the base's zoom-hiding flag is set and getWeaponIndex(0) returns 2.
     */
    fun shouldHideRoot(vehicle: Challenger1Entity): Boolean =
        this.getHideForTurretControllerWhileZooming() && vehicle.getWeaponIndex(0) == 2

    // A munition bone is hidden once the remaining ammo drops below its slot count
    fun shouldHideMissile(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Missile")?.ammo?.get()?.let { it < ammo } == true

    /**
     * Null gun data or ammo yields false, which keeps the bone visible.
     */
    fun shouldHideBomb(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Bomb")?.ammo?.get()?.let { it < ammo } == true

}
