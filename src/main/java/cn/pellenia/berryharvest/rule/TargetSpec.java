/*
 * Describes a rule's harvest target: a type from four accepted names, an offset, block patterns
 * and a keep count. validate normalises the type and rejects bad values.
 */
package cn.pellenia.berryharvest.rule;

import java.util.List;
import java.util.Locale;

public final class TargetSpec {
    public String type = "self";
    public int[] offset = {0, 0, 0};
    public List<String> blocks = List.of("*");
    public int keep = 1;

    public void validate() {
        if (type == null || !List.of("self", "offset", "column", "attached_fruit").contains(type.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("Unknown target type");
        }
        // Stored in lower case after the check, so "Column" becomes "column".
        type = type.toLowerCase(Locale.ROOT);
        HarvestRule.validateOffset(offset);
        HarvestRule.validatePatterns(blocks);
        // The 1..16 range is enforced for every type, not only "column".
        if (keep < 1 || keep > 16) {
            throw new IllegalArgumentException("column keep must be 1..16");
        }
    }
}
