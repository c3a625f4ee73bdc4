// Stand-in for Minecraft (not the real class): a melon.
package net.minecraft.world.level.block;

public class MelonBlock extends Block {
    public MelonBlock(Properties properties) {
        super(properties);
    }
}
