package nordadex.client.model.entity

import com.atsuishio.superbwarfare.client.model.entity.VehicleModel
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import nordadex.entity.vehicle.MIG21Entity

/**
 * Its renderer reads only the visibility rules; it has no bone transforms.
 */
class MIG21Model : VehicleModel<MIG21Entity>() {

    /**
     * Root is hidden only while the zoom-hiding flag is set and weapon slot 0 is at index 2.
     */
    fun shouldHideRoot(vehicle: MIG21Entity): Boolean =
        this.getHideForTurretControllerWhileZooming() && vehicle.getWeaponIndex(0) == 2

    // A munition bone is hidden once the remaining ammo drops below its slot count
    fun shouldHideMissile(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Missile")?.ammo?.get()?.let { it < ammo } == true

    fun shouldHideBomb(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Bomb")?.ammo?.get()?.let { it < ammo } == true

}
