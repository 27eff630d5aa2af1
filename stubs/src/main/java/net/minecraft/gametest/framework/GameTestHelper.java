// Stand-in for Minecraft's GameTestHelper: a running GameTest's view of its level, positions relative to the test origin.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Scheduled> scheduled = new ArrayList<>();
    long tick;
    boolean succeeded;

    record Scheduled(long at, Runnable task) {
    }

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity be = level.getBlockEntity(absolutePos(pos));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + pos);
        if (!type.isInstance(be)) throw new GameTestAssertException("Block entity at " + pos + " is not a " + type.getSimpleName());
        return type.cast(be);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected))
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) throw new GameTestAssertException("Expected " + block + " at " + pos + ", got " + state);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        succeeded = true;
    }

    public void runAfterDelay(long ticks, Runnable task) {
        scheduled.add(new Scheduled(tick + ticks, task));
    }

    /** Runs the tasks that are due at the current test tick. */
    void runDue() {
        for (Scheduled s : List.copyOf(scheduled)) {
            if (s.at() <= tick) {
                scheduled.remove(s);
                s.task().run();
            }
        }
    }

    /** Live entities of the type whose box meets the cell at pos grown by radius. */
    public <E extends Entity> List<E> getEntities(EntityType<E> type, BlockPos pos, double radius) {
        AABB box = new AABB(absolutePos(pos)).inflate(radius);
        List<E> out = new ArrayList<>();
        for (Entity e : level.getEntities(null, box, e -> e.getType() == type && !e.isRemoved())) {
            @SuppressWarnings("unchecked") E cast = (E) e;
            out.add(cast);
        }
        return out;
    }

    public void assertEntityPresent(EntityType<?> type, BlockPos pos, double radius) {
        if (getEntities(type, pos, radius).isEmpty()) throw new GameTestAssertException("Expected " + type + " near " + pos);
    }

    public void assertEntityNotPresent(EntityType<?> type, BlockPos pos) {
        if (!getEntities(type, pos, 0).isEmpty()) throw new GameTestAssertException("Did not expect " + type + " at " + pos);
    }

    private List<ItemEntity> items(Item item, BlockPos pos, double radius) {
        List<ItemEntity> out = new ArrayList<>();
        for (ItemEntity e : getEntities(EntityType.ITEM, pos, radius)) if (e.getItem().is(item)) out.add(e);
        return out;
    }

    public void assertItemEntityPresent(Item item, BlockPos pos, double radius) {
        if (items(item, pos, radius).isEmpty()) throw new GameTestAssertException("Expected " + item + " item entity near " + pos);
    }

    public void assertItemEntityNotPresent(Item item, BlockPos pos, double radius) {
        if (!items(item, pos, radius).isEmpty()) throw new GameTestAssertException("Did not expect " + item + " item entity near " + pos);
    }

    /** Spawns a mob at the bottom centre of the cell with its AI turned off. */
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        E mob = type.create(level);
        Vec3 at = Vec3.atBottomCenterOf(absolutePos(pos));
        mob.snapTo(at.x, at.y, at.z, 0, 0);
        // Minecraft's version only removes the mob's goals and brain behaviours, while setNoAi
        // here turns its AI off entirely.
        mob.setNoAi(true);
        level.addFreshEntity(mob);
        return mob;
    }

    public ItemEntity spawnItem(Item item, BlockPos pos) {
        Vec3 at = Vec3.atBottomCenterOf(absolutePos(pos));
        ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, new ItemStack(item));
        // Minecraft zeroes the new item's motion before adding it, while here the motion set by
        // the ItemEntity constructor is kept.
        level.addFreshEntity(entity);
        return entity;
    }

    /** A player that is not logged in, in the given game mode. */
    public Player makeMockPlayer(GameType gameType) {
        // Minecraft's mock player is a plain Player whose spectator and creative checks follow the
        // game type, while this stub makes a ServerPlayer and sets its game mode.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.setGameMode(gameType);
        return player;
    }

    /** Uses the player's main-hand item on the block: the block first, then the item. */
    public void useBlock(BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos abs = absolutePos(pos);
        BlockState state = level.getBlockState(abs);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // One use call here stands for Minecraft's two block steps, use with the item and then use
        // without it. The item's useOn runs only when the block did not consume the action and the
        // hand is not empty.
        InteractionResult result = state.getBlock().use(stack, state, level, abs, player, InteractionHand.MAIN_HAND, hit);
        if (!result.consumesAction() && !stack.isEmpty())
            stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }
}
