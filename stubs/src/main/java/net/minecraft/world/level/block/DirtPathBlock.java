// Stand-in for Minecraft (not the real class): a dirt path.
package net.minecraft.world.level.block;

public class DirtPathBlock extends Block {
    public DirtPathBlock(Properties properties) {
        super(properties);
    }
}
