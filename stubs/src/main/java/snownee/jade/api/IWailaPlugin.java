// Stand-in for Jade's IWailaPlugin: the entry point of a Jade plug-in.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
