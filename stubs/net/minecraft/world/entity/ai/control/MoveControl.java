// Stand-in for the host's MoveControl: turns the mob toward a wanted position and drives LivingEntity's movement inputs (speed, zza, jump).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected float strafeForwards, strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }


    /** Move toward x,y,z this tick (navigation calls it every tick while following a path). */
    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void strafe(float forwards, float right) {
        operation = Operation.STRAFE;
        strafeForwards = forwards;
        strafeRight = right;
        speedModifier = 0.25;
    }

    public void tick() {
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        switch (operation) {
            // Has no walkable-floor check, which Minecraft uses to turn a strafe toward a drop
            // into plain forward movement.
            case STRAFE -> {
                float len = Mth.sqrt(strafeForwards * strafeForwards + strafeRight * strafeRight);
                float k = len > 1.0F ? 1.0F / len : 1.0F;
                mob.setSpeed(speed);
                mob.setZza(strafeForwards * k * speed);
                mob.setXxa(strafeRight * k * speed);
                operation = Operation.WAIT;
            }
            case MOVE_TO -> {
                operation = Operation.WAIT;
                double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
                double h2 = dx * dx + dz * dz;
                if (h2 + dy * dy < 2.5E-7) {
                    mob.setZza(0.0F);
                    return;
                }
                if (h2 > 1.0E-6) {
                    float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
                    mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, 90.0F));
                }
                mob.setSpeed(speed);
                mob.setZza(h2 > 1.0E-6 ? speed : 0.0F);
                // Jumps on height alone; Minecraft also jumps at a block whose collision top is
                // above the mob's feet, doors and fences aside.
                if (dy > mob.maxUpStep() && h2 < Math.max(1.0F, mob.getBbWidth())) { // a step too high to walk: jump
                    mob.getJumpControl().jump();
                    operation = Operation.JUMPING;
                }
            }
            case JUMPING -> {
                mob.setSpeed(speed);
                mob.setZza(speed);
                if (mob.onGround()) operation = Operation.WAIT;
            }
            case WAIT -> mob.setZza(0.0F);
        }
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
