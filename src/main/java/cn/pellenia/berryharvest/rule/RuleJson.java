/*
 * Holds one shared Gson that pretty-prints and writes characters such as < and & unescaped.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class RuleJson {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private RuleJson() {
    }
}
