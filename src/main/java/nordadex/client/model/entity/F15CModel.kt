/*
 * Animates the F15CEntity model from the entity's state through per-bone callbacks that
 * collectTransform hands to the vehicle model base. Gear bones take gearRot directly. The flap,
 * wing and weiyi bones, and the qianzhou bones fed by propellerRot, blend each previous value (the
 * ...O fields) toward the current one by the partial tick, so motion stays smooth between ticks.
 * Munition bones hide as ammo is spent, and the root hides in one zoomed weapon state, by the same
 * rules as in Challenger1Model.
 */
package nordadex.client.model.entity

import com.atsuishio.superbwarfare.client.model.entity.VehicleModel
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity
import net.minecraft.util.Mth
import nordadex.entity.vehicle.F15CEntity

class F15CModel : VehicleModel<F15CEntity>() {

    /**
     * Entity angles are in degrees and are converted with DEG_TO_RAD, except on the qianzhou
     * bones, which take propellerRot as is. Factors enlarge some swings: LFlap at 1.5 turns a
     * lerped 10° into 15°, about 0.262 rad. The weiyi bones clamp after lerping, so a blended 30°
     * becomes 20°, and left and right share one value. All three gear bones share gearRot, which
     * is not blended.
     */
    override fun collectTransform(boneName: String): TransformContext<F15CEntity>? = when (boneName) {
        "root" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideRoot(vehicle)
        }

        "gear", "gear2", "gear3" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.rotX = vehicle.gearRot * Mth.DEG_TO_RAD
        }

        "BLFlap" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = 1.0f * Mth.lerp(state.partialTick, vehicle.flap1LRotO, vehicle.flap1LRot) * Mth.DEG_TO_RAD
        }

        "BRFlap" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = 1.0f * Mth.lerp(state.partialTick, vehicle.flap1RRotO, vehicle.flap1RRot) * Mth.DEG_TO_RAD
        }

        "wingLB" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = Mth.lerp(state.partialTick, vehicle.flap2LRotO, vehicle.flap2LRot) * Mth.DEG_TO_RAD
        }

        "wingRB" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = Mth.lerp(state.partialTick, vehicle.flap2RRotO, vehicle.flap2RRot) * Mth.DEG_TO_RAD
        }

        "weiyiL", "weiyiR" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotY = Mth.clamp(Mth.lerp(state.partialTick, vehicle.flap3RotO, vehicle.flap3Rot), -20f, 20f) * Mth.DEG_TO_RAD
        }

        "LFlap" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = 1.5f * Mth.lerp(state.partialTick, vehicle.flap1L2RotO, vehicle.flap1L2Rot) * Mth.DEG_TO_RAD
        }

        "RFlap" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotX = 1.5f * Mth.lerp(state.partialTick, vehicle.flap1R2RotO, vehicle.flap1R2Rot) * Mth.DEG_TO_RAD
        }

        "qianzhou2", "qianzhou" -> TransformContext<F15CEntity> { bone, vehicle, state ->
            bone.rotZ = Mth.lerp(state.partialTick, vehicle.propellerRotO, vehicle.propellerRot)
        }

        "missile1" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 4)
        }

        "missile2" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 3)
        }

        "missile3" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 2)
        }

        "missile4" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideMissile(vehicle, 1)
        }

        "bomb1" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 3)
        }

        "bomb2" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 2)
        }

        "bomb3" -> TransformContext<F15CEntity> { bone, vehicle, _ ->
            bone.isHidden = shouldHideBomb(vehicle, 1)
        }

        else -> null
    }

    /**
     * Same zoom rule as Challenger1Model: hidden only when the base flag is set and
     * getWeaponIndex(0) returns 2.
     */
    fun shouldHideRoot(vehicle: F15CEntity): Boolean =
        this.getHideForTurretControllerWhileZooming() && vehicle.getWeaponIndex(0) == 2

    // A munition bone is hidden once the remaining ammo drops below its slot count
    fun shouldHideMissile(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Missile")?.ammo?.get()?.let { it < ammo } == true

    /**
     * With bomb ammo 1, bomb1 (needs 3) and bomb2 (needs 2) hide and bomb3 stays; missing gun data
     * leaves every bomb visible.
     */
    fun shouldHideBomb(vehicle: VehicleEntity, ammo: Int): Boolean =
        vehicle.getGunData("Bomb")?.ammo?.get()?.let { it < ammo } == true

}
