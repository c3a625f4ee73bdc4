/*
 * Tests the rule loaders against crafted inputs: JSON rule lists through
 * HarvestRuleStore.parseRules, block patterns through HarvestRule.matchesPattern, single maturity
 * checks read with RuleJson.GSON, and YAML crop files through CustomCropStore. Bad entries inside
 * a JSON list are expected to be dropped one by one, while a wrong overall shape or any bad YAML
 * file must throw.
 */
package cn.pellenia.berryharvest.rule;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The rule formats every loader reads: validation, block patterns, maturity checks and the YAML file. */
class RuleValidationTest {
    /**
     * Returns the ids of the rules parseRules kept, in list order, with "test" passed as the
     * source name.
     */
    static List<String> ids(String json) {
        return HarvestRuleStore.parseRules(JsonParser.parseString(json), "test").stream().map(HarvestRule::id).toList();
    }

    @Test
    void invalidRulesAreSkippedOneByOne() {
        // Of sixteen entries only two survive, so each bad one is dropped without stopping the
        // rest, including a null element and a second rule with id ok. The entry "tagged" shows
        // that tag patterns are accepted for both blocks and tool.
        assertEquals(List.of("ok", "tagged"), ids("""
                [{"id": "ok", "blocks": ["minecraft:wheat"], "action": "left_break", "replant": true},
                 {"id": "ok", "blocks": ["minecraft:carrots"]},
                 {"id": "replant_click", "blocks": ["minecraft:wheat"], "replant": true},
                 {"id": "fast", "blocks": ["minecraft:wheat"], "cooldown": 5},
                 {"id": "upper", "blocks": ["Minecraft:Wheat"]},
                 {"id": "no_blocks", "blocks": []},
                 {"id": "probe_break", "blocks": ["a:b"], "action": "LEFT_BREAK", "maturity": {"type": "probe"}},
                 {"id": "empty_state", "blocks": ["a:b"], "maturity": {"type": "state"}},
                 {"id": "odd_type", "blocks": ["a:b"], "maturity": {"type": "sometimes"}},
                 {"id": "diagonal", "blocks": ["a:b"], "target": {"type": "diagonal"}},
                 {"id": "deep", "blocks": ["a:b"], "target": {"type": "column", "keep": 17}},
                 {"id": "far", "blocks": ["a:b"], "plantSupport": [0, -17, 0]},
                 {"id": "sideways", "blocks": ["a:b"], "face": "SIDEWAYS"},
                 {"id": "tagged", "blocks": ["#minecraft:crops"], "tool": "#minecraft:hoes"},
                 {"id": "jump", "blocks": ["a:b"], "action": "jump"},
                 null]"""));
        // A JSON object in place of an array is not skipped but throws.
        assertThrows(IllegalArgumentException.class, () -> ids("{'id': 'single'}"));
    }

    @Test
    void patternsMatchNamespacesAndPathWildcards() {
        ResourceLocation bush = new ResourceLocation("minecraft", "sweet_berry_bush");
        // "*:sweet_*" matches because any namespace is allowed and the path starts with sweet_.
        // "*:berry*" misses because the path does not start with berry. A pattern with no colon
        // and the prefix "minecraft:sweet" also miss.
        for (String hit : List.of("*", "*:sweet_*", "minecraft:*", "*:*berry*", "*:*_bush", "minecraft:sweet_berry_bush"))
            assertTrue(HarvestRule.matchesPattern(hit, bush), hit);
        for (String miss : List.of("sweet_berry_bush", "other:*", "*:berry*", "*:*_crop", "minecraft:sweet"))
            assertFalse(HarvestRule.matchesPattern(miss, bush), miss);
    }

    static boolean mature(String check, BlockState state) {
        MaturityCheck maturity = RuleJson.GSON.fromJson(check, MaturityCheck.class);
        // validate runs before isMature, so a bad check throws here instead of giving an answer;
        // the last assertion of the maturity test relies on that.
        maturity.validate();
        return maturity.isMature(state);
    }

