/*
 * Attack module whose stack carries two pieces of data: a blacklist of entity type IDs and a
 * use-player-hand flag. On the server, right-clicking a living entity toggles that entity's type
 * in the blacklist. Using the item in the air either first sets the flag or, while sneaking, flips
 * it. The tooltip reads both values back, listing each blacklisted type by its translated name.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AttackModuleItem extends ModuleItem {
    public AttackModuleItem(Properties properties) {
        super("item.infinity_nexus_companion.attack_module.description", properties);
    }

    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("item.infinity_nexus_companion.attack_module.damage").withStyle(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.attack_module.range").withStyle(ChatFormatting.YELLOW));

        // A stack without the flag reads as OFF here. However, the first use of the item stores
        // true, so a fresh module shows OFF until it has been used once, then ON.
        boolean usePlayerHand = stack.getOrDefault(ModDataComponents.USE_PLAYER_HAND.get(), false);
        tooltip.add(Component.translatable("item.infinity_nexus_companion.attack_module.use_player_hand", usePlayerHand ? "ON" : "OFF").withStyle(ChatFormatting.AQUA));

        // Show blacklisted entities
        List<String> blacklist = stack.getOrDefault(ModDataComponents.BLACKLISTED_ENTITIES.get(), List.of());
        if (!blacklist.isEmpty()) {
            tooltip.add(Component.translatable("item.infinity_nexus_companion.attack_module.blacklist_header").withStyle(ChatFormatting.RED));
            for (String entityId : blacklist) {
                // Stored IDs are namespace:path strings, and replacing ':' with '.' builds the
                // vanilla entity translation key. For example, minecraft:zombie becomes
                // entity.minecraft.zombie.
                tooltip.add(Component.literal("  - ").append(Component.translatable("entity." + entityId.replace(":", "."))).withStyle(ChatFormatting.GRAY));
            }
        }
    }

    @SuppressWarnings("all")
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand usedHand) {
        // The client returns SUCCESS without touching the stack, so the interaction is consumed on
        // both sides. The blacklist edit and the chat message happen only on the server.
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // The key of the entity's type is stored rather than the entity itself, so the blacklist
        // works per type: adding one zombie covers every zombie.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());

        if (id == null) {
            return InteractionResult.PASS;
        }

        // The stored list is copied into a mutable ArrayList for editing, and a new immutable
        // List.copyOf is written back. The value held in the component is therefore never modified
        // in place.
        List<String> blacklist = new ArrayList<>(stack.getOrDefault(ModDataComponents.BLACKLISTED_ENTITIES.get(), List.of()));
        String entityId = id.toString();

        // remove returns true only when the ID was present, which makes each click a toggle. For
        // example, the first click on a cow adds minecraft:cow and the second click removes it.
        // Because adding happens only when the ID is absent, this method never introduces a
        // duplicate.
        if (blacklist.remove(entityId)) {
            stack.set(ModDataComponents.BLACKLISTED_ENTITIES.get(), List.copyOf(blacklist));
            // After the stack's component changes, the player's inventory is marked changed. This
            // is done in both branches.
            player.getInventory().setChanged();
            player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.attack_module.blacklist_removed", target.getType().toShortString()));
        } else {
            blacklist.add(entityId);
            stack.set(ModDataComponents.BLACKLISTED_ENTITIES.get(), List.copyOf(blacklist));
            player.getInventory().setChanged();
            player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.attack_module.blacklist_added", target.getType().toShortString()));
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        // Only the server reads or writes the flag. The client simply returns SUCCESS.
        if (!level.isClientSide()) {
            ItemStack module = player.getItemInHand(usedHand);

            // On a module that has no flag yet, any use, sneaking or not, just stores true and
            // sends no message. After that, each sneak-use flips the flag and reports the new
            // state, while plain use changes nothing.
            if (module.has(ModDataComponents.USE_PLAYER_HAND.get())) {
                boolean usePlayerHand = module.getOrDefault(ModDataComponents.USE_PLAYER_HAND.get(), false);
                if (player.isShiftKeyDown()) {
                    module.set(ModDataComponents.USE_PLAYER_HAND.get(), !usePlayerHand);
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.attack_module.use_player_hand", !usePlayerHand ? "ON" : "OFF"));
                }
            } else {
                module.set(ModDataComponents.USE_PLAYER_HAND.get(), true);
            }
        }

        return InteractionResult.SUCCESS;
    }
}
