// Stand-in for net.minecraft.server.level.ServerPlayer: a player on the server with a game mode, advancements, a command source; respawns at spawn after death.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(this);
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        int permission = server.getPlayerList().isOp(getUUID()) ? 4 : 0;
        return new CommandSourceStack(this, position(), serverLevel(), permission, getScoreboardName(), getDisplayName(), server, this);
    }

    @Override
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        Component message = source.getLocalizedDeathMessage(this);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(message);
        super.die(source);
    }

    /** Players are not removed when they die: after the death animation they come back at the world spawn. */
    @Override
    protected void tickDeath() {
        // The game waits for the client to ask for a respawn and then replaces the player with a
        // new object. Here the same object is revived after 20 ticks at the world spawn, ignoring
        // any bed or respawn anchor.
        if (++deathTime < 20) return;
        deathTime = 0;
        dead = false;
        setHealth(getMaxHealth());
        clearFire();
        removeAllEffects();
        fallDistance = 0.0F;
        setDeltaMovement(0.0, 0.0, 0.0);
        setPose(Pose.STANDING);
        BlockPos spawn = serverLevel().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
    }
}
