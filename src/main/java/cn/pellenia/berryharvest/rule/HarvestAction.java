/*
 * Names the two ways a harvest is done. parse trims the name, ignores case, and falls back to
 * RIGHT_CLICK on null or unknown input.
 */
package cn.pellenia.berryharvest.rule;

public enum HarvestAction {
    RIGHT_CLICK,
    LEFT_BREAK;

    public static HarvestAction parse(String name) {
        if (name == null) {
            return RIGHT_CLICK;
        }
        for (HarvestAction action : values()) {
            if (action.name().equalsIgnoreCase(name.trim())) {
                return action;
            }
        }
        return RIGHT_CLICK;
    }
}
