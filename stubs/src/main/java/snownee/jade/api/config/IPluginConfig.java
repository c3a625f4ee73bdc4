// Stand-in for Jade (not the real class): plugin settings; the mod reads none.
package snownee.jade.api.config;

public interface IPluginConfig {
}
