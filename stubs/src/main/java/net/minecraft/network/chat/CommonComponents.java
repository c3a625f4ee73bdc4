// Stand-in for Minecraft (not the real class): shared button texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    /** GUI_YES */
    public static final Component f_130657_ = Component.m_237113_("Yes");
    /** GUI_NO */
    public static final Component f_130658_ = Component.m_237113_("No");

    private CommonComponents() {
    }
}
