// Stand-in for Minecraft's Entity: its type and the rotations the renderers read.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    public float yRotO, xRotO;
    private float yRot, xRot;
    private final EntityType<?> type;

    /**
     * Ignores the level, unlike Minecraft's Entity, which keeps it.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }
}
