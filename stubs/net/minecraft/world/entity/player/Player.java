// Stand-in for net.minecraft.world.entity.player.Player: a named living entity without AI that records the chat it receives.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final List<Component> receivedMessages = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public String getScoreboardName() { return name; }
    @Override public Component getName() { return Component.literal(name); }
    /**
     * This is fixed at false in this stub, while vanilla asks the player's game mode. So
     * creative-only branches, such as the invulnerability check below, never fire here.
     */
    public boolean isCreative() { return false; }
    @Override public boolean isSpectator() { return false; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || ((isCreative() || isSpectator())
                && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY));
    }

    @Override
    public void setShiftKeyDown(boolean down) {
        super.setShiftKeyDown(down);
        if (!isDeadOrDying()) setPose(down ? Pose.CROUCHING : Pose.STANDING);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        EntityDimensions d = super.getDefaultDimensions(pose);
        return pose == Pose.CROUCHING ? new EntityDimensions(d.width(), 1.5F, 1.27F, false) : d;
    }

    /**
     * This only stores the message for the host to read. A vanilla server player sends it to the
     * client instead.
     */
    @Override public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    /** Host: every chat line this player received, oldest first. */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PLAYER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PLAYER_DEATH; }
}
