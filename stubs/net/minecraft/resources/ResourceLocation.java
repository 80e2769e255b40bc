// Stand-in for Minecraft 1.20.1's ResourceLocation (not the real class).
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    /**
     * Unlike Minecraft's, this constructor checks neither part.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** "ns:path", or "minecraft:path" when there is no colon. */
    public ResourceLocation(String id) {
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')),
                id.substring(id.indexOf(':') + 1));
        // Lets a colon through in the path, which Minecraft rejects.
        if (path.isEmpty() || !path.matches("[a-z0-9/._:-]+") || !namespace.matches("[a-z0-9_.-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + id);
        }
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