    @Test
    void maturityChecksReadTheStateTheirWay() {
        BlockState ripe = Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3);
        BlockState half = ripe.m_61124_(SweetBerryBushBlock.AGE, 2);
        // ripe and half are built with AGE 3 and AGE 2 through m_61124_. The upper-case
        // PROPERTY_MAX below is still accepted, and with no minValue it does not hold at age 2.
        assertTrue(mature("{'type': 'property_max', 'minValue': 3}", ripe));
        assertFalse(mature("{'type': 'PROPERTY_MAX'}", half));
        assertTrue(mature("{'type': 'property_threshold', 'threshold': 1}", half));
        assertFalse(mature("{'type': 'property_threshold', 'threshold': 2}", half), "the threshold is strict");
        assertTrue(mature("{'type': 'property_reset', 'resetValue': 1}", half));
        // A state check lists property names with string values, and age=2 matches half.
        assertTrue(mature("{'type': 'state', 'properties': {'age': '2'}}", half));
        assertFalse(mature("{'type': 'state', 'properties': {'ripe': 'true'}}", half), "a missing property fails");
        assertTrue(mature("{}", ripe), "generic: the largest age");
        assertFalse(mature("{'type': 'generic'}", half));
        assertFalse(mature("{'type': 'enum_value'}", ripe), "no enum property");
        // The same crop check is true for wheat built with AGE 7 and false for the ripe bush.
        assertTrue(mature("{'type': 'crop'}", Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 7)));
        assertFalse(mature("{'type': 'crop'}", ripe));
        assertFalse(mature("{'type': 'bonemeal'}", ripe), "bonemeal needs the level");
        // A blank property is refused with IllegalArgumentException, raised either while reading
        // or by validate.
        assertThrows(IllegalArgumentException.class, () -> mature("{'type': 'always', 'property': ' '}", ripe));
    }

    @Test
    void yamlCropsRoundTripAndBadFilesAreRejected() {
        // Two crops are parsed: wheat with an age condition, break_replant and a seed, and the
        // bush with an empty maturity, right_click and a tool.
        List<HarvestRule> rules = CustomCropStore.parse("""
                version: "1"
                crops:
                  - block: minecraft:wheat
                    maturity: {age: 7}
                    harvest: break_replant
                    seed: minecraft:wheat_seeds
                    plant_from: north
                  - block: minecraft:sweet_berry_bush
                    maturity: {}
                    harvest: right_click
                    tool: minecraft:shears
                """);
        // break_replant reads as LEFT_BREAK together with a replant flag.
        assertEquals(HarvestAction.LEFT_BREAK, rules.get(0).action());
        assertTrue(rules.get(0).needsReplant());
        assertTrue(rules.get(0).isMatureForDisplay(Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 7)));
        assertFalse(rules.get(0).isMatureForDisplay(Blocks.WHEAT.m_49966_()));
        assertTrue(rules.get(1).isMatureForDisplay(Blocks.SWEET_BERRY_BUSH.m_49966_()), "empty maturity matches every state");
        // The round trip is compared as the GSON JSON text of the two rule lists, so the test
        // fails on any field GSON writes that encode drops or changes.
        assertEquals(RuleJson.GSON.toJson(rules), RuleJson.GSON.toJson(CustomCropStore.parse(CustomCropStore.encode(rules))));
        // row is a crop entry up to its harvest value; the cases below finish it with one fault
        // each.
        String row = "version: 1\ncrops:\n  - block: minecraft:wheat\n    maturity: {}\n    harvest: ";
        // The faults are version 2, no crops, a duplicated key, an anchor with an alias,
        // break_replant without a seed, a number as seed, plant_from inside, the harvest value
        // pick, an extra key colour, the same block twice, and a list as age. Any RuntimeException
        // counts as a rejection.
        for (String bad : List.of("version: 2\ncrops: []", "version: 1", "version: 1\nversion: 1\ncrops: []",
                "version: 1\ncrops: &a []\nmore: *a", row + "break_replant", row + "break\n    seed: 123",
                row + "break\n    plant_from: inside", row + "pick", row + "break\n    colour: red",
                row + "break\n  - block: minecraft:wheat\n    maturity: {}\n    harvest: break",
                "version: 1\ncrops:\n  - block: minecraft:wheat\n    maturity: {age: [7]}\n    harvest: break"))
            assertThrows(RuntimeException.class, () -> CustomCropStore.parse(bad), bad);
    }
}
