/*
 * Implements an orb item that copies a box of world blocks into a saved structure and pastes saved
 * structures, with side and volume caps set by the orb's stage. A plain right-click on the server
 * opens the creativity menu. A sneaking right-click on the client does one of two things depending
 * on the mode in CreativityGuiData: it either sends a copy packet, which the server routes through
 * handleCopyRequest to handleAreaSelection, or it builds a placement packet for the selected
 * structure. Area selection takes two requests: the first stores a per-player pending corner, and
 * the second pairs it with the new corner, checks limits, saves through StructureSaver and reloads
 * StructureLoader. onPlayerTick keeps the client preview in step with the paste mode and the
 * current selection.
 */
package com.Telsalor.Nexus.Mod.item.custom.orbs;

import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.custom.Orb;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.networking.packet.CreativityCopyC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Mod.screen.creativity.CreativityMenu;
import com.Telsalor.Nexus.Mod.utils.CreativityGuiData;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;
import com.Telsalor.Nexus.Mod.utils.StructurePreview;
import com.Telsalor.Nexus.Mod.utils.StructureSaver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Creativity Orb - Modo Criativo
 * Permite salvar e colar estruturas do jogo com limite por estágio
 * - Clique direito para abrir o GUI
 * - Selecione entre Copy (dois cliques) e Paste (um clique)
 * - Shift+Clique direito executa a ação selecionada
 */
public class Creativity extends Orb {

    /**
     * Stage given to the constructor; it indexes the limit tables only through getMaxSize and
     * getMaxVolume, which clamp it, so a stage beyond the tables uses the last entry.
     */
    private int stage;

    // Dados do modo de seleção (estáticos para persistir entre instâncias)
    private static BlockPos point1 = null;
    /**
     * Corners of the area being saved. They are static, so every orb instance and every player
     * shares one pair; saveStructure and the failed-limit branch set both back to null after each
     * attempt.
     */
    private static BlockPos point2 = null;
    /**
     * Maps a player's UUID to the first corner until that player's next copy request; whether a
     * key is present decides if a request is the first or the second click.
     */
    private static final Map<UUID, BlockPos> PENDING_POINTS = new ConcurrentHashMap<>();

    // Limites por estágio - APENAS 3 ESTÁGIOS
    private static final int[] MAX_SIZE_PER_STAGE = {16, 64, 256};
    /**
     * Index 0, 1 and 2 serve stages 0 to 2, and each volume cap is its side cap cubed, e.g.
     * 16*16*16 = 4096, so any box that passes the side check also stays within the volume cap.
     */
    private static final int[] MAX_VOLUME_PER_STAGE = {16 * 16 * 16, 64 * 64 * 64, 256 * 256 * 256};

    /**
     * Gives the item a default CREATIVITY_ORB_USED of false before handing the properties and
     * stage to Orb, so stacks read false unless something sets the component.
     */
    public Creativity(Properties properties, int stage) {
        super(properties.component(ModDataComponents.CREATIVITY_ORB_USED, false), stage);
        this.stage = stage;
    }

    public int getStageValue() {
        return stage;
    }

    /**
     * Clamps the stage into 0..2 before indexing, so negative stages get 16 and stages above 2 get
     * 256; for example stage 5 becomes min(5, 2) = 2 and returns 256.
     */
    public static int getMaxSize(int stage) {
        int clampedStage = Math.max(0, Math.min(stage, MAX_SIZE_PER_STAGE.length - 1));
        return MAX_SIZE_PER_STAGE[clampedStage];
    }

