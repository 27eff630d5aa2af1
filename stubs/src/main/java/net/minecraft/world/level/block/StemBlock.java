// Stand-in for Minecraft's StemBlock: a melon or pumpkin stem (the project only tells it apart by type).
package net.minecraft.world.level.block;

public class StemBlock extends Block {
    public StemBlock(Properties properties) {
        super(properties);
    }
}
