/*
 * Writes every rule source before start: custom_crops.yaml, rules.json with a blacklist,
 * learned.json, a data-pack rule and a contract tag, each naming test blocks. It then reads which
 * rule /tlmharvest inspect reports for one block while removing the sources one by one, from
 * highest to lowest priority. Config files change through the reload command, and the data pack
 * changes through a game reload. A final maid on the farm task checks that a blacklisted ripe bush
 * is left alone.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import host.IntegratedGame;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** custom_crops.yaml > rules.json > data packs > learned.json > contract tags, the blacklist, and a broken file keeping the last rules. */
class RulePriorityTest {
    @TempDir
    static Path dir;
    static IntegratedGame game;
    static ServerPlayer player;
    static final BlockPos LAYERED = new BlockPos(2, 64, 0);

    static String inspectedRule() {
        return inspectedRule(LAYERED);
    }

    /** The rule line of /tlmharvest inspect for the block the player looks at. */
    static String inspectedRule(BlockPos pos) {
        // Clears old messages so the rule line read next belongs to this inspect. The command must
        // return 1.
        player.messages().clear();
        game.client().lookAt(pos);
        assertEquals(1, game.command(game.source(player), "tlmharvest inspect"));
        // Keeps the text between the rule line's prefix and its first full-width semicolon. It
        // returns "none" when no rule line was sent.
        return player.messages().stream().map(Component::getString).filter(line -> line.startsWith("规则："))
                .findFirst().orElse("none").replaceAll("规则：([^；]*)；.*", "$1");
    }

    @Test
    void layersWinInOrderBlacklistHoldsAndABrokenFileKeepsTheRules() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config/tlm_berry_harvest_compat"));
        Path custom = config.resolve("custom_crops.yaml"), rules = config.resolve("rules.json");
        // The custom entry has no id, and its reported rule name begins with "custom_".
        Files.writeString(custom, "version: 1\ncrops:\n  - block: test:layered\n    maturity: {age: 3}\n    harvest: right_click\n");
        Files.writeString(rules, """
                {"blacklist": ["test:banned"], "rules": [{"id": "user_rule", "blocks": ["test:layered"]}]}""");
        Files.writeString(config.resolve("learned.json"), """
                {"schemaVersion": 2, "rules": [{"id": "learned_rule", "blocks": ["test:layered"]}]}""");
        Path pack = Files.createDirectories(dir.resolve("pack/data/test/maid_harvest")).resolve("layered.json");
        Files.writeString(pack, "{\"id\": \"pack_rule\", \"blocks\": [\"test:layered\"]}");
        Path contract = Files.createDirectories(dir.resolve("pack/data/tlm_berry_harvest_compat/tags/blocks"))
                .resolve("right_click_harvest.json");
        Files.writeString(contract, "{\"values\": [\"test:tagged\"]}");
        game = IntegratedGame.create(dir);
        // Both test blocks are sweet berry bush blocks, so the banned one has an age property and
        // can be placed ripe.
        Block layered = new SweetBerryBushBlock(Block.Properties.of()), banned = new SweetBerryBushBlock(Block.Properties.of());
        game.registerBlock(new ResourceLocation("test", "layered"), layered);
        game.registerBlock(new ResourceLocation("test", "banned"), banned);
        game.registerBlock(new ResourceLocation("test", "tagged"), new Block(Block.Properties.of()));
        game.addDataPack(dir.resolve("pack"));
        game.start();
        ServerLevel level = game.level();
        player = game.addPlayer("Tester", 0);
        player.m_6034_(0.5, 64, 0.5);
        level.setBlock(LAYERED, layered.m_49966_());
        assertTrue(inspectedRule().startsWith("custom_"), inspectedRule());

        // An entry with an unknown key and no maturity or harvest makes the reload return 0, and
        // the previous rules stay active.
        Files.writeString(custom, "version: 1\ncrops:\n  - block: test:layered\n    colour: red\n");
        assertEquals(0, game.command(game.console(), "tlmharvest reload"));
        assertTrue(inspectedRule().startsWith("custom_"), "the broken file keeps the earlier rules");
        // An empty crops list is valid, so the reload returns 1 and the next layer, user_rule,
        // shows through.
        Files.writeString(custom, "version: 1\ncrops: []\n");
        assertEquals(1, game.command(game.console(), "tlmharvest reload"));
        assertEquals("user_rule", inspectedRule());
        // rules.json keeps its blacklist but loses its rules, which exposes the data-pack rule.
        Files.writeString(rules, "{\"blacklist\": [\"test:banned\"]}");
        game.command(game.console(), "tlmharvest reload");
        assertEquals("pack_rule", inspectedRule());
        BlockPos tagged = new BlockPos(-2, 64, 0);
        level.setBlock(tagged, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("test", "tagged")).m_49966_());
        // The tagged block has no rule in any file, so its rule comes from the right_click_harvest
        // tag alone.
        assertEquals("contract_right_click_harvest", inspectedRule(tagged), "a contract tag from a data pack gives the fallback rule");
        Files.delete(pack);
        Files.delete(contract);
        // With the pack files deleted and the game's data reloaded, learned.json is the last layer
        // left, and the tag no longer applies.
        game.reload();
        assertEquals("learned_rule", inspectedRule());
        assertEquals("none", inspectedRule(tagged), "a reload without the tag drops the contract rule");

        BlockPos bush = new BlockPos(0, 64, 3);
        level.setBlock(bush.m_7495_(), Blocks.GRASS_BLOCK.m_49966_());
        level.setBlock(bush, banned.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3));
        // This maid has no owner and is set on the farm task next to the banned bush.
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(0.5, 64, 2.5);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        level.m_7967_(maid);
        // After 100 ticks the banned bush is still at age 3.
        game.tick(100);
        assertEquals(3, level.m_8055_(bush).m_61143_(SweetBerryBushBlock.AGE), "a blacklisted bush is never harvested");
    }
}
