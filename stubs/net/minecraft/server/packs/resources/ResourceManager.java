// Stand-in for Minecraft's ResourceManager (Minecraft 1.21.1), which can't be had here: finds <root>/<namespace>/<path> files in every classpath folder and jar.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

/**
 * A final utility class here; the game's ResourceManager is an interface over loaded packs, with
 * methods such as getResource and listResources.
 */
public final class ResourceManager {
    /** Every resource named root/<namespace>/suffix, or under root/<namespace>/suffix/ when suffix ends with '/'. */
    public static List<URL> find(String root, String suffix) {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File[] namespaces = new File(file, root).listFiles(File::isDirectory);
                for (File ns : namespaces == null ? new File[0] : namespaces) walk(new File(ns, suffix), root + "/" + ns.getName() + "/" + suffix, names);
            } else if (file.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    jar.stream().map(e -> e.getName()).filter(n -> matches(n, root, suffix)).forEach(names::add);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        List<URL> urls = new ArrayList<>();
        for (String name : names.stream().distinct().sorted().toList()) {
            try {
                urls.addAll(Collections.list(ResourceManager.class.getClassLoader().getResources(name)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return urls.stream().distinct().toList();
    }

    private static void walk(File file, String name, List<String> names) {
        if (file.isFile()) names.add(name);
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) walk(child, name.endsWith("/") ? name + child.getName() : name + "/" + child.getName(), names);
    }

    private static boolean matches(String name, String root, String suffix) {
        String[] parts = name.split("/", 3);
        return parts.length == 3 && parts[0].equals(root) && !name.endsWith("/")
                && (suffix.endsWith("/") ? parts[2].startsWith(suffix) : parts[2].equals(suffix));
    }

    private ResourceManager() {
    }
}
