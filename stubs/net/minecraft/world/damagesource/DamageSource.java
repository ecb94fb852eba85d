// Stand-in for net.minecraft.world.damagesource.DamageSource: a damage type with the direct and the causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(DamageType t) { return type == t; }

    /** Plain English death line (the host has no vanilla language file). */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String who = victim.getDisplayName().getString();
        // Without a causing entity this falls back to the victim's kill credit, whereas the game's
        // message names the direct entity in that case, so an ownerless projectile reads
        // differently.
        Entity killer = causingEntity != null ? causingEntity : victim.getKillCredit();
        String how = switch (type.msgId()) {
            case "fall" -> "fell from a high place";
            case "drown" -> "drowned";
            case "inFire", "onFire" -> "burned to death";
            case "lava" -> "tried to swim in lava";
            case "explosion" -> "blew up";
            case "inWall" -> "suffocated in a wall";
            case "thrown", "arrow" -> "was shot";
            case "mob", "player" -> "was slain";
            default -> "died";
        };
        return Component.literal(who + " " + how + (killer != null && killer != victim ? " by " + killer.getDisplayName().getString() : ""));
    }

    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
