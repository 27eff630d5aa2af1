/*
 * Test helpers that act as a player would, using the server's own use path rather than setting
 * blocks directly. They put a cable item in the player's hand and right-click, then read back the
 * block state, the face settings of the block entity and the chat. place builds on useOn, which
 * uses cable, so a test places cables through the same path as a real click. connected and face
 * then inspect or edit the placed cable, and said gathers what the player was told.
 */
package com.Telsalor.Nexus.Cables;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.ModItems;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player does in the tests, through the host's own entry points. */
final class Play {
    private Play() {
    }

    static ItemStack cable(CableType type, CableTier tier) {
        // ALL_CABLES is ordered type by type: every tier of the first type, then every tier of the
        // next. So the index is the type's ordinal times the tier count, plus the tier's ordinal.
        return new ItemStack(ModItems.ALL_CABLES.get(type.ordinal() * CableTier.values().length + tier.ordinal()).get());
    }

    /** Places the cable as the player does: a right click on the top of a stone block under pos. */
    static CableBlockEntity place(ServerPlayer p, BlockPos pos, CableType type, CableTier tier) {
        // The stone gives the click a solid top face at pos.below(), and the cable lands on the
        // block beyond the clicked face, which is pos.
        p.level().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        useOn(p, pos.below(), Direction.UP, cable(type, tier));
        // The cast expects a cable block entity at pos; the result is null if nothing with a block
        // entity was placed there.
        return (CableBlockEntity) p.level().getBlockEntity(pos);
    }

    static InteractionResult useOn(ServerPlayer p, BlockPos pos, Direction face, ItemStack held) {
        // The stack also goes into the main hand, so anything that reads the player's hand during
        // the use sees this same stack.
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit point is the centre of the clicked face: the block centre moved half a block
        // along the face's normal, e.g. UP adds (0, 0.5, 0).
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    static boolean connected(ServerPlayer p, BlockPos pos, Direction side) {
        // getValue throws if the state at pos lacks this property, for example when no cable
        // stands there.
        return p.level().getBlockState(pos).getValue(CableBlock.getProperty(side));
    }

    static void face(CableBlockEntity be, Direction side, UnaryOperator<FaceConfig> change) {
        // Reads the side's current config, applies the change and writes the result back, so a
        // test only states what differs.
        be.setFaceConfig(side, change.apply(be.getFaceConfig(side)));
    }

    static String said(ServerPlayer p) {
        return String.join("\n", p.receivedMessages().stream().map(Component::getString).toList());
    }
}
