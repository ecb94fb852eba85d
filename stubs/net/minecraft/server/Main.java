// Stand-in for the dedicated server's main: loads the mod, runs a server at 20 ticks a second and runs console lines as commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stands in for the dedicated server's launcher without network clients: it can add one named
 * local player instead. While that player is still in the level, console lines run as that player
 * rather than as the console. A stop or /stop line is caught here and never reaches the command
 * dispatcher, where the game would run stop as an ordinary command. The server.properties file and
 * eula are never read.
 */
public final class Main {
    private static final String END = new String("<end of input>");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Paths.get("run");
        String playerName = null;
        boolean op = false, gameTest = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Paths.get(value(args, ++i));
                case "--player" -> playerName = value(args, ++i);
                case "--op" -> op = true;
                case "--gametest" -> gameTest = true;
                default -> usage("unknown option " + args[i]);
            }
        }
        if (op && playerName == null) usage("--op needs --player NAME");
        Files.createDirectories(gameDir);
        ModContainer mod = ModLoader.load(gameDir, false);
        log("Loaded mod " + mod.getModId() + " (config in " + gameDir.resolve("config") + ")");
        if (gameTest) System.exit(runGameTests(gameDir) ? 0 : 1);
        MinecraftForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, e -> logEntity("joined", e.getEntity(), e.getLevel()));
        MinecraftForge.EVENT_BUS.addListener(EntityLeaveLevelEvent.class, e -> logEntity("left", e.getEntity(), e.getLevel()));

        MinecraftServer server = new MinecraftServer(gameDir);
        ServerPlayer player = null;
        if (playerName != null) {
            player = server.getPlayerList().addNewPlayer(playerName, new Vec3(0.5, 0.0, 0.5));
            if (op) server.getPlayerList().op(player);
            log(playerName + " joined the game" + (op ? " as an operator" : ""));
        }
        CommandSource console = message -> log(message.getString());
        CommandSourceStack consoleStack = new CommandSourceStack(console, Vec3.ZERO, server.overworld(), 4, "Server",
                Component.literal("Server"), server, null);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // console closed
            }
            lines.add(END);
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        log("Done! Type a command, or stop to end the server (end of input stops it too).");

        int chatSeen = 0;
        long next = System.nanoTime();
        try {
            loop:
            while (true) {
                for (String line; (line = lines.poll()) != null; ) {
                    if (line == END || line.trim().equals("stop") || line.trim().equals("/stop")) break loop;
                    if (line.isBlank()) continue;
                    boolean asPlayer = player != null && !player.isRemoved();
                    log((asPlayer ? player.getName().getString() : "Server") + " issued server command: /" + line.trim().replaceFirst("^/", ""));
                    server.getCommands().performPrefixedCommand(asPlayer ? player.createCommandSourceStack() : consoleStack, line.trim());
                    chatSeen = printChat(player, chatSeen);
                }
                server.tickServer();
                chatSeen = printChat(player, chatSeen);
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                else if (wait < -2_000_000_000L) next = System.nanoTime(); // far behind: skip instead of catching up
            }
        } catch (RuntimeException | Error e) {
            log("The server crashed at tick " + server.getTickCount() + ":");
            e.printStackTrace(System.out);
            System.exit(1);
        }
        log("Stopping the server");
        server.saveAll();
        log("Saved the world in " + gameDir.resolve("world"));
        server.stop();
    }

    /** Runs every GameTest the loader found, each on a fresh server whose world is never saved; true when all passed. */
    private static boolean runGameTests(Path gameDir) {
        List<GameTestRunner.Result> results = GameTestRunner.runAll(() -> new MinecraftServer(gameDir.resolve("gametest")));
        for (GameTestRunner.Result r : results)
            log(r.name() + (r.passed() ? " passed in " + r.ticks() + " ticks" : " failed: " + r.message()));
        long passed = results.stream().filter(GameTestRunner.Result::passed).count();
        log(passed + " of " + results.size() + " GameTests passed");
        return passed == results.size();
    }

    private static String value(String[] args, int i) {
        if (i >= args.length) usage(args[i - 1] + " needs a value");
        return args[i];
    }

    private static void usage(String problem) {
        System.err.println(problem + "\nusage: Main [--gameDir DIR] [--player NAME [--op]] [--gametest]");
        System.exit(2);
    }

    private static int printChat(ServerPlayer player, int seen) {
        if (player == null) return 0;
        List<Component> chat = player.getReceivedMessages();
        if (chat.size() < seen) seen = 0;
        for (int i = seen; i < chat.size(); i++) log("[" + player.getName().getString() + "'s chat] " + chat.get(i).getString());
        return chat.size();
    }

    private static void logEntity(String what, Entity e, Level level) {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(e.getType());
        log(String.format(Locale.ROOT, "Entity %s %s: %s '%s' at (%.2f, %.2f, %.2f)", what, level.dimension().location(),
                type != null ? type : e.getType(), e.getName().getString(), e.getX(), e.getY(), e.getZ()));
    }

    private static void log(String message) {
        System.out.println("[Server] " + message);
        System.out.flush();
    }
}
