// Stand-in for net.minecraft.world.damagesource.DamageSources: factory of the damage sources a level hands out.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource(DamageTypes.GENERIC);
    private final DamageSource genericKill = new DamageSource(DamageTypes.GENERIC_KILL);
    private final DamageSource inFire = new DamageSource(DamageTypes.IN_FIRE);
    private final DamageSource onFire = new DamageSource(DamageTypes.ON_FIRE);
    private final DamageSource lava = new DamageSource(DamageTypes.LAVA);
    private final DamageSource fall = new DamageSource(DamageTypes.FALL);
    private final DamageSource drown = new DamageSource(DamageTypes.DROWN);
    private final DamageSource inWall = new DamageSource(DamageTypes.IN_WALL);

    public DamageSources() {}
    /**
     * Ignores the registries, unlike the game's DamageSources, which looks each damage type up in
     * them; the fixed DamageTypes constants are used instead.
     */
    public DamageSources(RegistryAccess registries) {}

    public DamageSource generic() { return generic; }
    public DamageSource genericKill() { return genericKill; }
    public DamageSource inFire() { return inFire; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource fall() { return fall; }
    public DamageSource drown() { return drown; }
    public DamageSource inWall() { return inWall; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return new DamageSource(DamageTypes.THROWN, projectile, owner); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource(DamageTypes.ARROW, arrow, owner); }
    /**
     * Always the plain explosion type, whereas the game picks the player explosion type when both
     * entities are given.
     */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(DamageTypes.EXPLOSION, direct, causing); }
}
