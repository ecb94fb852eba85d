// Stand-in for net.minecraft.server.players.PlayerList: the players on the server (added in place of a client joining) and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** [host] a survival player joins the overworld at pos. */
    public ServerPlayer addNewPlayer(String name, Vec3 pos) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        players.add(player);
        server.overworld().addFreshEntity(player);
        return player;
    }
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    @Nullable public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
    public List<ServerPlayer> getPlayers() { return players; }

    /**
     * Operators are kept only in memory, not saved to ops.json as the game does, and every
     * operator gets permission level 4.
     */
    public void op(ServerPlayer player) { ops.add(player.getUUID()); }
    public boolean isOp(UUID id) { return ops.contains(id); }
}
