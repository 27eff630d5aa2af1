// Stand-in for Jade's IPluginConfig: the per-provider switches (the project reads none).
package snownee.jade.api.config;

public interface IPluginConfig {
}
