// Stand-in for Minecraft (not the real class): the look and the click/hover actions of a component.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(@Nullable ChatFormatting color, boolean underlined, @Nullable ClickEvent clickEvent,
                    @Nullable HoverEvent hoverEvent, @Nullable ResourceLocation font) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, null, null, null);

    /** withColor */
    public Style m_131140_(ChatFormatting value) {
        return new Style(value, underlined, clickEvent, hoverEvent, font);
    }

    /** withUnderlined */
    public Style m_131162_(Boolean value) {
        // A null argument throws NullPointerException when unboxed here, unlike Minecraft's Style,
        // which keeps null as an unset underline.
        return new Style(color, value, clickEvent, hoverEvent, font);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent value) {
        return new Style(color, underlined, value, hoverEvent, font);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent value) {
        return new Style(color, underlined, clickEvent, value, font);
    }

    /** withFont */
    public Style m_131150_(ResourceLocation value) {
        return new Style(color, underlined, clickEvent, hoverEvent, value);
    }
}
