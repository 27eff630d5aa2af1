/*
 * Intercepts player clicks on cable blocks and on entities so that cable tools take priority over
 * vanilla handling. A right-click on a connected cable arm that faces a non-cable block is
 * consumed on the server. A sneak-right-click with a wrench goes to the block instead of the item.
 * A sneak-left-click with a wrench strips facades and drops one as an item. resolveTargetFace
 * turns a hit position into the connected side being pointed at, and resolveConfigFace applies the
 * same held-item exclusions before delegating to it.
 */
package com.Telsalor.Nexus.Cables;

import com.Telsalor.Nexus.InfinityNexusCables;
import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.items.FacadeItem;
import com.Telsalor.Nexus.Cables.items.WrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = InfinityNexusCables.MOD_ID)
public class CableEventHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Off-hand events are ignored, so each click is handled once, from the main hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        if (!(state.getBlock() instanceof CableBlock)) return;

        // The wrench branch runs on both logical sides, before the client-side cut-off below, so
        // client and server agree to use the block rather than the item. Without sneaking, the
        // wrench returns here and keeps its normal behaviour.
        if (player.getMainHandItem().getItem() instanceof WrenchItem) {
            if (player.isShiftKeyDown()) {
                event.setUseBlock(TriState.TRUE);
                event.setUseItem(TriState.FALSE);
            }
            return;
        }

        // Everything after this point only decides whether the server cancels the click.
        if (event.getLevel().isClientSide()) return;

        if (player.isShiftKeyDown()) {
            return;
        }

        // Holding a facade leaves the click to normal handling.
        if (player.getMainHandItem().getItem() instanceof FacadeItem) {
            return;
        }

        Direction face = resolveTargetFace(state, pos, event.getHitVec());
        if (face == null) return;

        if (!(boolean) state.getValue(CableBlock.getProperty(face))) return;

        BlockPos neighborPos = pos.relative(face);
        BlockState neighborState = event.getLevel().getBlockState(neighborPos);
        // Arms that join two cables are not intercepted; only an arm leading into some other block
        // is.
        if (neighborState.getBlock() instanceof CableBlock) return;

        // Cancelling with SUCCESS stops both the cable's own use and the held item's use, and
        // reports the click as handled. For example, a held block is not placed against that arm.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Only a sneaking main-hand wrench aimed at a cable reaches the facade removal below.
        if (!player.isShiftKeyDown()) return;
        if (!(player.getMainHandItem().getItem() instanceof WrenchItem)) return;

        BlockPos pos = event.getPos();
        if (!(event.getLevel().getBlockState(pos).getBlock() instanceof CableBlock)) return;

        // The event is cancelled on both sides before the side check, so the client does not start
        // breaking the cable either.
        event.setCanceled(true);
        if (event.getLevel().isClientSide()) return;
        // Only the START action proceeds, so a held button does not drop a facade on every later
        // action.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        // mayInteract gates removal on the player's permission to modify this position.
        if (!event.getLevel().mayInteract(player, pos)) return;

        if (!(event.getLevel().getBlockEntity(pos) instanceof CableBlockEntity be)) return;
        Direction face = event.getFace();
        if (face == null) return;

        BlockState facade = be.getFacade(face);
        // Nothing happens when the clicked face has no facade, even if other faces do.
        if (facade == null) return;

        // All of the cable's facades are cleared through setFacadeAll(null). Only one item is
        // popped out of the clicked face, built from that face's facade state.
        be.setFacadeAll(null);
        net.minecraft.world.level.block.Block.popResourceFromFace(
                event.getLevel(), pos, face,
                FacadeItem.createStack(facade)
        );
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Sneaking with a wrench in the main hand blocks entity interaction outright, and reports
        // success so no further handling runs.
        if (!isWrenchCopyInteraction(event.getEntity(), event.getHand())) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onAttackEntity(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        Player player = event.getEntity();
        // Attacks come from the main hand, so MAIN_HAND is passed instead of reading a hand from
        // the event.
        if (!isWrenchCopyInteraction(player, InteractionHand.MAIN_HAND)) return;
        event.setCanceled(true);
    }

    /**
     * Shared predicate for both entity handlers: main hand, sneaking, and holding a wrench.
     */
    public static boolean isWrenchCopyInteraction(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
                && player.isShiftKeyDown()
                && player.getMainHandItem().getItem() instanceof WrenchItem;
    }

    /**
     * Returns null for non-cable blocks and whenever a wrench or facade is held. Otherwise it
     * returns the connected face the hit points at.
     */
    public static @Nullable Direction resolveConfigFace(Player player, BlockState state, BlockPos pos, BlockHitResult hit) {
        if (!(state.getBlock() instanceof CableBlock)) return null;
        if (player.getMainHandItem().getItem() instanceof WrenchItem) return null;
        if (player.getMainHandItem().getItem() instanceof FacadeItem) return null;
        return resolveTargetFace(state, pos, hit);
    }

    /**
     * The state must be a CableBlock state, because the side properties are read directly. The
     * result is either a connected arm, the clicked face if that side is connected, or null.
     */
    public static Direction resolveTargetFace(BlockState state, BlockPos pos, BlockHitResult hit) {
        Vec3 loc = hit.getLocation();
        // These are offsets from the block centre, each roughly in the range -0.5 to 0.5.
        double dx = loc.x - pos.getX() - 0.5;
        double dy = loc.y - pos.getY() - 0.5;
        double dz = loc.z - pos.getZ() - 0.5;

        double adx = Math.abs(dx);
        double ady = Math.abs(dy);
        double adz = Math.abs(dz);

        // A hit far enough from the center along the dominant axis targets that connected arm;
        // otherwise fall back to the clicked face.
        Direction armFace = null;
        // Ties prefer x over y over z. For example, a hit at offset (0.3, 0.0, 0.05) gives adx =
        // 0.3, which is above 0.19 and dominant, so EAST is chosen if the east arm is connected.
        if (adx > 0.19 && adx >= ady && adx >= adz) {
            armFace = dx > 0 ? Direction.EAST : Direction.WEST;
        } else if (ady > 0.19 && ady >= adx && ady >= adz) {
            armFace = dy > 0 ? Direction.UP : Direction.DOWN;
        } else if (adz > 0.19) {
            armFace = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }

        if (armFace != null && (boolean) state.getValue(CableBlock.getProperty(armFace))) {
            return armFace;
        }

        // A hit inside the 0.19 core, or on an arm that is not connected, falls back to the
        // clicked face. That yields null when the clicked side is not connected either.
        Direction hitDir = hit.getDirection();
        return (boolean) state.getValue(CableBlock.getProperty(hitDir)) ? hitDir : null;
    }

}
