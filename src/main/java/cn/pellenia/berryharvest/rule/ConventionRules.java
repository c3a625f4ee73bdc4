/*
 * Builds a fallback harvest rule for a block from the first of four contract tags it carries. That
 * tag chooses the maturity, action and replant setting, and a block with none of the tags gets
 * null.
 */
package cn.pellenia.berryharvest.rule;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Fallback rules for blocks carrying one of this mod's contract tags. */
public final class ConventionRules {
    private ConventionRules() {}

    public static HarvestRule forBlock(Block block) {
        // List order is priority, so a block tagged both fruit and break_replant_age gets the
        // fruit rule.
        for (String contract : List.of("right_click_harvest", "right_click_blockstate_fruit",
                "right_click_blockstate_crop", "break_replant_age")) {
            // A fresh tag key is made for each contract on every call.
            TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_,
                    new ResourceLocation("tlm_berry_harvest_compat", contract));
            if (!block.m_49966_().m_204336_(tag)) continue;
            MaturityCheck maturity = switch (contract) {
                case "right_click_blockstate_fruit" -> MaturityCheck.state(Map.of("blockstate", "1"));
                case "right_click_blockstate_crop" -> MaturityCheck.state(Map.of("blockstate", "4"));
                // Only this contract breaks and replants, and the other three use right-click.
                case "break_replant_age" -> MaturityCheck.propertyMax("age", 1);
                default -> MaturityCheck.generic();
            };
            boolean replant = contract.equals("break_replant_age");
            HarvestRule rule = new HarvestRule("contract_" + contract, List.of("#" + tag.f_203868_()),
                    maturity, replant ? HarvestAction.LEFT_BREAK : HarvestAction.RIGHT_CLICK, null);
            rule.setReplant(replant);
            // The rule is marked as a fallback and finished before it is returned, so callers get
            // a fully loaded rule.
            rule.markFallback();
            rule.finishLoad();
            return rule;
        }
        return null;
    }
}
