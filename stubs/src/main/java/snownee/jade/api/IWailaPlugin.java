// Stand-in for Jade (not the real class): a plugin Jade creates and lets register its client providers.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}