    /**
     * Uses the same clamping as getMaxSize against the volume table; stage -1 becomes 0 and
     * returns 4096.
     */
    public static int getMaxVolume(int stage) {
        int clampedStage = Math.max(0, Math.min(stage, MAX_VOLUME_PER_STAGE.length - 1));
        return MAX_VOLUME_PER_STAGE[clampedStage];
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        // With the config flag off, every use fails on both sides before any menu or packet work.
        if (!ConfigUtils.enable_creativity_orb) {
            return InteractionResult.FAIL;
        }

        // Previne execução dupla
        if (usedHand != InteractionHand.MAIN_HAND) {
            // Off-hand use passes without acting, so one click is handled once, through the main
            // hand; handleCopyRequest can still find an orb in the off hand when the copy packet
            // arrives.
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(usedHand);

        // ===== CLIENT SIDE =====
        if (level.isClientSide()) {
            // Sneaking on the client performs the mode chosen in the GUI: PASTE validates and
            // sends a placement packet from here, and any other mode asks the server to record a
            // copy corner from the player's view.
            if (player.isShiftKeyDown()) {
                if (CreativityGuiData.getMode() == CreativityGuiData.Mode.PASTE) {
                    return placeStructure(player, stack);
                } else {
                    ModMessages.sendToServer(new CreativityCopyC2SPacket());
                    return InteractionResult.SUCCESS;
                }
            }
            // A plain client click only returns SUCCESS; the menu is opened by the server branch
            // below.
            return InteractionResult.SUCCESS;
        }

        // ===== SERVER SIDE =====
        if (!player.isShiftKeyDown() && player instanceof ServerPlayer sp) {
            // Only a non-sneaking server player gets the menu, because sneaking clicks were
            // already turned into packets on the client; the hand is written into the open buffer
            // so the client side can build CreativityMenu with the same hand.
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new CreativityMenu(id, inv, usedHand),
                    Component.translatable("container.infinity_nexus_mod.creativity")
            ), (RegistryFriendlyByteBuf buf) -> {
                buf.writeEnum(usedHand);
            });
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Trata no servidor o pedido de cópia com o orbe na mão principal ou secundária.
     */
    public static void handleCopyRequest(net.minecraft.server.level.ServerPlayer player) {
        // Checks the main hand first, so when both hands hold an orb the main-hand orb's stage
        // limits apply; if neither hand holds one, the request is dropped without a message.
        if (player.getMainHandItem().getItem() instanceof Creativity creativity) {
            creativity.handleAreaSelection(player, player.getMainHandItem());
        } else {
            ItemStack off = player.getOffhandItem();
            if (off.getItem() instanceof Creativity creativityOff) {
                creativityOff.handleAreaSelection(player, off);
            }
        }
    }

    /**
     * Lida com a seleção de área (dois pontos)
     */
    private InteractionResult handleAreaSelection(Player player, ItemStack stack) {
        // Traces 5 blocks from the player's view with partial tick 0 and fluids ignored, so only a
        // targeted block within that reach can become a corner.
        HitResult rayTrace = player.pick(5.0D, 0.0F, false);

        if (rayTrace.getType() != HitResult.Type.BLOCK) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.not_looking_at_block")
                            .withStyle(ChatFormatting.RED)
            );
            return InteractionResult.FAIL;
        }

        BlockHitResult blockHit = (BlockHitResult) rayTrace;
        BlockPos clickedPos = blockHit.getBlockPos();

