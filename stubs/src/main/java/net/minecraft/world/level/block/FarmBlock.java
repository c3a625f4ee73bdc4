// Stand-in for Minecraft (not the real class): farmland, the ground crops grow on.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
    public FarmBlock(Properties properties) {
        super(properties);
    }
}
