// Stand-in for Minecraft (not the real class): a value with a serialized name (enum property values).
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
