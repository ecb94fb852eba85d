// Stand-in for the host's LookControl: turns the mob's head (yaw) and pitch toward a looked-at point for a couple of ticks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 v) { setLookAt(v.x, v.y, v.z); }
    public void setLookAt(Entity e, float yMaxRotSpeed, float xMaxRotAngle) { setLookAt(e.getX(), e.getEyeY(), e.getZ(), yMaxRotSpeed, xMaxRotAngle); }
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, mob.getHeadRotSpeed(), mob.getMaxHeadXRot()); }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            double h = Math.sqrt(dx * dx + dz * dz);
            // Leaves head yaw unclamped, where Minecraft also keeps it within the mob's maximum
            // head turn from its body while it walks a path.
            if (h > 1.0E-5) mob.setYHeadRot(Mth.approachDegrees(mob.getYHeadRot(), (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F, yMaxRotSpeed));
            if (h > 1.0E-5 || Math.abs(dy) > 1.0E-5) mob.setXRot(Mth.approachDegrees(mob.getXRot(), (float) -(Mth.atan2(dy, h) * Mth.RAD_TO_DEG), xMaxRotAngle));
        } else {
            mob.setXRot(0.0F);
            mob.setYHeadRot(Mth.approachDegrees(mob.getYHeadRot(), mob.yBodyRot, 10.0F));
        }
    }
}
