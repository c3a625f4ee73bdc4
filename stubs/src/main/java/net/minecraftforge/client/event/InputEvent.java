// Stand-in for Forge (not the real class): raw input posted on the game bus before the game handles it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final int button, action;

        protected MouseButton(int button, int action) {
            this.button = button; this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        /** Before the game handles the button; cancelling stops that handling. */
        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action) { super(button, action); }
        }
    }
}
