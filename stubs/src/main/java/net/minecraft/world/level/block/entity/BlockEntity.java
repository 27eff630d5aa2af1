// Stand-in for Minecraft's BlockEntity (with NeoForge's persistent data): only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BlockEntity {
    private static final String PERSISTENT_KEY = "NeoForgeData";
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }

    /** NeoForge's free-form data, kept with the block entity's own save. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        if (persistentData != null) output.store(PERSISTENT_KEY, CompoundTag.CODEC, persistentData.copy());
        return output.buildResult();
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveCustomOnly(registries);
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
        input.read(PERSISTENT_KEY, CompoundTag.CODEC).ifPresent(t -> persistentData = t.copy());
    }

    /** The packet that syncs this block entity to clients; none by default. */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** The data sent to clients with the chunk or an update packet; empty by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** NeoForge: a client applies a received update packet. */
    public void onDataPacket(net.minecraft.network.Connection connection, ValueInput input) {
        loadWithComponents(input);
    }

    /** NeoForge: a client applies a received update tag. */
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
    }

    /** NeoForge: the data the block's model reads; models are not drawn by the stand-in. */
    public net.neoforged.neoforge.model.data.ModelData getModelData() {
        return net.neoforged.neoforge.model.data.ModelData.EMPTY;
    }

    /** NeoForge: asks the client to fetch new model data; models are not drawn by the stand-in. */
    public void requestModelDataUpdate() {
    }

    public final void loadWithComponents(ValueInput input) {
        loadCustomOnly(input);
    }

    /** Reads the components of the item the block entity is placed from. */
    protected void applyImplicitComponents(net.minecraft.core.component.DataComponentGetter components) {
    }

    /** Adds the components that the block entity's item keeps (a copy_components loot function copies them onto a drop). */
    protected void collectImplicitComponents(net.minecraft.core.component.DataComponentMap.Builder components) {
    }

    /** Called by a BlockItem on the block entity it placed. */
    public final void applyComponentsFromItemStack(net.minecraft.world.item.ItemStack stack) {
        applyImplicitComponents(stack);
        setChanged();
    }

    public final net.minecraft.core.component.DataComponentMap collectComponents() {
        net.minecraft.core.component.DataComponentMap.Builder components = net.minecraft.core.component.DataComponentMap.builder();
        collectImplicitComponents(components);
        return components.build();
    }
}
