// Stand-in for SBW's VehicleEntity: the state that SBW's vehicle code keeps and the renderers read,
// set here by the host.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    public float roll, prevRoll;
    public float turretYRot, turretYRotO, turretXRot, turretXRotO;
    public float leftTrack, leftTrackO, rightTrack, rightTrackO;
    public double recoilShake, recoilShakeO;
    public float flap1LRot, flap1LRotO, flap1RRot, flap1RRotO, flap1L2Rot, flap1L2RotO, flap1R2Rot, flap1R2RotO;
    public float flap2LRot, flap2LRotO, flap2RRot, flap2RRotO, flap3Rot, flap3RotO;
    public float gearRot, propellerRot, propellerRotO;
    /** Each gun's data by its name. */
    public final Map<String, GunData> guns = new HashMap<>();
    /** The weapon index of each seat. */
    public final int[] weaponIndices = new int[4];

    public VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** That gun's data, or null when the vehicle has no such gun. */
    public GunData getGunData(String name) {
        return guns.get(name);
    }

    public int getWeaponIndex(int seat) {
        return weaponIndices[seat];
    }

    public static class GunData {
        public final AtomicInteger ammo;

        public GunData(int ammo) {
            this.ammo = new AtomicInteger(ammo);
        }
    }
}
