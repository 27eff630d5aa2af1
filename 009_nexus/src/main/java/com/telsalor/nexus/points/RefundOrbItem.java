/*
 * Turns orbs tied to one branch into refund points for that branch when right-clicked in the air
 * or on a block, and names that branch in the tooltip. Both use paths go through consume, which
 * changes the stack and the points wallet only on the server. The wallet lives in the player's
 * POINTS data attachment and is replaced by the value that addRefund returns.
 */
package com.telsalor.nexus.points;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Orbe de Refund de um ramo — item genérico, parametrizado por branchId.
 * Usar devolve pontos de REFUND desse ramo na carteira do jogador.
 *
 * <p>Uso = botão direito (no ar OU em bloco). Consome 1 do stack na mão
 * (ou o stack inteiro se estiver agachado).
 *
 * <p>Tooltip mostra o nome traduzido do ramo + instruções.
 */
public class RefundOrbItem extends Item {
    private final String branchId;

    public RefundOrbItem(Properties properties, String branchId) {
        super(properties);
        this.branchId = branchId;
    }

    public String branchId() { return branchId; }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return consume(level, player, hand);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        return consume(ctx.getLevel(), ctx.getPlayer(), ctx.getHand());
    }

    private InteractionResult consume(Level level, Player player, InteractionHand hand) {
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        // On the client this returns SUCCESS before touching anything, so the stack shrink and the
        // wallet write happen only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        int count = stack.getCount();
        // Sneaking spends the whole stack and otherwise spends one; the clamp keeps gain between 1
        // and count (count 16 gives 16 when sneaking, else 1).
        int gain = player.isShiftKeyDown() ? count : 1;
        gain = Math.max(1, Math.min(gain, count));

        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        // The result of addRefund is written back with setData before the stack shrinks by the
        // same gain.
        player.setData(ModAttachments.POINTS, wallet.addRefund(branchId, gain));
        stack.shrink(gain);

        // The shown total is the branch's refund read from wallet plus gain (5 read, gain 3, shows
        // 8).
        Component msg = Component.translatable("skill.msg.orb_use", gain,
                Branches.name(branchId), wallet.refund(branchId) + gain);
        // Server players get the action-bar message and a chime; any other player gets a system
        // message instead.
        if (player instanceof ServerPlayer sp) {
            sp.sendOverlayMessage(msg);
            BonusFx.chime(sp);
        } else {
            player.sendSystemMessage(msg);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("skill.tip.orb_title", Branches.name(branchId)));
        tooltip.accept(Component.translatable("skill.tip.orb_use1"));
        tooltip.accept(Component.translatable("skill.tip.orb_use2"));
        tooltip.accept(Component.translatable("skill.tip.orb_tree1"));
        tooltip.accept(Component.translatable("skill.tip.orb_tree2"));
    }
}
