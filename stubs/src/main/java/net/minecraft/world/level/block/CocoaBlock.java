// Stand-in for Minecraft's CocoaBlock: a cocoa pod (the project only tells it apart by type).
package net.minecraft.world.level.block;

public class CocoaBlock extends Block {
    public CocoaBlock(Properties properties) {
        super(properties);
    }
}
