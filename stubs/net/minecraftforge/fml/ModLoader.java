// Stand-in for FML's mod loading: finds the mod named by META-INF/mods.toml, constructs it and runs Forge's loading events, once per JVM.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<byte[]> MARKERS = List.of("net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.US_ASCII),
            "net/minecraftforge/gametest/GameTestHolder".getBytes(StandardCharsets.US_ASCII));
    private static final List<String> SKIP = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "org/junit/",
            "META-INF/", "module-info", "javax/", "org/joml/", "com/google/", "com/electronwill/");
    private static ModContainer loaded;
    private static RuntimeException failure;
    private static boolean clientLoaded;
    private static final List<Class<?>> clientSubscribers = new ArrayList<>();
    private static final List<Class<?>> gameTestHolders = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads the mod the first time; later calls return the same container (a client load after a server load adds the client steps). */
    public static synchronized ModContainer load(Path gameDir, boolean client) {
        if (failure != null) throw new IllegalStateException("Mod loading failed earlier", failure);
        try {
            if (loaded == null) {
                if (client) FMLEnvironment.dist = Dist.CLIENT;
                loaded = loadMod(gameDir);
            }
            if (client && !clientLoaded) loadClient(loaded);
        } catch (RuntimeException e) {
            failure = e;
            throw e;
        }
        return loaded;
    }

    /** The loaded mod's @GameTestHolder classes, found in the same scan as its @Mod and subscriber classes. */
    public static synchronized List<Class<?>> gameTestHolders() {
        return List.copyOf(gameTestHolders);
    }

    private static ModContainer loadMod(Path gameDir) {
        ClassLoader cl = ModLoader.class.getClassLoader();
        String modId = readModId(cl);
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scan(cl)) {
            Class<?> c;
            try {
                c = Class.forName(name, false, cl);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod(\"" + modId + "\") classes: " + modClass.getName() + " and " + name);
                modClass = c;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(c);
            GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
            if (holder != null && holder.value().equals(modId)) gameTestHolders.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") found on the classpath");

        ModContainer container = new ModContainer(modId);
        construct(modClass, container);
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) subscribe(c, sub, container);
            else if (Arrays.asList(sub.value()).contains(Dist.CLIENT)) clientSubscribers.add(c);
        }
        IEventBus bus = container.getEventBus();
        // Only these four registries get a RegisterEvent, in this fixed order; Forge posts one for
        // every registry.
        for (IForgeRegistry<?> registry : List.<IForgeRegistry<?>>of(ForgeRegistries.SOUND_EVENTS, ForgeRegistries.BLOCKS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS)) {
            registry.getKeys(); // vanilla entries first
            bus.post(new RegisterEvent(registry));
        }
        bus.post(new EntityAttributeCreationEvent());
        bus.post(new SpawnPlacementRegisterEvent());
        // Common setup is the only FML lifecycle event posted after registration here;
        // InterModEnqueueEvent, InterModProcessEvent and FMLLoadCompleteEvent never fire.
        bus.post(new FMLCommonSetupEvent());
        container.loadConfigs(gameDir);
        return container;
    }

    private static void loadClient(ModContainer container) {
        clientLoaded = true;
        FMLEnvironment.dist = Dist.CLIENT;
        for (Class<?> c : clientSubscribers) subscribe(c, c.getAnnotation(Mod.EventBusSubscriber.class), container);
        clientSubscribers.clear();
        container.getEventBus().post(new FMLClientSetupEvent());
        // Client loading posts only client setup and renderer registration; other client
        // registration events that Forge fires, such as
        // EntityRenderersEvent.RegisterLayerDefinitions, are not posted.
        container.getEventBus().post(new EntityRenderersEvent.RegisterRenderers());
    }

    private static void subscribe(Class<?> c, Mod.EventBusSubscriber sub, ModContainer container) {
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(c);
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(container);
        FMLJavaModLoadingContext.setCurrent(context);
        try {
            Constructor<?> ctor;
            Object[] args;
            try {
                ctor = modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class);
                args = new Object[] {context};
            } catch (NoSuchMethodException e) {
                ctor = modClass.getDeclaredConstructor();
                args = new Object[0];
            }
            ctor.setAccessible(true);
            container.setModInstance(ctor.newInstance(args));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed in its constructor", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        } finally {
            FMLJavaModLoadingContext.setCurrent(null);
        }
    }

    private static String readModId(ClassLoader cl) {
        URL url = cl.getResource("META-INF/mods.toml");
        if (url == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        CommentedConfig toml = new TomlParser().parse(url);
        List<? extends UnmodifiableConfig> mods = toml.get("mods");
        // Only the first [[mods]] entry is read, so this loader only ever loads one mod, whereas
        // FML loads every mod that the mods.toml files on its path declare.
        String id = mods == null || mods.isEmpty() ? null : mods.get(0).get("modId");
        if (id == null) throw new IllegalStateException(url + " declares no [[mods]] modId");
        return id;
    }

    /** Names of classes that mention @Mod or @GameTestHolder: directories fully, jars only when they hold META-INF/mods.toml. */
    private static Set<String> scan(ClassLoader cl) {
        Set<String> found = new TreeSet<>();
        for (Path root : roots(cl)) {
            try {
                if (Files.isDirectory(root)) {
                    Files.walkFileTree(root, new SimpleFileVisitor<>() {
                        @Override
                        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                            String rel = root.relativize(dir).toString().replace(File.separatorChar, '/') + "/";
                            return skipped(rel) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
                        }

                        @Override
                        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                            String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                            if (rel.endsWith(".class") && !skipped(rel) && mentionsMod(Files.readAllBytes(file))) found.add(className(rel));
                            return FileVisitResult.CONTINUE;
                        }
                    });
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        if (jar.getEntry("META-INF/mods.toml") == null) continue;
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (!e.getName().endsWith(".class") || skipped(e.getName())) continue;
                            try (InputStream in = jar.getInputStream(e)) {
                                if (mentionsMod(in.readAllBytes())) found.add(className(e.getName()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root, e);
            }
        }
        return found;
    }

    private static boolean skipped(String rel) {
        for (String s : SKIP) if (rel.startsWith(s)) return true;
        return false;
    }

    private static String className(String rel) {
        return rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
    }

    private static boolean mentionsMod(byte[] b) {
        for (byte[] marker : MARKERS) {
            outer:
            for (int i = 0; i <= b.length - marker.length; i++) {
                for (int j = 0; j < marker.length; j++) if (b[i + j] != marker[j]) continue outer;
                return true;
            }
        }
        return false;
    }

    /** java.class.path entries (plus a launcher jar's manifest Class-Path) and the roots holding a mods.toml. */
    private static Set<Path> roots(ClassLoader cl) {
        Set<Path> out = new LinkedHashSet<>();
        for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!e.isEmpty()) addRoot(out, Paths.get(e).toAbsolutePath().normalize(), true);
        }
        try {
            for (URL u : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                String s = u.toString();
                if (s.startsWith("jar:file:")) out.add(Paths.get(URI.create(s.substring(4, s.indexOf("!/")))));
                else if (s.startsWith("file:")) out.add(Paths.get(u.toURI()).getParent().getParent());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list mods.toml resources", e);
        }
        return out;
    }

    private static void addRoot(Set<Path> out, Path p, boolean followManifest) {
        if (!out.add(p) || !followManifest || !Files.isRegularFile(p)) return;
        try (JarFile jar = new JarFile(p.toFile())) {
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String s : cp.trim().split("\\s+")) {
                try {
                    addRoot(out, Paths.get(p.toUri().resolve(s)).normalize(), false);
                } catch (RuntimeException ignored) {
                    // not a file entry
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }
}
