// Stand-in for Minecraft (not the real class): text colours.
package net.minecraft;

public enum ChatFormatting { DARK_GRAY, GRAY, GOLD, GREEN }
