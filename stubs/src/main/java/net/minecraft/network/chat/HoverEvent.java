// Stand-in for Minecraft (not the real class): what hovering a chat text shows.
package net.minecraft.network.chat;

public final class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> action() {
        return action;
    }

    public Object value() {
        return value;
    }

    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();

        private Action() {
        }
    }
}
