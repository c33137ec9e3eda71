// Stand-in for Minecraft 1.20.1: chat text, literal or translatable (assets/*/lang/en_us.json on the classpath).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

/**
 * A record here, without the styles and siblings of Minecraft's Component interface.
 */
public record Component(String text, boolean translate) {
    static Map<String, String> lang;

    public static Component m_237113_(String s) { return new Component(s, false); }
    public static Component m_237115_(String key) { return new Component(key, true); }
    /**
     * Keys translate through every classpath assets en_us.json, not Minecraft's active Language.
     */
    public String getString() { return translate ? lang().getOrDefault(text, text) : text; }
    public String toString() { return getString(); }

    @SuppressWarnings("unchecked")
    static synchronized Map<String, String> lang() {
        if (lang == null) try {
            lang = new HashMap<>();
            for (URL u : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                URI uri = u.toURI();
                if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { }
                try (Stream<Path> s = Files.list(Path.of(uri))) {
                    for (Path p : (Iterable<Path>) s.map(d -> d.resolve("lang").resolve("en_us.json"))::iterator)
                        if (Files.exists(p)) try (Reader r = Files.newBufferedReader(p)) { lang.putAll(new Gson().fromJson(r, Map.class)); }
                }
            }
        } catch (Exception e) { throw new IllegalStateException("Cannot read lang files", e); }
        return lang;
    }

    public static class Serializer {
        public static String m_130703_(Component c) {
            JsonObject o = new JsonObject();
            o.addProperty(c.translate ? "translate" : "text", c.text);
            return o.toString();
        }
    }
}
