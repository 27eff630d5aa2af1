// Stand-in for Minecraft's AbstractCauldronBlock: the base of every cauldron.
package net.minecraft.world.level.block;

public abstract class AbstractCauldronBlock extends Block {
    protected AbstractCauldronBlock(Properties properties) {
        super(properties);
    }
}