        // No pending entry means this is the first corner: it is stored for the player and in
        // point1, and the method returns after the sound without saving anything.
        if (!PENDING_POINTS.containsKey(player.getUUID())) {
            // Primeiro clique - define ponto 1
            point1 = clickedPos;
            PENDING_POINTS.put(player.getUUID(), clickedPos);
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.point1_selected",
                            point1.getX(), point1.getY(), point1.getZ())
                            .withStyle(ChatFormatting.GREEN)
            );
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.0f);
        } else {
            // Segundo clique - define ponto 2
            point1 = PENDING_POINTS.remove(player.getUUID());
            // The first corner is taken from the per-player map, not from the shared point1, and
            // removing the entry means the player's next request starts a new selection.
            point2 = clickedPos;

            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.point2_selected",
                            point2.getX(), point2.getY(), point2.getZ())
                            .withStyle(ChatFormatting.GREEN)
            );

            // Verifica limites
            if (!checkSizeLimit(player, point1, point2)) {
                // On a failed limit check both corners are cleared and nothing is saved; the
                // pending entry is already gone, so the player starts again from the first corner.
                point1 = null;
                point2 = null;
                return InteractionResult.FAIL;
            }

            // Notificação para salvar
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.save_prompt")
                            .withStyle(ChatFormatting.YELLOW)
            );
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.0f);

            // Saving happens straight away on the second corner, right after the yellow prompt and
            // sound.
            saveStructure(player);
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Normalises the corners to a per-axis min and max and counts blocks inclusively. Corners
     * (0,0,0) and (15,3,0) give 16 x 4 x 1 = 64 blocks, within stage 0's side cap of 16 and volume
     * cap of 4096. Corners (0,0,0) and (16,0,0) give a width of 17 and fail the side check.
     */
    private boolean checkSizeLimit(Player player, BlockPos pos1, BlockPos pos2) {
        int minX = Math.min(pos1.getX(), pos2.getX());
        int minY = Math.min(pos1.getY(), pos2.getY());
        int minZ = Math.min(pos1.getZ(), pos2.getZ());

        int maxX = Math.max(pos1.getX(), pos2.getX());
        int maxY = Math.max(pos1.getY(), pos2.getY());
        int maxZ = Math.max(pos1.getZ(), pos2.getZ());

        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        int length = maxZ - minZ + 1;
        int volume = width * height * length;

        int maxSize = getMaxSize(stage);
        int maxVolume = getMaxVolume(stage);

        // The side check runs first and reports the cap for all three axes; the volume branch
        // after it can only trigger if the tables stop being exact cubes.
        if (width > maxSize || height > maxSize || length > maxSize) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.size_limit_exceeded",
                            maxSize, maxSize, maxSize)
                            .withStyle(ChatFormatting.RED)
            );
            return false;
        }

        if (volume > maxVolume) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.volume_limit_exceeded",
                            maxVolume)
                            .withStyle(ChatFormatting.RED)
            );
            return false;
        }

        return true;
    }

    /**
     * Applies the same two caps to a loaded structure's stored dimensions and names the structure
     * in the red message; at stage 0 a structure 20 blocks wide is refused before any packet is
     * sent.
     */
    private boolean canBuildStructure(StructureLoader.StructureData structure, Player player) {
        int maxSize = getMaxSize(stage);
        int maxVolume = getMaxVolume(stage);

        int width = structure.getWidth();
        int height = structure.getHeight();
        int length = structure.getLength();
        int volume = width * height * length;

        if (width > maxSize || height > maxSize || length > maxSize) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.structure_too_large",
                            structure.getName(), maxSize, maxSize, maxSize)
                            .withStyle(ChatFormatting.RED)
            );
            return false;
        }

        if (volume > maxVolume) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.structure_volume_too_large",
                            structure.getName(), maxVolume)
                            .withStyle(ChatFormatting.RED)
            );
            return false;
        }

        return true;
    }

    /**
     * Método para renderizar o preview client-side
     */
    public static void onPlayerTick(Player player) {
        // Só executa no client-side
        if (!player.level().isClientSide()) {
            return;
        }

        // Only the main hand is checked, so an orb held in the off hand neither shows a preview
        // nor hides one already shown.
        ItemStack heldItem = player.getMainHandItem();

        // Verifica se o item atual é um Creativity
        if (heldItem.getItem() instanceof Creativity creativity) {
            // Verifica se está no modo PASTE
            if (CreativityGuiData.getMode() != CreativityGuiData.Mode.PASTE) {
                // Outside PASTE mode the preview is hidden on every tick.
                StructurePreview.hidePreview();
                return;
            }

            // Obtém a estrutura selecionada
            StructureLoader.StructureData structure = getSelectedStructure();
            // getSelectedStructure may pick the first loaded structure and store it as the
            // selection; it returns null only when nothing is loaded, and the existing preview is
            // then left untouched.
            if (structure == null) {
                return; // Não esconde aqui, apenas retorna
            }

            // Verifica tamanho antes do preview
            int maxSize = getMaxSize(creativity.stage);
            // Only the side cap is checked here, which is enough because it implies the volume
            // cap. An oversize selection sends the warning and hides the preview on every tick for
            // as long as it stays selected.
            if (structure.getWidth() > maxSize || structure.getHeight() > maxSize || structure.getLength() > maxSize) {
                player.sendOverlayMessage(
                        Component.translatable("message.infinity_nexus.creativity.preview_too_large")
                                .withStyle(ChatFormatting.RED)
                );
                StructurePreview.hidePreview();
                return;
            }

            // Obtém a posição de preview
            BlockPos previewPos = StructurePreview.getPreviewPositionFromPlayer(player);
            // The preview is shown facing opposite the player's facing, at a position computed
            // from the player; placeStructure reads both back from StructurePreview.
            StructurePreview.showPreview(structure, previewPos, player.getDirection().getOpposite());
        }
    }

    private void saveStructure(Player player) {
        if (point1 == null || point2 == null) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.no_area_selected")
                            .withStyle(ChatFormatting.RED)
            );
            return;
        }

        // Rebuilds the box from per-axis min and max so the saver gets ordered corners whichever
        // way the player clicked.
        BlockPos minPos = new BlockPos(
                Math.min(point1.getX(), point2.getX()),
                Math.min(point1.getY(), point2.getY()),
                Math.min(point1.getZ(), point2.getZ())
        );

        BlockPos maxPos = new BlockPos(
                Math.max(point1.getX(), point2.getX()),
                Math.max(point1.getY(), point2.getY()),
                Math.max(point1.getZ(), point2.getZ())
        );

        // The saved name is built from the current time in milliseconds; the author is the
        // player's name, and the description, category and difficulty are fixed strings.
        boolean success = StructureSaver.saveStructureFromWorld(
                player.level(),
                minPos,
                maxPos,
                "custom_structure_" + System.currentTimeMillis(),
                player.getName().getString(),
                "Custom structure saved by player",
                "custom",
                "easy",
                player
        );

        if (success) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.structure_saved")
                            .withStyle(ChatFormatting.GREEN)
            );
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);

            // Recarrega as estruturas
            StructureLoader.loadStructures();
        } else {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.save_failed")
                            .withStyle(ChatFormatting.RED)
            );
        }

        // Reset dos pontos
        point1 = null;
        // Corners are cleared after success and after failure alike, so every save needs a fresh
        // pair of clicks.
        point2 = null;
    }

    private InteractionResult placeStructure(Player player, ItemStack stack) {
        // Runs on the client. It checks the selected structure against this orb's stage, then
        // sends its name, metadata, anchor and pattern with a position and a yaw; null metadata
        // fields become the string none in the packet record.
        StructureLoader.StructureData structure = getSelectedStructure();

        if (structure == null) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.no_structure_selected")
                            .withStyle(ChatFormatting.RED)
            );
            return InteractionResult.FAIL;
        }

        if (!canBuildStructure(structure, player)) {
            return InteractionResult.FAIL;
        }

        // Usa a posição do preview se disponível
        BlockPos placePos = StructurePreview.getPreviewPosition();
        // Falls back to a position computed from the player when no preview position exists yet,
        // for example before any preview tick has run.
        if (placePos == null) {
            placePos = StructurePreview.getPreviewPositionFromPlayer(player);
        }

        Direction direction = StructurePreview.getPreviewDirection();
        // Converte para graus considerando o sistema do Minecraft
        // O preview usa a direção oposta (getOpposite()), então precisamos fazer o mesmo
        Direction oppositeDirection = direction.getOpposite();
        // onPlayerTick passes the opposite of the player's facing to the preview, so flipping it
        // again gives the player's facing; toYRot then gives degrees, e.g. SOUTH gives 0 and NORTH
        // gives 180.
        float rotation = oppositeDirection.toYRot();

        // Cria o record StructureData do pacote
        StructurePlacementC2SPacket.StructureData structureData = new StructurePlacementC2SPacket.StructureData(
                structure.getName(),
                structure.getAuthor() != null ? structure.getAuthor() : "none",
                structure.getDescription() != null ? structure.getDescription() : "none",
                structure.getCategory() != null ? structure.getCategory() : "none",
                structure.getDifficulty() != null ? structure.getDifficulty() : "none",
                structure.getAnchor(),
                structure.getPattern()
        );

        // Envia o pacote com a posição calculada e rotação
        ModMessages.sendToServer(new StructurePlacementC2SPacket(structureData, placePos, rotation));

        player.sendOverlayMessage(
                Component.translatable("message.infinity_nexus.creativity.building_structure",
                        structure.getName())
                        .withStyle(ChatFormatting.GREEN)
        );
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 1.0f);

        return InteractionResult.SUCCESS;
    }

    /**
     * Does nothing; structures are loaded by StructureLoader.loadStructures, which saveStructure
     * calls after each successful save.
     */
    public static void loadStructures() {
        // As estruturas são carregadas dinamicamente pelo StructureLoader
    }

    public static void setSelectedStructure(String name) {
        // The selection is kept in CreativityGuiData, where the preview, the tooltip and placement
        // all read it.
        CreativityGuiData.setSelectedName(name);
    }

    public static StructureLoader.StructureData getSelectedStructure() {
        String selectedName = CreativityGuiData.getSelectedName();
        // A null or unknown name falls through to the first structure from getAllStructures, which
        // becomes the stored selection; with no structures loaded it returns null and leaves the
        // selection as it was.
        StructureLoader.StructureData structure = selectedName == null ? null : StructureLoader.getStructure(selectedName);

        if (structure == null) {
            var all = StructureLoader.getAllStructures();
            if (!all.isEmpty()) {
                structure = all.iterator().next();
                CreativityGuiData.setSelectedName(structure.getName());
            }
        }

        return structure;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        // Stage limits and selection details are listed only while the orb is enabled; calling
        // getSelectedStructure here can also store a default selection.
        if (ConfigUtils.enable_creativity_orb) {
            int maxSize = getMaxSize(stage);
            int maxVolume = getMaxVolume(stage);

            components.accept(Component.translatable("tooltip.infinity_nexus_mod.orb.title"));
            components.accept(Component.translatable("tooltip.infinity_nexus.creativity_cycle").withStyle(ChatFormatting.GRAY));
            components.accept(Component.translatable("tooltip.infinity_nexus.creativity_save_area").withStyle(ChatFormatting.AQUA));
            components.accept(Component.translatable("tooltip.infinity_nexus.creativity_limit", maxSize, maxVolume).withStyle(ChatFormatting.GOLD));

            if (getSelectedStructure() != null) {
                components.accept(Component.translatable("tooltip.infinity_nexus.creativity_structure",
                                getSelectedStructure().getName()).withStyle(ChatFormatting.YELLOW));
                components.accept(Component.translatable("tooltip.infinity_nexus.creativity_size",
                                getSelectedStructure().getWidth(),
                                getSelectedStructure().getLength(),
                                getSelectedStructure().getHeight()).
                        withStyle(ChatFormatting.GREEN));

                // The red warning uses only the side cap, matching the check in onPlayerTick.
                if (getSelectedStructure().getWidth() > maxSize ||
                        getSelectedStructure().getHeight() > maxSize ||
                        getSelectedStructure().getLength() > maxSize) {
                    components.accept(Component.translatable("tooltip.infinity_nexus.creativity_too_large").withStyle(ChatFormatting.RED));
                }
            } else {
                components.accept(Component.translatable("tooltip.infinity_nexus.creativity_no_structure").withStyle(ChatFormatting.RED));
            }

            components.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));

            // Holding shift adds the fixed fake-player UUID and name lines to the tooltip.
            if (Minecraft.getInstance().hasShiftDown()) {
                components.accept(Component.literal(" - FakePlayer UUID: [f66c412e-8c88-4d12-a0f4-1c55fd08f34f] " + "\n"
                        + " - FakePlayer Name: [CREATIVITYORB]").withStyle(ChatFormatting.WHITE));
            }
        }

        // The parent Orb lines come after the creativity lines and before the used flag, and are
        // added whether the orb is enabled or not.
        super.appendHoverText(stack, context, tooltipDisplay, components, tooltipFlag);

        if (ConfigUtils.enable_creativity_orb) {
            // Reads CREATIVITY_ORB_USED with false as the default, so a stack without the
            // component shows no.
            boolean used = stack.getOrDefault(ModDataComponents.CREATIVITY_ORB_USED, false);
            components.accept(Component.translatable(
                    "tooltip.infinity_nexus.creativity_used",
                    Component.translatable(used ? "gui.yes" : "gui.no")
            ).withStyle(ChatFormatting.GRAY));
        }
    }
}
