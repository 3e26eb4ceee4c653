// Stand-in for Minecraft's ResourceLocation (Minecraft 1.21.1), which can't be had here: a namespaced id, validated and ordered as in the game.
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        // Throws IllegalArgumentException, where the game throws its ResourceLocationException.
        if (id == null) throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static ResourceLocation parse(String location) {
        ResourceLocation id = tryParse(location);
        if (id == null) throw new IllegalArgumentException("Invalid location: " + location);
        return id;
    }

    public static ResourceLocation tryParse(String location) {
        int colon = location.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", location) : tryBuild(colon == 0 ? "minecraft" : location.substring(0, colon), location.substring(colon + 1));
    }

    private static ResourceLocation tryBuild(String namespace, String path) {
        return namespace.chars().allMatch(c -> valid(c) && c != '/') && path.chars().allMatch(ResourceLocation::valid) && !namespace.isEmpty()
                ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(int c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == '/';
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public int compareTo(ResourceLocation other) {
        int result = path.compareTo(other.path);
        return result != 0 ? result : namespace.compareTo(other.namespace);
    }
}
