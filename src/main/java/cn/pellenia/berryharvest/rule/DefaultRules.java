/*
 * Builds the fallback harvest rule for a block that has no configured rule. Lookup runs in a fixed
 * order: native stem crops get no rule, then a convention rule, then a known-crop rule, then
 * checks on vanilla block classes, and last a probe rule for unknown plants that pass the
 * exclusion and probe tests. Only rules built by the class checks or the probe branch are marked
 * fallback and finished here. Convention and known-crop rules are returned as they come.
 */
package cn.pellenia.berryharvest.rule;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraftforge.registries.ForgeRegistries;

public final class DefaultRules {
    private DefaultRules() {}

    /**
     * Returns null when the block is a native stem crop, has no registry id, or matches no check.
     * Earlier sources win, so a convention rule hides any class-based rule for the same block.
     */
    public static HarvestRule forBlock(Block block) {
        if (HarvestRuleManager.isNativeStemCrop(block)) {
            return null;
        }
        HarvestRule convention = ConventionRules.forBlock(block);
        if (convention != null) {
            return convention;
        }
        HarvestRule known = KnownCropRules.forBlock(block);
        if (known != null) {
            return known;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) {
            return null;
        }
        HarvestRule rule = null;
        if (block instanceof CropBlock) {
            rule = rule(id.toString(), MaturityCheck.crop(), HarvestAction.LEFT_BREAK);
            rule.setReplant(true);
        } else if (block instanceof SweetBerryBushBlock) {
            rule = rule(id.toString(), MaturityCheck.propertyMax("age", 3), HarvestAction.RIGHT_CLICK);
        } else if (block instanceof CaveVines) {
            rule = rule(id.toString(), MaturityCheck.state(Map.of("berries", "true")), HarvestAction.RIGHT_CLICK);
        } else if (block instanceof NetherWartBlock) {
            rule = rule(id.toString(), MaturityCheck.propertyMax("age", 3), HarvestAction.LEFT_BREAK);
            rule.setReplant(true);
        } else if (block instanceof SugarCaneBlock || block instanceof CactusBlock || block instanceof BambooStalkBlock) {
            rule = rule(id.toString(), MaturityCheck.always(), HarvestAction.LEFT_BREAK);
            // Sugar cane, cactus and bamboo count as mature in any state, and their target type is
            // set to column.
            rule.target().type = "column";
        } else if (!HarvestRuleManager.isLearningExcluded(block) && CropTypes.canProbe(block)
                && MaturityCheck.probeApplicable(block.m_49966_())) {
            // Unknown plants that pass the exclusion and probe checks get a right-click probe
            // rule. markProbe flags it so that isProbe reports true, which diagnostics use to
            // explain the behaviour.
            rule = rule(id.toString(), MaturityCheck.probe(), HarvestAction.RIGHT_CLICK);
            rule.markProbe();
        }
        // finishLoad runs after every setter, so the returned rule already carries its replant,
        // target and flag settings.
        if (rule != null) {
            rule.markFallback();
            rule.finishLoad();
        }
        return rule;
    }

    /**
     * The id gets a builtin_ prefix and its colon becomes an underscore, so minecraft:wheat
     * becomes builtin_minecraft_wheat. The rule matches only that single block id.
     */
    private static HarvestRule rule(String id, MaturityCheck check, HarvestAction action) {
        return new HarvestRule("builtin_" + id.replace(':', '_'), List.of(id), check, action, null);
    }
}
