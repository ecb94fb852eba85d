// Stand-in for net.minecraft.world.effect.MobEffects: the vanilla effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Uses unregistered direct holders, unlike the game's registered effect holders.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = Holder.direct(new MobEffect("speed", Attributes.MOVEMENT_SPEED, 0.2, true));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness", Attributes.MOVEMENT_SPEED, -0.15, true));
    public static final Holder<MobEffect> DAMAGE_BOOST = Holder.direct(new MobEffect("strength", Attributes.ATTACK_DAMAGE, 3.0, false));

    private MobEffects() {}
}
