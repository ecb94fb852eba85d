// Stand-in for net.minecraft.server.MinecraftServer: holds the overworld, players, world data, advancements and commands; tickServer() runs one game tick; saves and reads back its world.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

/**
 * Mimics the server with a single level and no network. Its level.dat keeps only the game time and
 * day time. Nothing is saved on a timer, unlike the game's periodic autosave, so a world is kept
 * only when saveAll is called.
 */
public class MinecraftServer implements CommandSource, AutoCloseable {
    private final Path worldDir;
    private final WorldData worldData = new WorldData();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands;
    private int tickCount;
    private boolean stopped;

    /** A server on gameDir; when gameDir/world holds a saved world, its times and entities are read back (saved data on first use). */
    public MinecraftServer(Path gameDir) {
        worldDir = gameDir.resolve("world");
        // Only the overworld is created, so getLevel returns null for the nether and the end,
        // which the game always creates.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        playerList = new PlayerList(this);
        commands = new Commands(this);
        Path levelFile = worldDir.resolve("level.dat");
        if (Files.isRegularFile(levelFile)) {
            try {
                CompoundTag time = NbtIo.read(levelFile);
                worldData.overworldData().setGameTime(time.getLong("Time"));
                worldData.overworldData().setDayTime(time.getLong("DayTime"));
                for (ServerLevel level : levels.values()) level.loadEntities();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** [host] Where a level keeps its saved data and entities: gameDir/world/<namespace>/<path>. */
    public Path levelDir(ResourceKey<Level> dimension) {
        return worldDir.resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
    }

    /** Saves the world under gameDir/world: the game and day time in level.dat, then each level's data and entities. */
    public void saveAll() {
        CompoundTag time = new CompoundTag();
        time.putLong("Time", worldData.overworldData().getGameTime());
        time.putLong("DayTime", worldData.overworldData().getDayTime());
        try {
            NbtIo.write(time, worldDir.resolve("level.dat"));
            for (ServerLevel level : levels.values()) level.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public WorldData getWorldData() { return worldData; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    /** The console's command source (permission 4); its feedback is printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }
    @Override public void sendSystemMessage(Component message) { System.out.println("[Server] " + message.getString()); }

    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            level.getLevelData().setGameTime(level.getLevelData().getGameTime() + 1);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Unloads the levels (LevelEvent.Unload for each); later calls do nothing. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (ServerLevel level : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }
    @Override public void close() { stop(); }

    /** [host] every data/<ns>/<folder>/**.json on the classpath, by id ns:path (without .json). */
    public static Map<ResourceLocation, JsonElement> readDataJson(String folder) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry e = en.nextElement();
                        ResourceLocation id = dataId(e.getName(), folder);
                        if (id != null && !e.isDirectory()) try (InputStream in = jar.getInputStream(e)) { out.putIfAbsent(id, parse(in)); }
                    }
                } else if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            ResourceLocation id = dataId(root.relativize(f).toString().replace('\\', '/'), folder);
                            if (id != null && Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { out.putIfAbsent(id, parse(in)); }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    @Nullable private static ResourceLocation dataId(String name, String folder) {
        if (!name.startsWith("data/") || !name.endsWith(".json")) return null;
        String rest = name.substring(5);
        int slash = rest.indexOf('/');
        if (slash < 0 || !rest.startsWith(folder + "/", slash + 1)) return null;
        return ResourceLocation.fromNamespaceAndPath(rest.substring(0, slash), rest.substring(slash + folder.length() + 2, rest.length() - 5));
    }

    private static JsonElement parse(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r); }
    }
}
