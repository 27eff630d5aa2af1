/*
 * Registers one server GameTest that runs the facade feature end to end: the FacadeItem.copyOf
 * rules, CableBlockEntity storage, saving and loading, loot drops, player use, and block shapes.
 * The early checks use CableBlockEntity objects created in memory and never placed in the level.
 * Later steps place real cables with setBlock so that useBlock and shape queries reach the block
 * entity through the level. Several steps read state left by the one before, such as the
 * grass-covered cable that the clone checks copy from, so reordering them changes what they see.
 */
package com.Telsalor.Nexus.Cables.gametest;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.items.FacadeItem;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.server.loading.ServerModLoader;

/**
 * Server GameTests for the cable facade feature, registered only on a game test server.
 */
public final class FacadeGameTests {
    private static final Identifier ENVIRONMENT_ID =
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "facade");
    private static final Identifier TEST_ID =
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "facade_rules");

    private FacadeGameTests() {}

    /**
     * Outside a game test server this returns before registering anything, so normal servers never
     * see this test or its environment.
     */
    public static void register(RegisterGameTestsEvent event) {
        if (!ServerModLoader.isGameTestServer()) {
            return;
        }

        // AllOf is built with no member environments; TestData uses the vanilla empty structure, a
        // 20-tick limit, one setup tick and marks the test required.
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                ENVIRONMENT_ID, new TestEnvironmentDefinition.AllOf());
        event.registerTest(TEST_ID, new FacadeRulesTest(new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true)));
    }

    private static final class FacadeRulesTest extends GameTestInstance {
        private FacadeRulesTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
            // copyOf hands back an unchanged state for a plain full block, but returns null for a
            // block with a block entity, a fluid or an invisible block, so none of these can
            // become a facade.
            helper.assertValueEqual(FacadeItem.copyOf(grass), grass, "grass copy");

            helper.assertTrue(FacadeItem.copyOf(Blocks.CHEST.defaultBlockState()) == null,
                    "block entity should not be copyable");
            helper.assertTrue(FacadeItem.copyOf(Blocks.WATER.defaultBlockState()) == null,
                    "fluid should not be copyable");
            helper.assertTrue(FacadeItem.copyOf(Blocks.BARRIER.defaultBlockState()) == null,
                    "invisible block should not be copyable");

            // World-bound properties are normalized on copy: the slab comes back with waterlogged
            // false and the lever with powered false, so the facade state drops water and power.
            BlockState waterloggedSlab = Blocks.OAK_SLAB.defaultBlockState()
                    .setValue(BlockStateProperties.WATERLOGGED, true);
            BlockState copiedSlab = FacadeItem.copyOf(waterloggedSlab);
            helper.assertTrue(copiedSlab != null, "slab should be copyable");
            helper.assertFalse(copiedSlab.getValue(BlockStateProperties.WATERLOGGED),
                    "waterlogged should be normalized");

            BlockState poweredLever = Blocks.LEVER.defaultBlockState()
                    .setValue(BlockStateProperties.POWERED, true);
            BlockState copiedLever = FacadeItem.copyOf(poweredLever);
            helper.assertTrue(copiedLever != null, "lever should be copyable");
            helper.assertFalse(copiedLever.getValue(BlockStateProperties.POWERED),
                    "powered should be normalized");

            BlockState cable = ModBlocks.ALL_CABLES.getFirst().get().defaultBlockState();
            // A detached block entity at the test origin; setFacadeAll puts one state on all six
            // faces, which isFullFacade and coveredFaces must both report.
            CableBlockEntity be = new CableBlockEntity(helper.absolutePos(BlockPos.ZERO), cable);
            be.setFacadeAll(grass);
            helper.assertTrue(be.isFullFacade(), "six grass faces should be a full facade");
            helper.assertValueEqual(be.coveredFaces().size(), 6, "covered face count");
            for (Direction direction : Direction.values()) {
                helper.assertValueEqual(be.getFacade(direction), grass, "grass face " + direction);
            }

            // Replacing an existing facade must rewrite all six faces to the new slab state.
            be.setFacadeAll(copiedSlab);
            helper.assertTrue(be.isFullFacade(), "facade changes must cover every face");
            helper.assertValueEqual(be.coveredFaces().size(), 6, "covered face count after change");
            for (Direction direction : Direction.values()) {
                helper.assertValueEqual(be.getFacade(direction), copiedSlab, "slab face " + direction);
            }

            // Round trip through NBT: saveCustomOnly writes the facade data and loadWithComponents
            // reads it into a fresh block entity. DISCARDING drops any read problems, so a bad
            // load shows up only as failed assertions.
            CompoundTag saved = be.saveCustomOnly(helper.getLevel().registryAccess());
            CableBlockEntity loaded = new CableBlockEntity(helper.absolutePos(BlockPos.ZERO), cable);
            loaded.loadWithComponents(TagValueInput.create(
                    ProblemReporter.DISCARDING, helper.getLevel().registryAccess(), saved));
            helper.assertTrue(loaded.isFullFacade(), "loaded facade must cover every face");
            helper.assertValueEqual(loaded.coveredFaces().size(), 6, "loaded covered face count");
            for (Direction direction : Direction.values()) {
                helper.assertValueEqual(loaded.getFacade(direction), copiedSlab,
                        "persisted face " + direction);
            }

            // Saved data holding only the north facade must still load as a full facade.
            for (Direction direction : Direction.values()) {
                if (direction != Direction.NORTH) {
                    // Facades are stored per face under keys such as facade_north and facade_east,
                    // and every key except the north one is removed here.
                    saved.remove("facade_" + direction.getSerializedName());
                }
            }
            CableBlockEntity legacy = new CableBlockEntity(helper.absolutePos(BlockPos.ZERO), cable);
            legacy.loadWithComponents(TagValueInput.create(
                    ProblemReporter.DISCARDING, helper.getLevel().registryAccess(), saved));
            helper.assertTrue(legacy.isFullFacade(), "legacy partial facade must load as a full facade");
            for (Direction direction : Direction.values()) {
                helper.assertValueEqual(legacy.getFacade(direction), copiedSlab,
                        "normalized legacy face " + direction);
            }

            // Passing null clears every face, after which hasFacade is false and no face is
            // covered.
            loaded.setFacadeAll(null);
            helper.assertFalse(loaded.hasFacade(), "cleared facade should be empty");
            helper.assertTrue(loaded.coveredFaces().isEmpty(), "cleared facade should cover no faces");

            BlockPos pos = helper.absolutePos(BlockPos.ZERO);
            CableBlockEntity dropBe = new CableBlockEntity(pos, cable);
            dropBe.setFacadeAll(grass);
            // The test expects drops to read the facade from the BLOCK_ENTITY parameter, so
            // reusing this builder after dropBe is cleared reflects its current state: a six-face
            // facade drops one facade item, and an empty one drops none.
            LootParams.Builder loot = new LootParams.Builder(helper.getLevel())
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                    .withParameter(LootContextParams.BLOCK_ENTITY, dropBe);
            helper.assertValueEqual(countFacades(cable.getDrops(loot)), 1,
                    "full facade should drop one item");

            dropBe.setFacadeAll(null);
            helper.assertValueEqual(countFacades(cable.getDrops(loot)), 0,
                    "empty facade should drop no facade item");

            // A survival mock player holding two grass facades lets consumption show as the count
            // going from 2 to 1.
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            ItemStack facadeStack = FacadeItem.createStack(grass);
            facadeStack.setCount(2);
            player.setItemInHand(InteractionHand.MAIN_HAND, facadeStack);
            // The cable is placed in the level here so useBlock reaches a real block entity; the
            // detached ones above play no further part.
            helper.setBlock(BlockPos.ZERO, cable);
            BlockPos absolutePos = helper.absolutePos(BlockPos.ZERO);
            helper.useBlock(BlockPos.ZERO, player, new BlockHitResult(
                    Vec3.atCenterOf(absolutePos), Direction.NORTH, absolutePos, false));
            CableBlockEntity placed = helper.getBlockEntity(BlockPos.ZERO, CableBlockEntity.class);
            helper.assertTrue(placed.isFullFacade(), "applied facade must cover every face");
            for (Direction direction : Direction.values()) {
                helper.assertValueEqual(placed.getFacade(direction), grass,
                        "applied face " + direction);
            }
            helper.assertValueEqual(player.getMainHandItem().getCount(), 1,
                    "facade application should consume one item");

            // Sneak-using with a facade equal to the stored one must leave the held count at 1.
            player.setShiftKeyDown(true);
            helper.useBlock(BlockPos.ZERO, player, new BlockHitResult(
                    Vec3.atCenterOf(absolutePos), Direction.NORTH, absolutePos, false));
            helper.assertValueEqual(player.getMainHandItem().getCount(), 1,
                    "reapplying the same facade should not consume the item");
            player.setShiftKeyDown(false);

            // A facade item with no stored state must take on the cable's grass facade without
            // being used up.
            ItemStack emptyFacade = new ItemStack(ModItems.FACADE.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, emptyFacade);
            helper.useBlock(BlockPos.ZERO, player, new BlockHitResult(
                    Vec3.atCenterOf(absolutePos), Direction.NORTH, absolutePos, false));
            helper.assertValueEqual(FacadeItem.getState(emptyFacade), grass,
                    "clone should copy the stored facade");
            helper.assertValueEqual(emptyFacade.getCount(), 1, "clone should not consume the item");

            // An adventure player with mayBuild false must be refused the clone, so the empty
            // facade item keeps no state.
            Player denied = helper.makeMockPlayer(GameType.ADVENTURE);
            denied.getAbilities().mayBuild = false;
            ItemStack deniedFacade = new ItemStack(ModItems.FACADE.get());
            denied.setItemInHand(InteractionHand.MAIN_HAND, deniedFacade);
            helper.useBlock(BlockPos.ZERO, denied, new BlockHitResult(
                    Vec3.atCenterOf(absolutePos), Direction.NORTH, absolutePos, false));
            helper.assertTrue(FacadeItem.getState(deniedFacade) == null,
                    "clone must respect mayInteract/mayUseItemAt");

            // Shape behavior: with a facade the cable must take the copied block's
            // shape, collision and top support.
            BlockPos shapePos = new BlockPos(4, 0, 4);
            // A separate cable at (4,0,4) keeps the shape checks apart from the one at the origin.
            // shapeState is read once and reused after each setFacadeAll, so shape, collision and
            // sturdiness must come from the block entity at query time.
            helper.setBlock(shapePos, cable);
            BlockPos shapeAbsolute = helper.absolutePos(shapePos);
            BlockState shapeState = helper.getBlockState(shapePos);
            CableBlockEntity shapeBe = helper.getBlockEntity(shapePos, CableBlockEntity.class);
            VoxelShape bareShape = shapeState.getShape(helper.getLevel(), shapeAbsolute, CollisionContext.empty());
            VoxelShape bareCollision = shapeState.getCollisionShape(
                    helper.getLevel(), shapeAbsolute, CollisionContext.empty());
            helper.assertFalse(Block.isShapeFullBlock(bareShape), "bare cable shape must stay slim");
            helper.assertFalse(Block.isShapeFullBlock(bareCollision), "bare cable collision must stay slim");

            shapeBe.setFacadeAll(grass);
            helper.assertTrue(Block.isShapeFullBlock(shapeState.getShape(
                    helper.getLevel(), shapeAbsolute, CollisionContext.empty())),
                    "full facade shape must use the copied block");
            helper.assertTrue(Block.isShapeFullBlock(shapeState.getCollisionShape(
                    helper.getLevel(), shapeAbsolute, CollisionContext.empty())),
                    "full facade collision must use the copied block");
            // The two-argument getCollisionShape, the full-collision check and the top-face
            // sturdiness check are separate lookups from the context-based queries, so each is
            // asserted on its own.
            helper.assertTrue(Block.isShapeFullBlock(shapeState.getCollisionShape(
                    helper.getLevel(), shapeAbsolute)), "dynamic collision lookup must follow the facade");
            helper.assertTrue(shapeState.isCollisionShapeFullBlock(helper.getLevel(), shapeAbsolute),
                    "full facade must report a full collision shape");
            helper.assertTrue(shapeState.isFaceSturdy(helper.getLevel(), shapeAbsolute, Direction.UP),
                    "full facade must support blocks on top");

            // A default stone slab is a bottom slab 0.5 blocks tall, so both shape and collision
            // must top out at 0.5, compared within 1.0E-6 to allow for floating point.
            BlockState slab = Blocks.STONE_SLAB.defaultBlockState();
            shapeBe.setFacadeAll(slab);
            VoxelShape slabShape = shapeState.getShape(helper.getLevel(), shapeAbsolute, CollisionContext.empty());
            VoxelShape slabCollision = shapeState.getCollisionShape(
                    helper.getLevel(), shapeAbsolute, CollisionContext.empty());
            helper.assertFalse(Block.isShapeFullBlock(slabShape), "slab facade shape must not be a full block");
            helper.assertTrue(Math.abs(slabShape.max(Direction.Axis.Y) - 0.5) < 1.0E-6,
                    "slab facade shape must use the copied slab height");
            helper.assertTrue(Math.abs(slabCollision.max(Direction.Axis.Y) - 0.5) < 1.0E-6,
                    "slab facade collision must use the copied slab height");

            // Reflection writes straight into the private facades array, indexed by Direction
            // ordinal, to set north to oak planks while the other five faces keep the stone slab,
            // a mix setFacadeAll cannot produce. A renamed field fails the test through
            // ReflectiveOperationException, while the cast assumes the field holds a BlockState
            // array.
            try {
                Field facadesField = CableBlockEntity.class.getDeclaredField("facades");
                facadesField.setAccessible(true);
                BlockState[] facades = (BlockState[]) facadesField.get(shapeBe);
                facades[Direction.NORTH.ordinal()] = Blocks.OAK_PLANKS.defaultBlockState();
            } catch (ReflectiveOperationException exception) {
                helper.fail("failed to alter facade for shape test: " + exception);
            }
            // With faces that differ, both shape queries must return the shared Shapes.block()
            // instance itself, because == compares references.
            helper.assertTrue(shapeState.getShape(helper.getLevel(), shapeAbsolute, CollisionContext.empty()) == Shapes.block(),
                    "altered facade shape must use the full block");
            helper.assertTrue(shapeState.getCollisionShape(
                    helper.getLevel(), shapeAbsolute, CollisionContext.empty()) == Shapes.block(),
                    "altered facade collision must use the full block");
            helper.succeed();
        }

        /**
         * Counts matching stacks, not items, so one stack of two facades still counts as 1.
         */
        private static int countFacades(List<ItemStack> drops) {
            return (int) drops.stream()
                    .filter(stack -> stack.is(ModItems.FACADE.get()))
                    .count();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // MapCodec.unit always yields this same instance and writes no fields, so the test
            // carries no serialized settings.
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("facade rules");
        }
    }
}
