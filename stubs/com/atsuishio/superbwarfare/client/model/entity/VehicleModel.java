// Stand-in for SBW's VehicleModel: a vehicle's geo model, which applies each bone's transform.
package com.atsuishio.superbwarfare.client.model.entity;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class VehicleModel<T extends VehicleEntity> {
    /** Set by the host while the turret controller is zooming. */
    public static boolean hideForTurretControllerWhileZooming;

    public boolean getHideForTurretControllerWhileZooming() {
        return hideForTurretControllerWhileZooming;
    }

    /** The transform for that bone, or null to leave it in its model pose. */
    public TransformContext<T> collectTransform(String boneName) {
        return null;
    }

    /** A custom texture for the entity; the stand-in has none. */
    public ResourceLocation getTextureResource(T entity) {
        return null;
    }

    @FunctionalInterface
    public interface TransformContext<T> {
        void transform(GeoBone bone, T vehicle, AnimationState<T> state);
    }
}
