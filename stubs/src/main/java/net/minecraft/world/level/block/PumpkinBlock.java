// Stand-in for Minecraft (not the real class): a pumpkin.
package net.minecraft.world.level.block;

public class PumpkinBlock extends Block {
    public PumpkinBlock(Properties properties) {
        super(properties);
    }
}
