// Stand-in for Minecraft's SweetBerryBushBlock: a sweet berry bush (the project only tells it apart by type).
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends Block {
    public SweetBerryBushBlock(Properties properties) {
        super(properties);
    }
}
