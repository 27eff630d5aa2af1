/*
 * Client-side input handling for the build tool. Key presses drive the structure preview (rotate,
 * fix, zoop, move) and cycle the tool's mode and structure. Mouse clicks act on tracked red boxes
 * or on the two-point selection, depending on the tool's mode. A right click in destruction mode
 * asks the server to destroy the box under the cursor, while Ctrl+left click only drops the box
 * from the client tracker. On logout the tracker, the preview and the per-player tool state are
 * reset, each step guarded on its own.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureDestroyC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/**
 * Subscribed only on the client distribution, so none of these handlers run on a dedicated server.
 */
@EventBusSubscriber(modid = "satisfactory_build_tool", value = Dist.CLIENT)
public class ClientForgeEvents {

    // Client-Seite: Tastendruck
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Any open screen (chat, inventory, menus) blocks tool keys, so typing into it never
        // rotates or moves the preview.
        if (Minecraft.getInstance().screen != null) return;
        // There is no player before a world is joined, and cycleMode and cycleStructures below
        // need one.
        if (Minecraft.getInstance().player == null) return;

        // consumeClick takes one queued press per call, so each mapping fires at most once per key
        // event, and several different keys can all fire in the same event.
        if (KeyBindings.ROTATE_KEY.consumeClick()) {
            StructurePreview.rotatePreview();
        }
        if (KeyBindings.FIX_KEY.consumeClick()) {
            StructurePreview.toggleFixed();
        }
        if (KeyBindings.DESTRUCTION_MODE_KEY.consumeClick()) {
            BuildTool.cycleMode(Minecraft.getInstance().player);
        }
        if (KeyBindings.CYCLE_STRUCTURE_KEY.consumeClick()) {
            BuildTool.cycleStructures(Minecraft.getInstance().player);
        }
        if (KeyBindings.ZOOP_KEY.consumeClick()) {
            StructurePreview.toggleZoop();
        }
        // Bewegung nur im Fixed-Modus
        if (StructurePreview.isFixed()) {
            // The six move keys each shift the fixed preview one step along their direction.
            if (KeyBindings.MOVE_UP_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.UP);
            }
            if (KeyBindings.MOVE_DOWN_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.DOWN);
            }
            if (KeyBindings.MOVE_NORTH_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.NORTH);
            }
            if (KeyBindings.MOVE_SOUTH_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.SOUTH);
            }
            if (KeyBindings.MOVE_WEST_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.WEST);
            }
            if (KeyBindings.MOVE_EAST_KEY.consumeClick()) {
                StructurePreview.movePreview(Direction.EAST);
            }
        }
    }

    // Client-Seite: Mausklicks für rote Boxen und Selektionen
    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        // Same screen guard as for keys; clicks in menus must not reach the tool.
        if (Minecraft.getInstance().screen != null) return;

        // Rechtsklick = DESTRUCTION Modus
        if (event.getButton() == 1 && event.getAction() == 1) {
            // Button 1 with action 1 is a right-button press; releases come with action 0 and are
            // ignored, so one click sends one packet.
            Minecraft mc = Minecraft.getInstance();
            Player player = mc.player;
            // Only a build tool in the main hand reacts; anything else leaves the click to normal
            // handling.
            if (player == null || !(player.getMainHandItem().getItem() instanceof BuildTool)) return;

            // Nur im DESTRUCTION Modus können rote Boxen zerstört werden
            if (BuildTool.getMode() != BuildTool.BuildMode.DESTRUCTION) return;

            // Ray trace up to 100 blocks with partial tick 0 and no fluid hits, far past normal
            // reach, so distant boxes can be targeted.
            HitResult hitResult = player.pick(100.0, 0.0F, false);

            // Misses and entity hits do nothing.
            if (hitResult != null && hitResult.getType() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                BlockPos pos = blockHit.getBlockPos();

                // Finde die getroffene rote Box
                PlacedStructure structure = ClientStructureTracker.findStructureAt(pos, player.level());
                if (structure != null) {
                    // The whole structure record goes to the server; the local tracker is not
                    // changed here.
                    ModMessages.sendToServer(new StructureDestroyC2SPacket(structure));
                    player.swing(InteractionHand.MAIN_HAND);
                } else {
                    structure = ClientStructureTracker.findStructureContaining(pos, player.level());
                    if (structure != null) {
                        ModMessages.sendToServer(new StructureDestroyC2SPacket(structure));
                        player.swing(InteractionHand.MAIN_HAND);
                    }
                }
            }
        }
        // Linksklick = DESTRUCTION, COPY und CLEAR Modus
        else if (event.getButton() == 0 && event.getAction() == 1) {
            // Left-button press; the same main-hand check follows as for the right button.
            Minecraft mc = Minecraft.getInstance();
            Player player = mc.player;
            if (player == null || !(player.getMainHandItem().getItem() instanceof BuildTool)) return;
            
            // DESTRUCTION Modus: Rote Boxen entfernen mit Strg+Linksklick
            if (BuildTool.getMode() == BuildTool.BuildMode.DESTRUCTION) {
                // Prüfen, ob Strg gedrückt ist
                boolean ctrlDown = isCtrlKeyDown();
                // The event is not cancelled, so without Ctrl the click still goes through as a
                // normal left click.
                if (!ctrlDown) return; // Ohne Strg keine Aktion
                
                // Same 100-block ray trace as the right-click path.
                HitResult hitResult = player.pick(100.0, 0.0F, false);
                if (hitResult != null && hitResult.getType() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hitResult;
                    BlockPos pos = blockHit.getBlockPos();
                    
                    // Finde die getroffene rote Box und entferne sie sofort render-seitig
                    PlacedStructure structure = ClientStructureTracker.findStructureAt(pos, player.level());
                    if (structure != null) {
                        // Box sofort aus Render-Cache entfernen für visuelles Feedback
                        ClientStructureTracker.removeStructure(structure.id());
                        // No packet is sent on this path: the box only leaves the client tracker,
                        // which also rewrites the saved file.
                        player.swing(InteractionHand.MAIN_HAND);
                        player.sendOverlayMessage(
                            Component.translatable("message.satisfactory_build_tool.red_box_removed").withStyle(ChatFormatting.YELLOW));
                    } else {
                        structure = ClientStructureTracker.findStructureContaining(pos, player.level());
                        if (structure != null) {
                            ClientStructureTracker.removeStructure(structure.id());
                            player.swing(InteractionHand.MAIN_HAND);
                            player.sendOverlayMessage(
                                Component.translatable("message.satisfactory_build_tool.red_box_removed").withStyle(ChatFormatting.YELLOW));
                        }
                    }
                }
                // Returning here keeps destruction mode from reaching the copy and clear logic
                // below.
                return;
            }

            // COPY Modus: Kein Bestätigungsfenster
            if (BuildTool.getMode() == BuildTool.BuildMode.COPY) {
                // In copy mode a click on a block leaves the points alone; only a click into air
                // or at an entity resets a started selection.
                BlockPos point1 = BuildTool.getPoint1(player);
                BlockPos point2 = BuildTool.getPoint2(player);

                // Mindestens ein Punkt ist gesetzt - nur wenn nicht auf Block geklickt wird
                if (point1 != null || point2 != null) {
                    if (mc.hitResult == null || mc.hitResult.getType() != HitResult.Type.BLOCK) {
                        BuildTool.resetParcialSelection(player);
                        player.sendOverlayMessage(Component.translatable("message.infinity_nexus.creativity.selection_reset").withStyle(ChatFormatting.YELLOW));
                        // UI click sound at the player's position, half volume, pitch 1.5, as
                        // feedback for the reset.
                        player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.5F, 1.5F);
                    }
                }
                return;
            }
            
            // Modes other than destruction, copy and clear end here.
            if (BuildTool.getMode() != BuildTool.BuildMode.CLEAR) return;
            
            BlockPos point1 = BuildTool.getPoint1(player);
            BlockPos point2 = BuildTool.getPoint2(player);
            
            // The confirmation screen opens only with both corners set and a block targeted inside
            // their box.
            if (point1 != null && point2 != null) {
                // Beide Punkte sind gesetzt - öffne Bestätigungsfenster
                if (mc.hitResult == null || mc.hitResult.getType() != HitResult.Type.BLOCK) return;
                // Uses the normal crosshair target (mc.hitResult), not the 100-block pick used for
                // boxes.
                BlockPos clickedPos = ((BlockHitResult) mc.hitResult).getBlockPos();
                
                // Prüfen, ob der Spieler auf die Selektion klickt
                int minX = Math.min(point1.getX(), point2.getX());
                // The corners may have been set in any order, so min and max per axis build the
                // box.
                int minY = Math.min(point1.getY(), point2.getY());
                int minZ = Math.min(point1.getZ(), point2.getZ());
                int maxX = Math.max(point1.getX(), point2.getX());
                int maxY = Math.max(point1.getY(), point2.getY());
                int maxZ = Math.max(point1.getZ(), point2.getZ());
                
                // Bounds are inclusive: with corners (5,64,2) and (1,70,8) the box is x 1..5, y
                // 64..70, z 2..8, so a click at (3,65,8) opens the screen and one at (3,65,9) does
                // nothing.
                if (clickedPos.getX() >= minX && clickedPos.getX() <= maxX &&
                    clickedPos.getY() >= minY && clickedPos.getY() <= maxY &&
                    clickedPos.getZ() >= minZ && clickedPos.getZ() <= maxZ) {
                    // Spieler klickt auf die Selektion - öffne Bestätigungsfenster
                    BuildToolClient.openClearModeScreen();
                }
            } else if (point1 != null || point2 != null) {
                // Nur ein Punkt ist gesetzt - nur wenn nicht auf Block geklickt wird
                if (mc.hitResult == null || mc.hitResult.getType() != HitResult.Type.BLOCK) {
                    // With only one corner set, clicking into air discards it; clicking a block is
                    // left to the point-setting logic.
                    BuildTool.resetParcialSelection(player);
                    player.sendOverlayMessage(Component.translatable("message.infinity_nexus.creativity.selection_reset").withStyle(ChatFormatting.YELLOW));
                    player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.5F, 1.5F);
                }
            }
        }
    }
    
    // Cleanup on disconnect/logout to avoid stale client state
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Each cleanup step has its own try block, so a failure in one still lets the others run.
        try {
            // clear empties memory without saving, so the saved boxes remain on disk for the next
            // session.
            com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker.clear();
        } catch (Exception ignored) {}

        try {
            // hide preview so no stale visuals remain
            StructurePreview.hidePreview();
        } catch (Exception ignored) {}

        try {
            // ensure per-player state is cleaned for that player
            if (event.getPlayer() != null) {
                // getPlayer can be null, and then no per-player state is purged.
                BuildTool.purgePlayer(event.getPlayer().getUUID());
            }
        } catch (Exception ignored) {}
    }
    
    /**
     * Prüft, ob die Strg-Taste gedrückt gehalten wird
     */
    private static boolean isCtrlKeyDown() {
        // True while a Ctrl key is held, read straight from the client at the moment of the click.
        return Minecraft.getInstance().hasControlDown();
    }
}
