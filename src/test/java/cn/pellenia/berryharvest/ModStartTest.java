/*
 * Registers blocks under other mods' ids, then starts the game and checks what loading the mod set
 * up. It checks the crop binder item's id and the network channel's message count. It checks which
 * crop handler each block maps to, with a shared unified handler for vanilla crops and none for
 * stone. It also checks that the first load wrote rules.json into the config folder.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.network.NetworkHandler;
import cn.pellenia.berryharvest.rule.UnifiedHarvestHandler;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;

import host.IntegratedGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    enum Fruit implements StringRepresentable {
        NONE, FRUITS;

        /**
         * Returns the lower-case constant name, so the property's values read as none and fruits.
         */
        @Override
        public String m_7912_() {
            return name().toLowerCase();
        }
    }

    /**
     * A leaves block carrying the fruit property. The plain block registered under the same
     * fruitsdelight namespace has no property and must get no handler.
     */
    static final class FruitLeaves extends Block {
        static final EnumProperty<Fruit> FRUIT = EnumProperty.create("fruit", Fruit.class);

        FruitLeaves() {
            super(Block.Properties.of());
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FRUIT);
        }
    }

    @Test
    void loadingTheModRegistersItemMessagesAndCropHandlers(@TempDir Path dir) {
        IntegratedGame game = IntegratedGame.create(dir);
        // Registration happens before start, so the handler setup done at mod load can see these
        // ids.
        Block grape = block(game, "kaleidoscope_tavern:grape_crop", new Block(Block.Properties.of()));
        Block hops = block(game, "brewery:hops_crop", new Block(Block.Properties.of()));
        Block wild = block(game, "delightful:wild_salmonberries", new Block(Block.Properties.of()));
        Block ready = block(game, "terramity:bloom_ready", new Block(Block.Properties.of()));
        Block leaves = block(game, "fruitsdelight:peach_leaves", new FruitLeaves());
        Block plainLeaves = block(game, "fruitsdelight:bare_leaves", new Block(Block.Properties.of()));
        game.start();

        assertEquals(new ResourceLocation("tlm_berry_harvest_compat", "crop_binder"),
                ForgeRegistries.ITEMS.getKey(ModItems.CROP_BINDER.get()));
        // The exact count of message types, so adding or removing a packet type means changing
        // this number.
        assertEquals(12, NetworkHandler.CHANNEL.messageTypes().size());
        Map<Block, ISpecialCropHandler> handlers = SpecialCropManager.getBlockCropHandlers();
        assertInstanceOf(GrapeCropHandler.class, handlers.get(grape));
        assertInstanceOf(BreweryHopsHandler.class, handlers.get(hops));
        assertInstanceOf(DelightfulWildCropHandler.class, handlers.get(wild));
        assertInstanceOf(TerramityReadyCropHandler.class, handlers.get(ready));
        assertInstanceOf(FruitsDelightTreeLeavesHandler.class, handlers.get(leaves));
        assertFalse(handlers.containsKey(plainLeaves));
        // Sweet berry bushes and wheat both map to the one shared unified handler instance,
        // compared by identity.
        assertSame(UnifiedHarvestHandler.INSTANCE, handlers.get(Blocks.SWEET_BERRY_BUSH));
        assertSame(UnifiedHarvestHandler.INSTANCE, handlers.get(Blocks.WHEAT));
        assertFalse(handlers.containsKey(Blocks.STONE));
        // The first load writes the rule files into the config folder.
        assertTrue(Files.exists(dir.resolve("config/tlm_berry_harvest_compat/rules.json")));
        game.stop();
    }

    /**
     * Registers the block under the given id and hands it back, so each test line can keep a
     * reference to it.
     */
    private static Block block(IntegratedGame game, String id, Block block) {
        game.registerBlock(new ResourceLocation(id), block);
        return block;
    }
}
