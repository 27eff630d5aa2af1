// Stand-in for Jade's plug-in loading: finds @WailaPlugin classes, calls registerClient, and builds a block's tooltip from the registered providers.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public static final WailaClientRegistration INSTANCE = new WailaClientRegistration();
    private final List<Map.Entry<Class<? extends Block>, IBlockComponentProvider>> blockProviders = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {
    };

    private WailaClientRegistration() {
    }

    /** Loads the class as a plug-in when it carries @WailaPlugin and implements IWailaPlugin. */
    public void loadPlugin(Class<?> c) throws ReflectiveOperationException {
        if (c.getAnnotation(WailaPlugin.class) == null || !IWailaPlugin.class.isAssignableFrom(c)) return;
        var ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        ((IWailaPlugin) ctor.newInstance()).registerClient(this);
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockProviders.add(Map.entry(blockClass, provider));
    }

    /** The tooltip lines the registered providers give for the looked-at block. */
    public List<Component> tooltip(BlockAccessor accessor) {
        List<Component> lines = new ArrayList<>();
        Block block = accessor.getBlockState().getBlock();
        for (Map.Entry<Class<? extends Block>, IBlockComponentProvider> e : blockProviders)
            if (e.getKey().isInstance(block)) e.getValue().appendTooltip(lines::add, accessor, config);
        return lines;
    }
}
