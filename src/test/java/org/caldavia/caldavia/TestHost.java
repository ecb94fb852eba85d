package org.caldavia.caldavia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;

/** Loads the mod once per test JVM through the stand-in host, as a client, and makes servers to run it in. */
public final class TestHost {
    public static final Path GAME_DIR;

    static {
        try {
            // One directory per JVM. Every server and the config file share it.
            GAME_DIR = Files.createTempDirectory("caldavia-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestHost() {
    }

    public static ModContainer mod() {
        // Every helper calls this first, so the mod is loaded before any server or Config
        // snapshot.
        return ModLoader.load(GAME_DIR, true);
    }

    /** A fresh server with the mod loaded; close it (try-with-resources) so its levels unload. */
    public static MinecraftServer server() {
        mod();
        // The server uses the same game dir, so it reads the shared config file.
        return new MinecraftServer(GAME_DIR);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public static ServerPlayer player(MinecraftServer server, String name, double x, double y, double z) {
        return server.getPlayerList().addNewPlayer(name, new Vec3(x, y, z));
    }

    public static void night(ServerLevel level) {
        // 13000 is early night.
        level.setDayTime(13000L);
    }

    /** Puts Config's settings back on close: try (var cfg = TestHost.keepConfig()) {...}. */
    public static Restore keepConfig() {
        mod();
        Map<Field, Object> saved = new HashMap<>();
        try {
            // Only public, non-final fields are saved. The final ones, such as SPEC, are left
            // alone.
            for (Field f : Config.class.getFields()) if (!Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The values are written back on close. Reflection errors are rethrown unchecked.
        return () -> saved.forEach((f, v) -> {
            try {
                f.set(null, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Narrows close() so it throws no checked exception, and try-with-resources needs no catch.
     */
    public interface Restore extends AutoCloseable {
        @Override
        void close();
    }
}
