// Stand-in for Minecraft (not the real class): what clicking a chat text does.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { RUN_COMMAND }
}
