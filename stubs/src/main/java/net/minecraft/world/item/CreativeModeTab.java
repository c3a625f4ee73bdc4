// Stand-in for Minecraft (not the real class): a creative tab; only its key is used (BuildCreativeModeTabContentsEvent collects the items).
package net.minecraft.world.item;

public class CreativeModeTab {
}
