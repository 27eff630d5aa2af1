// Stand-in for Minecraft's MenuType: only what this project calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    private final net.neoforged.neoforge.network.IContainerFactory<T> factory;

    public MenuType() {
        this(null);
    }

    /** NeoForge's menu type whose client menu is built from the extra data the server wrote. */
    public MenuType(net.neoforged.neoforge.network.IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The client's menu for a menu the server opened with this extra data. */
    public T create(int windowId, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.RegistryFriendlyByteBuf data) {
        return factory.create(windowId, inventory, data);
    }
}
