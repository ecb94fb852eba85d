// Stand-in for net.minecraft.locale.Language: en_us translations read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public abstract class Language {
    private static volatile Language instance;

    /**
     * Loaded once, on first use, and never swapped here; the game replaces the instance through
     * inject when the selected language changes.
     */
    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
            }
        }
        return instance;
    }

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);
    public String getOrDefault(String key) { return getOrDefault(key, key); }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        // the host's own few GUI strings; lang files on the classpath override them
        map.put("gui.done", "Done");
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Language.class.getClassLoader();
            for (String root : new String[]{"assets", "assets/"}) {
                Enumeration<URL> urls = cl.getResources(root);
                while (urls.hasMoreElements()) readRoot(urls.nextElement(), map);
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read language files", e);
        }
        Map<String, String> table = Map.copyOf(map);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return table.containsKey(key); }
        };
    }

    private static void readRoot(URL url, Map<String, String> out) throws IOException {
        if (url.getProtocol().equals("file")) {
            Path assets;
            try { assets = Paths.get(url.toURI()); } catch (Exception e) { return; }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path lang = ns.resolve("lang/en_us.json");
                    if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in, out); }
                }
            }
        } else if (url.getProtocol().equals("jar")) {
            String spec = url.getPath();
            String file = spec.substring(0, spec.indexOf("!/"));
            try (JarFile jar = new JarFile(Paths.get(new URL(file).toURI()).toFile())) {
                for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                    if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                        try (InputStream in = jar.getInputStream(e)) { read(in, out); }
                }
            } catch (Exception e) {
                if (e instanceof IOException io) throw io;
            }
        }
    }

    private static void read(InputStream in, Map<String, String> out) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Values are kept exactly as written; the game's loader also rewrites %d and %f style
            // specifiers to %s.
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                out.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
