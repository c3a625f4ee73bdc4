// Stand-in for Minecraft (not the real class): a namespaced id "ns:path"; the namespace defaults to minecraft.
package net.minecraft.resources;

import javax.annotation.Nullable;

/**
 * Parses and checks namespaced ids as Minecraft does: an absent or empty namespace becomes
 * minecraft, only the path may hold slashes, and ids order by path, then namespace. A bad id
 * throws IllegalArgumentException here, where Minecraft throws ResourceLocationException.
 */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? namespaceOf(id) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    private static String namespaceOf(String id) {
        String ns = id.substring(0, id.indexOf(':'));
        return ns.isEmpty() ? "minecraft" : ns;
    }

    private static boolean valid(String part, boolean path) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/'))
                return false;
        }
        return true;
    }

    /** tryParse: null when the text is not a valid id. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135815_() {
        return path;
    }

    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
