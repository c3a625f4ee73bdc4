// Stand-in for Minecraft (not the real class): what hovering a chat text shows; nothing hovers here.
package net.minecraft.network.chat;

public final class HoverEvent {
    public <T> HoverEvent(Action<T> action, T value) {
    }

    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();

        private Action() {
        }
    }
}
