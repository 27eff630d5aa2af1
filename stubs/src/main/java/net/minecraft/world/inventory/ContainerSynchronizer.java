// Stand-in for Minecraft's ContainerSynchronizer: where a server menu sends its changes (the client's copy of the menu).
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu menu, int id, int value);

    /** Sends the current contents of every slot. */
    void sendSlotContents(AbstractContainerMenu menu);
}
