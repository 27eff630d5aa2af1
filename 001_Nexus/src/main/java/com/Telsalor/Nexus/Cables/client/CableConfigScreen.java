/*
 * Client screen for editing one face of a cable block entity, with one page per channel the cable
 * carries: every page on a universal cable, otherwise only the page matching the cable type. Each
 * control swaps the working FaceConfig for the copy returned by its with* calls, then save() sends
 * the whole config to the server and writes the same value into the client block entity. Tag and
 * id text edits are not sent at once: they set a deadline that tick() checks, and onClose,
 * switchFace and selectHopsDestination send them early. An optional hops panel left of the
 * backdrop asks the server for this extract face's destinations and fills in when applyHops is
 * called. On item and fluid pages, clicking a drawn inventory slot picks up a one-count copy, and
 * clicking the filter slot applies it as the exact filter.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.components.SlotSelection;
import com.Telsalor.Nexus.Cables.networking.HopsRequestPacket;
import com.Telsalor.Nexus.Cables.networking.HopsResponsePacket;
import com.Telsalor.Nexus.Cables.networking.SetFaceConfigPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidStackTemplate;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;

/**
 * Plain Screen, not a container menu: the player inventory is drawn and hit-tested by hand from
 * the constants below, and picking a slot only copies the stack. No items are moved.
 */
public class CableConfigScreen extends Screen {
    /**
     * One 256x256 sheet holds both the backdrop, read from its top-left corner, and the title
     * strip, read from the row just below the backdrop.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables", "textures/gui/cables_gui.png");
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    private static final int GRID_LEFT = 8;
    private static final int GRID_TOP = 9;
    /**
     * Distance between neighbouring grid buttons: an 18-pixel button plus a 2-pixel gap.
     */
    private static final int GRID_PITCH = 20;
    private static final int BUTTON_SIZE = 18;
    private static final int FIELD_LEFT = 71;
    private static final int FIELD_WIDTH = 96;
    private static final int FIELD_GAP = 2;
    private static final int AMOUNT_FIELD_WIDTH = 22;
    private static final int FIELD_HEIGHT = 18;
    private static final int SLOT_SIZE = 18;
    private static final int INVENTORY_LEFT = 7;
    private static final int INVENTORY_TOP = 83;
    private static final int INVENTORY_COLUMNS = 9;
    private static final int INVENTORY_ROWS = 4;
    /**
     * Extra vertical gap that pushes the hotbar row below the three main inventory rows, for both
     * drawing and click lookup.
     */
    private static final int HOTBAR_OFFSET = 4;
    private static final int TAB_HEIGHT = 14;
    private static final int PAGINATION_TOP = 69;
    private static final int PAGINATION_HEIGHT = 12;
    private static final int FACE_BUTTON_LEFT = 162;
    /**
     * Negative, so the title-strip buttons sit above topPos, inside the strip drawn from topPos -
     * TAB_HEIGHT.
     */
    private static final int FACE_BUTTON_TOP = -10;
    private static final int FACE_BUTTON_WIDTH = 8;
    private static final int FACE_BUTTON_HEIGHT = 9;
    private static final int HOPS_COLUMNS = 4;
    private static final int HOPS_COLUMN_GAP = 2;
    /**
     * Four 20-pixel columns plus the 2-pixel left inset give 82 pixels.
     */
    private static final int HOPS_PANEL_WIDTH = HOPS_COLUMNS * GRID_PITCH + HOPS_COLUMN_GAP;
    private static final int HOPS_PANEL_GAP = 4;
    /**
     * Number of destination rows shown at once. With four columns, one screen of the panel holds
     * at most 28 buttons.
     */
    private static final int HOPS_VISIBLE_ROWS = 7;
    private static final int HOPS_PANEL_BG = 0xDD10151C;
    private static final int HOPS_PANEL_LINE = 0xFF2A3340;
    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int ERROR_TEXT_COLOR = 0xFFFF5555;
    private static final int SLOT_BORDER = 0xFF373737;
    private static final int SLOT_FILL = 0xFF494949;
    private static final int SLOT_HOVER = 0x40FFFFFF;
    private static final int SLOT_READY_BORDER = 0xFF55FF55;
    private static final int HIGHLIGHT_BORDER = 0xFF55AA55;
    private static final int DISABLED_OVERLAY = 0x99000000;
    /**
     * Delay in milliseconds before a tag or id edit is sent. Each keystroke pushes the deadline
     * back, so typing quickly sends only the final value.
     */
    private static final long TAG_SAVE_DELAY_MS = 300L;

    private final CableBlockEntity blockEntity;
    private final BlockPos blockPos;
    /**
     * Links a vanilla Button with suppliers read on every frame, so icons, text and highlight
     * outlines follow config changes without rebuilding. Any of the three suppliers may be null.
     */
    private record IconButton(Button button, Supplier<ItemStack> icon, Supplier<Component> text,
                              Supplier<Boolean> highlight) {}

    /**
     * Constant names must match CableType names, because currentChannel and init convert between
     * the two enums with valueOf.
     */
    private enum Page { ITEM, FLUID, ENERGY, REDSTONE, GAS, ENTITY }

    private final List<IconButton> iconButtons = new ArrayList<>();
    private Direction face;
    /**
     * Working copy of this face's settings. Every handler replaces it, and save() sends the
     * current value.
     */
    private FaceConfig config;
    private Page currentPage = Page.ITEM;
    /**
     * Pages offered by the current cable type. Recomputed in init, and more than one entry adds
     * the pagination arrows.
     */
    private List<Page> pages = List.of(Page.ITEM);
    private Button filterToggle;
    private Button durabilityButton;
    private Button faceButton;
    private Button hopsButton;
    private EditBox tagBox;
    /**
     * One-count copy of a clicked inventory stack. It waits here until the filter slot is clicked,
     * and is cleared by a click elsewhere, by a tag edit or by switching face.
     */
    private ItemStack pendingFilter = ItemStack.EMPTY;
    /**
     * Raised around the initial setValue of each text field, so a responder that checks it ignores
     * that fill.
     */
    private boolean loading;
    private boolean tagSavePending;
    /**
     * Wall-clock time in milliseconds at which a pending tag save becomes due. It is only read
     * while tagSavePending is set.
     */
    private long tagSaveAt;
    private int leftPos;
    private int topPos;
    /**
     * -1 hides the filter slot. Only the item and fluid pages set real coordinates, and
     * getInventorySlotAt also returns -1 while the slot is hidden.
     */
    private int filterSlotX = -1;
    private int filterSlotY = -1;
    /**
     * Hops panel state. hopsLoading is true from the request until applyHops. hopsScroll counts
     * whole rows of four destinations.
     */
    private boolean showHops;
    private boolean hopsLoading;
    private int hopsCurrent;
    private int hopsMax;
    private int hopsScroll;
    private List<HopsResponsePacket.Destination> hopsDestinations = List.of();

    /**
     * Config is read from the block entity once here. Afterwards the screen edits only its own
     * copy, until switchFace reloads it for another face.
     */
    public CableConfigScreen(CableBlockEntity blockEntity, Direction face) {
        super(Component.literal("Cable Config"));
        this.blockEntity = blockEntity;
        this.face = face;
        this.blockPos = blockEntity.getBlockPos();
        this.config = blockEntity.getFaceConfig(face);
    }

    @Override
    public void tick() {
        super.tick();
        // Sends a debounced tag edit once its deadline has passed. tick runs every client tick
        // while the screen is open.
        if (tagSavePending && System.currentTimeMillis() >= tagSaveAt) save();
    }

    @Override
    public void onClose() {
        // Sends any tag edit still waiting, so closing within 300 ms of typing still reaches the
        // server.
        if (tagSavePending) save();
        super.onClose();
    }

    @Override
    protected void init() {
        CableType type = blockEntity.getCableType();
        boolean universal = type == CableType.UNIVERSAL;
        // A non-universal cable gets a single page whose name equals its CableType name, for
        // example ITEM for an item cable.
        pages = universal ? List.of(Page.values()) : List.of(Page.valueOf(type.name()));
        // Keeps the selected page across rebuilds when it still exists, and falls back to the
        // first page otherwise.
        if (!pages.contains(currentPage)) currentPage = pages.getFirst();
        // The hops panel may have become unavailable, for example after the mode changed away from
        // EXTRACT. It is closed before the layout width is computed.
        if (showHops && !canShowHops()) clearHops();
        int panelWidth = showHops ? HOPS_PANEL_WIDTH + HOPS_PANEL_GAP : 0;
        // Centres the backdrop and the optional hops panel together. With a width of 400 and the
        // panel open, panelWidth is 82 + 4 = 86 and leftPos is (400 - 176 + 86) / 2 = 155. The
        // panel then starts at 155 - 86 = 69, which is also where the 262-pixel block would start
        // if centred.
        this.leftPos = (this.width - GUI_WIDTH + panelWidth) / 2;
        this.topPos = (this.height - GUI_HEIGHT) / 2;
        // rebuildWidgets runs init again. These references are reset so that widgets the new page
        // does not create are null rather than stale, and the filter slot stays hidden unless the
        // page sets it.
        iconButtons.clear();
        filterToggle = null;
        durabilityButton = null;
        faceButton = null;
        hopsButton = null;
        tagBox = null;
        filterSlotX = -1;
        filterSlotY = -1;

        switch (currentPage) {
            case ITEM -> initItemPage();
            case FLUID -> initFluidPage();
            case ENERGY -> initEnergyPage();
            case REDSTONE -> initRedstonePage();
            case GAS -> initGasPage();
            case ENTITY -> initEntityPage();
        }

        // Pagination, face switching and the hops panel are added after the page widgets, on every
        // page.
        if (pages.size() > 1) initPagination();
        initFaceButton();
        initHopsPanel();
    }

    private void initItemPage() {
        // Item page layout: mode, signal and, for extract faces only, distribution in grid column
        // 0. Filter toggles sit in columns 1 and 2, the tag field across the top right, four small
        // number fields on row 1, and the exact-item filter slot on row 2.
        addModeButton(() -> config.item().mode(), mode -> config = config.withItem(config.item().withMode(mode)));
        addSignalButton(() -> config.item().signal(),
                signal -> config = config.withItem(config.item().withSignal(signal)));
        // The distribution button exists only on extract faces. The mode button rebuilds the
        // widgets, so it appears or disappears when the mode changes.
        if (config.item().mode() == FaceConfig.Mode.EXTRACT) {
            addDistributionButton(() -> config.item().dist(),
                    dist -> config = config.withItem(config.item().withDist(dist)));
        }
        addFilterButtons(Page.ITEM);
        addTagField(Page.ITEM);
        // Each number field takes 22 pixels with 2-pixel gaps, so the four fields start at 71, 95,
        // 119 and 143, and the last ends at 165, inside the 96-pixel field column.
        addAmountField(FIELD_LEFT, AMOUNT_FIELD_WIDTH, config.item().maxAmount(), "Size",
                "Item max amount (0 = unlimited)",
                amount -> config.withItem(config.item().withMaxAmount(amount)));
        EditBox keepHere = addAmountField(FIELD_LEFT + AMOUNT_FIELD_WIDTH + FIELD_GAP, AMOUNT_FIELD_WIDTH,
                config.item().keepHere(), "Here",
                "Item keep here (0 = disabled)\nKeeps this amount in the source when extracting",
                amount -> config.withItem(config.item().withKeepHere(amount)));
        // Keep-here applies only when extracting, so on other modes the field still shows its
        // value but cannot be edited.
        if (config.item().mode() != FaceConfig.Mode.EXTRACT) keepHere.setEditable(false);
        addAmountField(FIELD_LEFT + 2 * (AMOUNT_FIELD_WIDTH + FIELD_GAP), AMOUNT_FIELD_WIDTH,
                config.item().keepAmount(), "Dest",
                "Item keep destination (0 = disabled)\nStops inserting an item once the target holds this amount\nOn extract faces it applies to every target",
                amount -> config.withItem(config.item().withKeepAmount(amount)));
        addSlotsField(FIELD_LEFT + 3 * (AMOUNT_FIELD_WIDTH + FIELD_GAP), AMOUNT_FIELD_WIDTH,
                config.item().slots(), value -> config.withItem(config.item().withSlots(value)));
        initFilterSlot();
    }

    private void initFluidPage() {
        // Same layout as the item page, with each setter writing into the fluid channel. The NBT
        // and durability buttons are left out, because addFilterButtons adds them only for items.
        addModeButton(() -> config.fluid().mode(), mode -> config = config.withFluid(config.fluid().withMode(mode)));
        addSignalButton(() -> config.fluid().signal(),
                signal -> config = config.withFluid(config.fluid().withSignal(signal)));
        if (config.fluid().mode() == FaceConfig.Mode.EXTRACT) {
            addDistributionButton(() -> config.fluid().dist(),
                    dist -> config = config.withFluid(config.fluid().withDist(dist)));
        }
        addFilterButtons(Page.FLUID);
        addTagField(Page.FLUID);
        addAmountField(FIELD_LEFT, AMOUNT_FIELD_WIDTH, config.fluid().maxAmount(), "Size",
                "Fluid max amount (0 = unlimited)",
                amount -> config.withFluid(config.fluid().withMaxAmount(amount)));
        EditBox keepHere = addAmountField(FIELD_LEFT + AMOUNT_FIELD_WIDTH + FIELD_GAP, AMOUNT_FIELD_WIDTH,
                config.fluid().keepHere(), "Here",
                "Fluid keep here (0 = disabled)\nKeeps this amount in the source when extracting",
                amount -> config.withFluid(config.fluid().withKeepHere(amount)));
        if (config.fluid().mode() != FaceConfig.Mode.EXTRACT) keepHere.setEditable(false);
        addAmountField(FIELD_LEFT + 2 * (AMOUNT_FIELD_WIDTH + FIELD_GAP), AMOUNT_FIELD_WIDTH,
                config.fluid().keepAmount(), "Dest",
                "Fluid keep destination (0 = disabled)\nStops inserting a fluid once the target holds this amount\nOn extract faces it applies to every target",
                amount -> config.withFluid(config.fluid().withKeepAmount(amount)));
        addSlotsField(FIELD_LEFT + 3 * (AMOUNT_FIELD_WIDTH + FIELD_GAP), AMOUNT_FIELD_WIDTH,
                config.fluid().slots(), value -> config.withFluid(config.fluid().withSlots(value)));
        initFilterSlot();
    }

    private void initGasPage() {
        // Gas page: the mode, signal and distribution controls, the filter toggles and an id or
        // tag field. It has one full-width amount field, and no filter slot, so inventory clicks
        // do nothing here.
        addModeButton(() -> config.gas().mode(), mode -> config = config.withGas(config.gas().withMode(mode)));
        addSignalButton(() -> config.gas().signal(),
                signal -> config = config.withGas(config.gas().withSignal(signal)));
        if (config.gas().mode() == FaceConfig.Mode.EXTRACT) {
            addDistributionButton(() -> config.gas().dist(),
                    dist -> config = config.withGas(config.gas().withDist(dist)));
        }
        addFilterButtons(Page.GAS);
        addTagField(Page.GAS);
        addAmountField(config.gas().maxAmount(),
                "Max amount (0 = unlimited)",
                "Gas max amount (0 = unlimited)",
                amount -> config.withGas(config.gas().withMaxAmount(amount)));
    }

    private void initEntityPage() {
        addModeButton(() -> config.entity().mode(), mode -> config = config.withEntity(config.entity().withMode(mode)));
        addSignalButton(() -> config.entity().signal(),
                signal -> config = config.withEntity(config.entity().withSignal(signal)));
        if (config.entity().mode() == FaceConfig.Mode.EXTRACT) {
            addDistributionButton(() -> config.entity().dist(),
                    dist -> config = config.withEntity(config.entity().withDist(dist)));
        }
        addFilterButtons(Page.ENTITY);
        addTagField(Page.ENTITY);
        // Entity pages use fixed x offsets for the keep fields instead of the even 22 + 2 spacing
        // used on the item and fluid pages. There is no filter slot or slots field.
        addAmountField(FIELD_LEFT, AMOUNT_FIELD_WIDTH, config.entity().maxAmount(), "Max",
                "Entity max amount per operation (0 = network limit)",
                amount -> config.withEntity(config.entity().withMaxAmount(amount)));
        EditBox keepHere = addAmountField(108,
                AMOUNT_FIELD_WIDTH, config.entity().keepHere(), "Here",
                "Entity keep here (0 = disabled)\nKeeps this many entities of each type in the source scan area when extracting",
                amount -> config.withEntity(config.entity().withKeepHere(amount)));
        if (config.entity().mode() != FaceConfig.Mode.EXTRACT) keepHere.setEditable(false);
        addAmountField(145,
                AMOUNT_FIELD_WIDTH, config.entity().keepAmount(), "Dest",
                "Entity keep destination (0 = disabled)\nStops inserting a type once the target scan area holds this many\nOn extract faces it applies to every target\nCombined with the destination face value",
                amount -> config.withEntity(config.entity().withKeepAmount(amount)));

        // Entity filters: a row of category toggles plus the mob group and age buttons.
        FaceConfig.EntityChannel.Category[] categories = FaceConfig.EntityChannel.Category.values();
        // One toggle per category, placed left to right from the field column on grid row 2. Each
        // shows the first letter of its category name and is outlined while that category is
        // enabled.
        for (int index = 0; index < categories.length; index++) {
            FaceConfig.EntityChannel.Category category = categories[index];
            int buttonLeft = leftPos + FIELD_LEFT + index * GRID_PITCH;
            int buttonTop = topPos + GRID_TOP + GRID_PITCH * 2;
            addIconButtonAt(buttonLeft, buttonTop, BUTTON_SIZE, BUTTON_SIZE,
                    categoryTooltip(category), () -> ItemStack.EMPTY,
                    () -> Component.literal(category.name().substring(0, 1)),
                    button -> {
                        // Flips only this category's enabled state. The tooltip is rebuilt
                        // afterwards, because it shows ON or OFF for the new state.
                        FaceConfig.EntityChannel updated = config.entity()
                                .withCategory(category, !category.isEnabled(config.entity().categories()));
                        config = config.withEntity(updated);
                        save();
                        button.setTooltip(Tooltip.create(categoryTooltip(category)));
                    },
                    () -> category.isEnabled(config.entity().categories()));
        }
        addMobGroupButton();
        addAgeGroupButton();
    }

    private void addMobGroupButton() {
        // Column 2, row 0 in the left grid. The item page puts its NBT button in the same spot,
        // but the two never share a page.
        int column = 2;
        int row = 0;
        addIconButton(column, row, mobGroupTooltip(), () -> ItemStack.EMPTY,
                () -> Component.literal(mobGroupLabel(config.entity().filter().mobGroup())),
                button -> {
                    FaceConfig.MobGroup[] groups = FaceConfig.MobGroup.values();
                    // Cycles through the enum in declaration order and wraps to the first value
                    // after the last. The button is outlined whenever the group is not ALL.
                    FaceConfig.MobGroup next = groups[(config.entity().filter().mobGroup().ordinal() + 1) % groups.length];
                    config = config.withEntity(config.entity().withFilter(
                            config.entity().filter().withMobGroup(next)));
                    save();
                    button.setTooltip(Tooltip.create(mobGroupTooltip()));
                },
                () -> config.entity().filter().mobGroup() != FaceConfig.MobGroup.ALL);
    }

    private void addAgeGroupButton() {
        // Column 2, row 1, just below the mob-group button.
        int column = 2;
        int row = 1;
        addIconButton(column, row, ageGroupTooltip(), () -> ItemStack.EMPTY,
                () -> Component.literal(ageGroupLabel(config.entity().filter().ageGroup())),
                button -> {
                    FaceConfig.AgeGroup[] ages = FaceConfig.AgeGroup.values();
                    // Same wrap-around cycling as the mob group. The outline shows while the age
                    // filter is not ALL.
                    FaceConfig.AgeGroup next = ages[(config.entity().filter().ageGroup().ordinal() + 1) % ages.length];
                    config = config.withEntity(config.entity().withFilter(
                            config.entity().filter().withAgeGroup(next)));
                    save();
                    button.setTooltip(Tooltip.create(ageGroupTooltip()));
                },
                () -> config.entity().filter().ageGroup() != FaceConfig.AgeGroup.ALL);
    }

    /**
     * Energy page: the mode, signal and distribution buttons plus one full-width max-amount field.
     * It has no filter, tag field or filter slot.
     */
    private void initEnergyPage() {
        addModeButton(() -> config.energy().mode(), mode -> config = config.withEnergy(config.energy().withMode(mode)));
        addSignalButton(() -> config.energy().signal(),
                signal -> config = config.withEnergy(config.energy().withSignal(signal)));
        if (config.energy().mode() == FaceConfig.Mode.EXTRACT) {
            addDistributionButton(() -> config.energy().dist(),
                    dist -> config = config.withEnergy(config.energy().withDist(dist)));
        }
        addAmountField(config.energy().maxAmount(), "Max amount (0 = unlimited)",
                "Energy max amount (0 = unlimited)",
                amount -> config.withEnergy(config.energy().withMaxAmount(amount)));
    }

    private void initRedstonePage() {
        // Redstone has no signal or distribution button. Row 1 holds the size/value field, and row
        // 2 holds the comparator and transform buttons to the right of where a filter slot would
        // be.
        addModeButton(() -> config.redstone().mode(),
                mode -> config = config.withRedstone(config.redstone().withMode(mode)));
        addAmountField(config.redstone().maxAmount(), "Size / value",
                "DIRECT: caps the signal (0 = unlimited)\nComparators: compare the signal with this value\nINSERT: filters the network signal before sending\nEXTRACT: filters the signal read from the adjacent block",
                amount -> config.withRedstone(config.redstone().withMaxAmount(amount)));
        // 71 + 18 + 4 places the comparator button 93 pixels right of leftPos, and the transform
        // button follows one grid pitch later.
        int buttonLeft = leftPos + FIELD_LEFT + BUTTON_SIZE + 4;
        int buttonTop = topPos + GRID_TOP + GRID_PITCH * 2;
        // For DIRECT the comparator button shows a comparator item. For any other comparator,
        // comparatorLabel supplies the symbol text, and drawIconOverlays falls back to it because
        // the icon supplier returns an empty stack.
        addIconButtonAt(buttonLeft, buttonTop,
                comparatorTooltip(config.redstone().comparator()),
                () -> config.redstone().comparator() == FaceConfig.Comparator.DIRECT
                        ? new ItemStack(Items.COMPARATOR) : ItemStack.EMPTY,
                () -> comparatorLabel(config.redstone().comparator()),
                button -> {
                    FaceConfig.Comparator[] values = FaceConfig.Comparator.values();
                    // The next comparator is taken by ordinal with wrap-around. The tooltip is
                    // built from next, which save() has already stored in config.
                    FaceConfig.Comparator next = values[(config.redstone().comparator().ordinal() + 1) % values.length];
                    config = config.withRedstone(config.redstone().withComparator(next));
                    save();
                    button.setTooltip(Tooltip.create(comparatorTooltip(next)));
                }, null);
        // The transform button always shows an item icon, so it needs no text. It is outlined
        // whenever the transform is not DIRECT.
        addIconButtonAt(buttonLeft + GRID_PITCH, buttonTop,
                transformTooltip(config.redstone().transform()),
                () -> new ItemStack(transformIcon(config.redstone().transform())),
                null,
                button -> {
                    FaceConfig.Transform[] values = FaceConfig.Transform.values();
                    FaceConfig.Transform next = values[(config.redstone().transform().ordinal() + 1) % values.length];
                    config = config.withRedstone(config.redstone().withTransform(next));
                    save();
                    button.setTooltip(Tooltip.create(transformTooltip(next)));
                },
                () -> config.redstone().transform() != FaceConfig.Transform.DIRECT);
    }

    private void initFilterSlot() {
        // Puts the filter slot in grid row 2 of the field column. Calling this marks the slot
        // visible, which also enables inventory clicks.
        filterSlotX = leftPos + FIELD_LEFT;
        filterSlotY = topPos + GRID_TOP + GRID_PITCH * 2;
    }

    private void initPagination() {
        // The index is captured when the arrows are built. This stays correct because switching
        // page rebuilds the widgets, which makes new arrows with a new index.
        int currentIndex = pages.indexOf(currentPage);
        int y = topPos + PAGINATION_TOP;
        addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                    // floorMod wraps backwards: from index 0 among six pages it gives 5, so "<" on
                    // ITEM goes to ENTITY instead of a negative index.
                    currentPage = pages.get(Math.floorMod(currentIndex - 1, pages.size()));
                    rebuildWidgets();
                    // After the rebuild, an open hops panel asks again for the new page's channel.
                    reloadHops();
                })
                .bounds(leftPos + FIELD_LEFT, y + 2, 18, PAGINATION_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                    currentPage = pages.get((currentIndex + 1) % pages.size());
                    rebuildWidgets();
                    reloadHops();
                })
                .bounds(leftPos + FIELD_LEFT + FIELD_WIDTH - 18, y + 2, 18, PAGINATION_HEIGHT).build());
    }

    /** Title-strip buttons: cycle to the next configurable face and toggle the hops panel. */
    private void initFaceButton() {
        // faceButton must be assigned before refreshFaceButton, which returns early while it is
        // null.
        faceButton = addRenderableWidget(new FaceSwitchButton(leftPos + FACE_BUTTON_LEFT,
                topPos + FACE_BUTTON_TOP, FACE_BUTTON_WIDTH, FACE_BUTTON_HEIGHT,
                Component.literal("Switch face"), button -> switchFace()));
        // The hops toggle sits just left of the face button, separated by a 2-pixel gap. Its
        // selected supplier reads showHops on every frame.
        hopsButton = addRenderableWidget(new HopsInfoButton(leftPos + FACE_BUTTON_LEFT - FACE_BUTTON_WIDTH - 2,
                topPos + FACE_BUTTON_TOP, FACE_BUTTON_WIDTH, FACE_BUTTON_HEIGHT,
                Component.literal("Hops"), button -> toggleHops(), () -> showHops));
        refreshFaceButton();
    }

    /**
     * Sets whether the face button is active and writes its tooltip, then does the same for the
     * hops button from canShowHops and the current channel.
     */
    private void refreshFaceButton() {
        if (faceButton == null) return;
        List<Direction> faces = configurableFaces();
        // Switching is possible unless no face is configurable, or the only configurable face is
        // the one already shown.
        boolean canSwitch = !faces.isEmpty() && (faces.size() != 1 || faces.getFirst() != face);
        faceButton.active = canSwitch;
        String current = label(face.getSerializedName());
        Component tooltip = canSwitch
                ? Component.literal("Face: " + current + "\nClick to configure "
                        + label(nextFace(faces).getSerializedName()))
                : Component.literal("Face: " + current + "\nNo other connected faces");
        faceButton.setTooltip(Tooltip.create(tooltip));
        if (hopsButton != null) {
            boolean canShow = canShowHops();
            hopsButton.active = canShow;
            // Resets the hops state without rebuilding the widgets. init performs the same check
            // itself, and it also sets the panel width.
            if (!canShow && showHops) clearHops();
            String hopsHint = currentChannel() == CableType.REDSTONE
                    ? "List the redstone output connections in this network"
                    : "List the inserts recognized by this extract face";
            String hopsDisabledHint = currentChannel() == CableType.REDSTONE
                    ? "Available on extract faces of an active redstone channel"
                    : "Only available on extract faces";
            hopsButton.setTooltip(Tooltip.create(Component.literal("Hops\n"
                    + (canShow ? hopsHint : hopsDisabledHint))));
        }
    }

    private void toggleHops() {
        if (!canShowHops()) return;
        // Opening or closing the panel clears old results and scroll. Opening marks it loading and
        // sends a request, and the rebuild resizes the layout for the panel.
        showHops = !showHops;
        hopsScroll = 0;
        hopsDestinations = List.of();
        hopsCurrent = 0;
        hopsMax = 0;
        hopsLoading = showHops;
        if (showHops) requestHops();
        rebuildWidgets();
    }

    /**
     * Resets the panel to closed and empty without sending anything or rebuilding. Callers rebuild
     * when the layout must change.
     */
    private void clearHops() {
        showHops = false;
        hopsLoading = false;
        hopsCurrent = 0;
        hopsMax = 0;
        hopsScroll = 0;
        hopsDestinations = List.of();
    }

    private void reloadHops() {
        // Does nothing while the panel is closed. Otherwise it drops the shown results and asks
        // for the channel of the current page.
        if (!showHops) return;
        hopsLoading = true;
        hopsScroll = 0;
        hopsCurrent = 0;
        hopsMax = 0;
        hopsDestinations = List.of();
        requestHops();
        rebuildWidgets();
    }

    private void requestHops() {
        HopsRequestPacket.sendToServer(blockPos, face, currentChannel());
    }

    /**
     * Lets a caller check whether a hops response belongs to this screen's block position, face
     * and current channel before passing it to applyHops.
     */
    public boolean matchesHops(BlockPos pos, Direction face, CableType channel) {
        return blockPos.equals(pos) && this.face == face && currentChannel() == channel;
    }

    public void applyHops(int currentHops, int maxHops, List<HopsResponsePacket.Destination> destinations) {
        // A response that arrives after the panel was closed is dropped.
        if (!showHops) return;
        hopsCurrent = currentHops;
        hopsMax = maxHops;
        // Stores a copy, so later changes to the caller's list do not reach the panel.
        hopsDestinations = List.copyOf(destinations);
        hopsLoading = false;
        // Clamps the scroll into range for the new list. For example, scroll 3 against 10
        // destinations (3 rows, max scroll 0) becomes 0.
        hopsScroll = Math.max(0, Math.min(hopsScroll, hopsMaxScroll()));
        rebuildWidgets();
    }

    private CableType currentChannel() {
        // Throws IllegalArgumentException if CableType has no constant with the page's name.
        return CableType.valueOf(currentPage.name());
    }

    /**
     * Hops are only available on extract faces of the current channel;
     * on universal cables the channel must also be enabled on this face.
     */
    private boolean canShowHops() {
        CableType cableType = blockEntity.getCableType();
        CableType channel = currentChannel();
        // A single-channel cable shows hops only for its own channel.
        if (channel == CableType.UNIVERSAL || cableType != CableType.UNIVERSAL && cableType != channel) {
            return false;
        }
        // Each case requires the channel's mode to be EXTRACT. On universal cables, enabledForHops
        // also requires that channel to be enabled on this face.
        return switch (channel) {
            case ITEM -> enabledForHops(cableType, config.item().enabled())
                    && config.item().mode() == FaceConfig.Mode.EXTRACT;
            case FLUID -> enabledForHops(cableType, config.fluid().enabled())
                    && config.fluid().mode() == FaceConfig.Mode.EXTRACT;
            case ENERGY -> enabledForHops(cableType, config.energy().enabled())
                    && config.energy().mode() == FaceConfig.Mode.EXTRACT;
            case REDSTONE -> enabledForHops(cableType, config.redstone().enabled())
                    && config.redstone().mode() == FaceConfig.Mode.EXTRACT;
            case GAS -> enabledForHops(cableType, config.gas().enabled())
                    && config.gas().mode() == FaceConfig.Mode.EXTRACT;
            case ENTITY -> enabledForHops(cableType, config.entity().enabled())
                    && config.entity().mode() == FaceConfig.Mode.EXTRACT;
            default -> false;
        };
    }

    private static boolean enabledForHops(CableType cableType, boolean enabled) {
        // Single-channel cables skip the enabled check and always pass. Universal cables pass only
        // when the channel is enabled.
        return cableType != CableType.UNIVERSAL || enabled;
    }

    private void initHopsPanel() {
        if (!showHops) return;
        int panelLeft = hopsPanelLeft();
        // Each scroll step skips one row of four. With 30 destinations and scroll 1, start is 4
        // and end is min(30, 4 + 28) = 30, so 26 buttons are built.
        int start = hopsScroll * HOPS_COLUMNS;
        int end = Math.min(hopsDestinations.size(), start + HOPS_COLUMNS * HOPS_VISIBLE_ROWS);
        for (int index = start; index < end; index++) {
            HopsResponsePacket.Destination destination = hopsDestinations.get(index);
            int slot = index - start;
            // slot % 4 gives the column and slot / 4 the row, both counted from the first visible
            // destination.
            int buttonLeft = panelLeft + HOPS_COLUMN_GAP + (slot % HOPS_COLUMNS) * GRID_PITCH;
            int buttonTop = topPos + GRID_TOP + (slot / HOPS_COLUMNS) * GRID_PITCH;
            // Shows the destination's icon, with "?" as text when the icon is empty. Clicking
            // leaves the screen to highlight that block.
            addIconButtonAt(buttonLeft, buttonTop, BUTTON_SIZE, BUTTON_SIZE,
                    Component.literal("Destination: " + destination.targetPos().toShortString()
                            + "\nHops: " + destination.distance()),
                    destination::icon, () -> Component.literal("?"),
                    button -> selectHopsDestination(destination), null);
        }
    }

    private int hopsMaxScroll() {
        // Rounds the row count up. 30 destinations make (30 + 3) / 4 = 8 rows, so the largest
        // scroll is 8 - 7 = 1.
        int rows = (hopsDestinations.size() + HOPS_COLUMNS - 1) / HOPS_COLUMNS;
        return Math.max(0, rows - HOPS_VISIBLE_ROWS);
    }

    private int hopsPanelLeft() {
        return leftPos - HOPS_PANEL_WIDTH - HOPS_PANEL_GAP;
    }

    private void selectHopsDestination(HopsResponsePacket.Destination destination) {
        // setScreen(null) below closes the screen directly, without going through this class's
        // onClose, so a waiting tag edit is sent here first.
        if (tagSavePending) save();
        CableEventHandlerClient.showHopsTarget(destination.targetPos());
        Minecraft.getInstance().setScreen(null);
    }

    private void switchFace() {
        List<Direction> faces = configurableFaces();
        if (faces.isEmpty() || faces.size() == 1 && faces.getFirst() == face) return;
        // save() uses the face field, so a waiting tag edit must be sent before face changes, or
        // it would be written to the new face.
        if (tagSavePending) save();
        pendingFilter = ItemStack.EMPTY;
        face = nextFace(faces);
        // Loads the new face's stored config. The picked stack and hops results belonged to the
        // old face and are dropped.
        config = blockEntity.getFaceConfig(face);
        clearHops();
        rebuildWidgets();
    }

    private Direction nextFace(List<Direction> faces) {
        // If the current face is not in the list, indexOf gives -1 and the result is the first
        // face. The modulo wraps from the last face back to the first.
        int index = faces.indexOf(face);
        return faces.get((index + 1) % faces.size());
    }

    /**
     * Faces that can be configured: disabled faces, and connected faces
     * whose neighbour is not another cable.
     */
    private List<Direction> configurableFaces() {
        // A face is listed when the block state marks it connected, or when its config is
        // disabled. Connected faces that are not disabled are left out if the neighbouring block
        // is a CableBlock.
        BlockState state = blockEntity.getBlockState();
        List<Direction> faces = new ArrayList<>(6);
        for (Direction direction : Direction.values()) {
            boolean disabled = blockEntity.getFaceConfig(direction).isDisabled();
            if (state.getValue(CableBlock.getProperty(direction)) || disabled) {
                // With no level loaded, the neighbour cannot be checked, so every connected face
                // is kept.
                if (!disabled && blockEntity.getLevel() != null
                        && blockEntity.getLevel().getBlockState(blockPos.relative(direction)).getBlock()
                                instanceof CableBlock) {
                    // Connected to a neighboring cable: not configurable here.
                } else {
                    faces.add(direction);
                }
            }
        }
        return faces;
    }

    private void addModeButton(Supplier<FaceConfig.Mode> getter, java.util.function.Consumer<FaceConfig.Mode> setter) {
        // Grid column 0, row 0. The mode button is the only mode-style control that rebuilds on
        // click, because the distribution button and keep-here editability depend on the mode.
        addIconButton(0, 0, modeTooltip(getter.get()), () -> new ItemStack(modeIcon(getter.get())),
                button -> {
                    FaceConfig.Mode[] values = FaceConfig.Mode.values();
                    // Advances to the next mode by ordinal and wraps around, then writes it
                    // through the page-specific setter.
                    setter.accept(values[(getter.get().ordinal() + 1) % values.length]);
                    save();
                    rebuildWidgets();
                }, null);
    }

    private void addSignalButton(Supplier<FaceConfig.SignalMode> getter,
                                 java.util.function.Consumer<FaceConfig.SignalMode> setter) {
        // Column 0, row 1. Only the tooltip needs refreshing, because the icon supplier follows
        // the new signal mode on the next frame.
        addIconButton(0, 1, signalTooltip(getter.get()), () -> new ItemStack(signalIcon(getter.get())),
                button -> {
                    FaceConfig.SignalMode[] values = FaceConfig.SignalMode.values();
                    setter.accept(values[(getter.get().ordinal() + 1) % values.length]);
                    save();
                    button.setTooltip(Tooltip.create(signalTooltip(getter.get())));
                }, null);
    }

    private void addDistributionButton(Supplier<FaceConfig.Distribution> getter,
                                       java.util.function.Consumer<FaceConfig.Distribution> setter) {
        // Column 0, row 2, on extract faces only. It cycles like the signal button.
        addIconButton(0, 2, distributionTooltip(getter.get()),
                () -> new ItemStack(distributionIcon(getter.get())),
                button -> {
                    FaceConfig.Distribution[] values = FaceConfig.Distribution.values();
                    setter.accept(values[(getter.get().ordinal() + 1) % values.length]);
                    save();
                    button.setTooltip(Tooltip.create(distributionTooltip(getter.get())));
                }, null);
    }

    private void addFilterButtons(Page page) {
        boolean itemPage = page == Page.ITEM;
        // The filter toggle is kept in a field so that tag and filter-slot edits can refresh its
        // ON/OFF tooltip. It is outlined while the current channel's filter is enabled.
        filterToggle = addIconButton(1, 1, filterTooltip(), () -> new ItemStack(Items.HOPPER),
                button -> {
                    setFilterEnabled(!currentFilter().enabled());
                    button.setTooltip(Tooltip.create(filterTooltip()));
                },
                () -> currentFilter().enabled());
        // Flips between ALLOW and DENY, and is outlined while the filter is inverted, meaning
        // DENY.
        addIconButton(1, 2, matchTooltip(page), () -> new ItemStack(Items.COMPARATOR),
                button -> {
                    setFilterInverted(!currentFilter().inverted());
                    button.setTooltip(Tooltip.create(matchTooltip(page)));
                },
                () -> currentFilter().inverted());

        // NBT and durability options exist only for items.
        if (!itemPage) return;
        addIconButton(2, 0, nbtTooltip(), () -> new ItemStack(Items.NAME_TAG),
                button -> {
                    config = config.withItem(config.item().withFilter(
                            config.item().filter().withNbtMatch(!config.item().filter().nbtMatch())));
                    save();
                    button.setTooltip(Tooltip.create(nbtTooltip()));
                    // Durability matching only applies together with NBT matching, so the
                    // durability button is enabled or disabled with it.
                    if (durabilityButton != null) durabilityButton.active = config.item().filter().nbtMatch();
                },
                () -> config.item().filter().nbtMatch());
        durabilityButton = addIconButton(2, 1, durabilityTooltip(), () -> new ItemStack(Items.ANVIL),
                button -> {
                    config = config.withItem(config.item().withFilter(
                            config.item().filter().withIgnoreDurability(!config.item().filter().ignoreDurability())));
                    save();
                    button.setTooltip(Tooltip.create(durabilityTooltip()));
                },
                () -> config.item().filter().ignoreDurability());
        // Sets the starting state from the stored NBT flag, so durability is disabled when the
        // screen opens with NBT matching off.
        durabilityButton.active = config.item().filter().nbtMatch();
    }

    private Button addIconButton(int column, int row, Component tooltip, Supplier<ItemStack> icon,
                                 Button.OnPress onPress, Supplier<Boolean> highlight) {
        // Passes null as text, so these buttons show only their item icon.
        return addIconButton(column, row, tooltip, icon, null, onPress, highlight);
    }

    private Button addIconButton(int column, int row, Component tooltip, Supplier<ItemStack> icon,
                                 Supplier<Component> text, Button.OnPress onPress, Supplier<Boolean> highlight) {
        // Converts a grid cell to screen pixels: column 2, row 1 is leftPos + 8 + 40, topPos + 9 +
        // 20.
        return addIconButtonAt(leftPos + GRID_LEFT + column * GRID_PITCH,
                topPos + GRID_TOP + row * GRID_PITCH,
                tooltip, icon, text, onPress, highlight);
    }

    private Button addIconButtonAt(int x, int y, Component tooltip, Supplier<ItemStack> icon,
                                   Supplier<Component> text, Button.OnPress onPress,
                                   Supplier<Boolean> highlight) {
        return addIconButtonAt(x, y, BUTTON_SIZE, BUTTON_SIZE, tooltip, icon, text, onPress, highlight);
    }

    private Button addIconButtonAt(int x, int y, int width, int height,
                                   Component tooltip, Supplier<ItemStack> icon,
                                   Supplier<Component> text, Button.OnPress onPress,
                                   Supplier<Boolean> highlight) {
        // The vanilla button has an empty message. Its icon or text is drawn on top by
        // drawIconOverlays, which walks iconButtons.
        Button button = addRenderableWidget(Button.builder(Component.empty(), onPress)
                .bounds(x, y, width, height)
                .tooltip(Tooltip.create(tooltip))
                .build());
        iconButtons.add(new IconButton(button, icon, text, highlight));
        return button;
    }

    /** Filter field for the current channel (item or fluid tag, gas or entity id/tag). */
    private void addTagField(Page page) {
        // The switch expression must cover every Page. The energy and redstone pages never add a
        // tag field.
        String kind = switch (page) {
            case ITEM -> "Item";
            case FLUID -> "Fluid";
            case GAS -> "Gas";
            case ENTITY -> "Entity";
            case ENERGY, REDSTONE -> "Item";
        };
        String example = switch (page) {
            case ITEM -> "planks";
            case FLUID -> "water";
            case GAS -> "oxygen";
            case ENTITY -> "zombie";
            case ENERGY, REDSTONE -> "planks";
        };
        EditBox box = new EditBox(font, leftPos + FIELD_LEFT, topPos + GRID_TOP, FIELD_WIDTH, BUTTON_SIZE,
                Component.literal(kind + " tag filter"));
        // The 128-character limit applies to what the user can type into the field.
        box.setMaxLength(128);
        if (page == Page.GAS) {
            box.setHint(Component.literal("Gas id or #tag"));
            box.setTooltip(Tooltip.create(Component.literal(
                    "Gas filter\nUse mekanism:oxygen or #tag (e.g. mekanism:oxygen)\nLeave empty to disable")));
        } else if (page == Page.ENTITY) {
            box.setHint(Component.literal("Entity id or #tag"));
            box.setTooltip(Tooltip.create(Component.literal(
                    "Entity filter\nUse namespace:path or #tag (e.g. minecraft:zombie)\nLeave empty to disable")));
        } else {
            box.setHint(Component.literal("#tag"));
            box.setTooltip(Tooltip.create(Component.literal(
                    kind + " tag filter\nUse namespace:path or #tag (e.g. " + example
                            + ")\nLeave empty to disable")));
        }
        this.loading = true;
        // The value is set before the responder is attached, so filling the field does not write
        // anything back to config.
        box.setValue(tagFieldValue(page));
        this.loading = false;
        box.setResponder(value -> {
            if (loading) return;
            // On the gas and entity pages, text without "#" is read as an id and stored in the id
            // slot. Text starting with "#" falls through to the tag path below. On the item and
            // fluid pages, all text is read as a tag, with or without "#".
            if (page == Page.GAS && !value.trim().startsWith("#")) {
                Identifier gas = parseGas(value);
                if (gas == null) {
                    // Text that cannot be parsed turns red and leaves config unchanged. The last
                    // valid value stays stored until the text becomes valid again.
                    box.setTextColor(ERROR_TEXT_COLOR);
                    return;
                }
                box.setTextColor(TEXT_COLOR);
                applyGasId(gas);
                return;
            }
            if (page == Page.ENTITY && !value.trim().startsWith("#")) {
                Identifier entity = parseEntity(value);
                if (entity == null) {
                    box.setTextColor(ERROR_TEXT_COLOR);
                    return;
                }
                box.setTextColor(TEXT_COLOR);
                applyEntityId(entity);
                return;
            }
            Identifier tag = parseTag(value);
            if (tag == null) {
                box.setTextColor(ERROR_TEXT_COLOR);
                return;
            }
            box.setTextColor(TEXT_COLOR);
            applyTag(tag);
        });
        addRenderableWidget(box);
        tagBox = box;
    }

    /**
     * Rebuilds the field text from config. A gas or entity tag gets a leading "#", and an id does
     * not. The item and fluid tag is shown without "#". FaceConfig.AIR in a slot means nothing is
     * set, so the field is left empty.
     */
    private String tagFieldValue(Page page) {
        FaceConfig.Filter filter = currentFilter();
        if (page == Page.GAS) {
            FaceConfig.GasFilter gasFilter = config.gas().filter();
            if (!FaceConfig.AIR.equals(gasFilter.tag())) return "#" + gasFilter.tag();
            return FaceConfig.AIR.equals(gasFilter.gas()) ? "" : gasFilter.gas().toString();
        }
        if (page == Page.ENTITY) {
            FaceConfig.EntityFilter entityFilter = config.entity().filter();
            if (!FaceConfig.AIR.equals(entityFilter.tag())) return "#" + entityFilter.tag();
            return FaceConfig.AIR.equals(entityFilter.entity()) ? "" : entityFilter.entity().toString();
        }
        return FaceConfig.AIR.equals(filter.tag()) ? "" : filter.tag().toString();
    }

    private EditBox addAmountField(int currentValue, String hint, String tooltip,
                                   java.util.function.IntFunction<FaceConfig> setter) {
        return addAmountField(FIELD_LEFT, FIELD_WIDTH, currentValue, hint, tooltip, setter);
    }

    private EditBox addAmountField(int x, int width, int currentValue, String hint, String tooltip,
                                   java.util.function.IntFunction<FaceConfig> setter) {
        // Number fields sit on grid row 1, under the tag field. All of them share the "Max amount"
        // narration title, whatever their hint says.
        EditBox box = new EditBox(font, leftPos + x, topPos + GRID_TOP + GRID_PITCH, width,
                BUTTON_SIZE, Component.literal("Max amount"));
        // With digits only and at most nine of them, the largest value is 999,999,999, which fits
        // in an int, so parseInt does not overflow on filtered input.
        box.setMaxLength(9);
        box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        box.setHint(Component.literal(hint));
        box.setTooltip(Tooltip.create(Component.literal(tooltip)));
        this.loading = true;
        box.setValue(String.valueOf(currentValue));
        this.loading = false;
        box.setResponder(value -> {
            if (loading) return;
            int amount;
            try {
                // An empty field counts as 0, which the hints describe as unlimited or disabled.
                // The value is saved at once, on each keystroke, with no debounce.
                amount = value.isEmpty() ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
                return;
            }
            config = setter.apply(amount);
            save();
        });
        addRenderableWidget(box);
        return box;
    }

    /**
     * Free-text slot list such as "1,3,4,6". It is saved trimmed, and only when SlotSelection
     * accepts it. Otherwise the text turns red and the old value stays stored.
     */
    private EditBox addSlotsField(int x, int width, String currentValue,
                                  java.util.function.Function<String, FaceConfig> setter) {
        EditBox box = new EditBox(font, leftPos + x, topPos + GRID_TOP + GRID_PITCH, width,
                BUTTON_SIZE, Component.literal("Slots"));
        box.setMaxLength(128);
        box.setTooltip(Tooltip.create(Component.literal(
                "Slots to use (e.g. 1,3,4,6)\nEmpty = all slots\n1-based\nExtract: source slots\nInsert: destination slots")));
        this.loading = true;
        box.setValue(currentValue);
        this.loading = false;
        box.setResponder(value -> {
            if (loading) return;
            if (SlotSelection.isValid(value)) {
                box.setTextColor(TEXT_COLOR);
                config = setter.apply(value.trim());
                save();
            } else {
                box.setTextColor(ERROR_TEXT_COLOR);
            }
        });
        addRenderableWidget(box);
        return box;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // Vanilla background first, then the 176x166 backdrop taken from the top-left of the
        // 256x256 sheet.
        super.extractBackground(graphics, mouseX, mouseY, a);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos,
                0, 0, GUI_WIDTH, GUI_HEIGHT, 256, 256);
        // Title strip above the backdrop.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos + 2, topPos - TAB_HEIGHT,
                2, GUI_HEIGHT + 1, GUI_WIDTH - 4, TAB_HEIGHT, 256, 256);
        // The panel backdrop covers the title strip height and the full GUI height, so it lines up
        // with the main backdrop and its strip.
        if (showHops) {
            int panelLeft = hopsPanelLeft();
            graphics.fill(panelLeft, topPos - TAB_HEIGHT, panelLeft + HOPS_PANEL_WIDTH,
                    topPos + GUI_HEIGHT, HOPS_PANEL_BG);
            graphics.outline(panelLeft, topPos - TAB_HEIGHT, HOPS_PANEL_WIDTH,
                    GUI_HEIGHT + TAB_HEIGHT, HOPS_PANEL_LINE);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // super draws the widgets first. The overlays below are then drawn on top of the buttons,
        // and the stack held for the filter slot is drawn last so it stays above everything.
        super.extractRenderState(graphics, mouseX, mouseY, a);
        drawLabels(graphics);
        drawIconOverlays(graphics);
        drawHopsPanel(graphics);
        drawPaginationLabel(graphics);
        drawFilterSlot(graphics, mouseX, mouseY);
        drawInventory(graphics, mouseX, mouseY);
        if (!pendingFilter.isEmpty()) {
            // The -8 offsets centre the 16-pixel item on the cursor.
            graphics.item(pendingFilter, mouseX - 8, mouseY - 8);
            graphics.itemDecorations(font, pendingFilter, mouseX - 8, mouseY - 8);
        }
    }

    private void drawLabels(GuiGraphicsExtractor graphics) {
        CableType cableType = blockEntity.getCableType();
        // The title shows the cable type, its tier and the face being edited, centred in the title
        // strip.
        Component title = Component.literal(label(cableType.name()) + " Cable "
                + blockEntity.getCableTier() + " | " + face.getSerializedName());
        graphics.centeredText(font, title, leftPos + GUI_WIDTH / 2, topPos - TAB_HEIGHT + 4, TEXT_COLOR);
        graphics.text(font, Component.translatable("container.inventory"),
                leftPos + GRID_LEFT, topPos + INVENTORY_TOP - 9, TEXT_COLOR);
    }

    private void drawIconOverlays(GuiGraphicsExtractor graphics) {
        for (IconButton iconButton : iconButtons) {
            Button button = iconButton.button();
            // Draws the item icon when one is present. Otherwise it draws the text supplier's
            // value; a text supplier may return null, as comparatorLabel does for DIRECT, and then
            // nothing is drawn.
            ItemStack icon = iconButton.icon() != null ? iconButton.icon().get() : ItemStack.EMPTY;
            if (!icon.isEmpty()) {
                graphics.fakeItem(icon, button.getX() + 1, button.getY() + 1);
            } else if (iconButton.text() != null) {
                Component text = iconButton.text().get();
                if (text != null) {
                    graphics.centeredText(font, text,
                            button.getX() + button.getWidth() / 2,
                            button.getY() + (button.getHeight() - 8) / 2,
                            TEXT_COLOR);
                }
            }
            // A darkened overlay marks inactive buttons. The highlight outline is drawn only on
            // active ones.
            if (!button.active) {
                graphics.fill(button.getX(), button.getY(),
                        button.getX() + button.getWidth(),
                        button.getY() + button.getHeight(), DISABLED_OVERLAY);
            } else if (iconButton.highlight() != null && Boolean.TRUE.equals(iconButton.highlight().get())) {
                graphics.outline(button.getX(), button.getY(), button.getWidth(), button.getHeight(), HIGHLIGHT_BORDER);
            }
        }
    }

    private void drawHopsPanel(GuiGraphicsExtractor graphics) {
        if (!showHops) return;
        int panelLeft = hopsPanelLeft();
        Component title = hopsLoading
                ? Component.literal("Hops: -/-")
                : Component.literal("Hops: " + hopsCurrent + "/" + hopsMax);
        graphics.centeredText(font, title, panelLeft + HOPS_PANEL_WIDTH / 2,
                topPos - TAB_HEIGHT + 4, TEXT_COLOR);
        if (hopsDestinations.isEmpty()) {
            if (!hopsLoading) {
                // The empty message appears only after loading, so an open request does not
                // briefly look like an empty result.
                Component empty = Component.literal(currentChannel() == CableType.REDSTONE ? "No outputs" : "No inserts");
                graphics.centeredText(font, empty, panelLeft + HOPS_PANEL_WIDTH / 2,
                        topPos + GRID_TOP + 4, TEXT_COLOR);
            }
            return;
        }
        int totalRows = (hopsDestinations.size() + HOPS_COLUMNS - 1) / HOPS_COLUMNS;
        // The row range appears only when more than seven rows exist. With 8 rows at scroll 1 it
        // reads "2-8/8".
        if (totalRows > HOPS_VISIBLE_ROWS) {
            int endRow = Math.min(totalRows, hopsScroll + HOPS_VISIBLE_ROWS);
            Component page = Component.literal((hopsScroll + 1) + "-" + endRow + "/" + totalRows);
            graphics.centeredText(font, page, panelLeft + HOPS_PANEL_WIDTH / 2,
                    topPos + GUI_HEIGHT - 10, TEXT_COLOR);
        }
    }

    private void drawPaginationLabel(GuiGraphicsExtractor graphics) {
        // Labels the page between the pagination arrows, which exist only when there are several
        // pages.
        if (pages.size() <= 1) return;
        Component label = Component.literal(label(currentPage.name()));
        graphics.centeredText(font, label, leftPos + FIELD_LEFT + FIELD_WIDTH / 2,
                topPos + PAGINATION_TOP + 4, TEXT_COLOR);
    }

    private void drawInventory(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Inventory inventory = getPlayerInventory();
        for (int row = 0; row < INVENTORY_ROWS; row++) {
            for (int column = 0; column < INVENTORY_COLUMNS; column++) {
                int slotX = leftPos + INVENTORY_LEFT + column * SLOT_SIZE;
                // Three main rows go top to bottom, then the hotbar drops HOTBAR_OFFSET further,
                // matching the hit test in getInventorySlotAt.
                int slotY = topPos + INVENTORY_TOP + row * SLOT_SIZE
                        + (row == INVENTORY_ROWS - 1 ? HOTBAR_OFFSET : 0);
                boolean hovered = inside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);
                if (hovered) {
                    graphics.fill(slotX + 1, slotY + 1,
                            slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, SLOT_HOVER);
                }
                // The slot frame and hover are still drawn without a player. Only the items are
                // skipped.
                if (inventory == null) continue;
                ItemStack stack = inventory.getItem(inventorySlotIndex(row, column));
                if (!stack.isEmpty()) {
                    graphics.item(stack, slotX + 1, slotY + 1);
                    graphics.itemDecorations(font, stack, slotX + 1, slotY + 1);
                    if (hovered) graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
                }
            }
        }
    }

    /**
     * The filter slot shows the exact item or fluid filter; a pending stack
     * (picked by clicking an inventory slot first) is applied on click.
     */
    private void drawFilterSlot(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!isFilterSlotVisible()) return;
        boolean hovered = inside(mouseX, mouseY, filterSlotX, filterSlotY, SLOT_SIZE, SLOT_SIZE);
        // A held stack turns the slot border green, to show that a click will apply it.
        boolean ready = !pendingFilter.isEmpty();
        drawSlot(graphics, filterSlotX, filterSlotY, SLOT_SIZE, hovered, ready);
        ItemStack stack = filterStack();
        if (!stack.isEmpty()) {
            graphics.fakeItem(stack, filterSlotX + 1, filterSlotY + 1);
            graphics.itemDecorations(font, stack, filterSlotX + 1, filterSlotY + 1);
            // Hiding the item tooltip while a stack is held keeps the "click to apply" state
            // clear.
            if (hovered && !ready) graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
        } else if (hovered) {
            if (ready) {
                graphics.setTooltipForNextFrame(font, Component.literal("Click to apply this filter"), mouseX, mouseY);
            } else {
                // With no exact item or fluid set, the tooltip shows the current tag filter, or
                // tells the user how to pick a filter.
                Identifier tag = currentFilter().tag();
                if (!FaceConfig.AIR.equals(tag)) {
                    graphics.setTooltipForNextFrame(font, Component.literal("Tag: " + tag), mouseX, mouseY);
                } else {
                    graphics.setTooltipForNextFrame(font, Component.literal(currentPage == Page.FLUID
                            ? "Click a bucket or tank in your inventory, then click here"
                            : "Click an item in your inventory, then click here"), mouseX, mouseY);
                }
            }
        }
    }

    private void drawSlot(GuiGraphicsExtractor graphics, int x, int y, int size, boolean hovered, boolean ready) {
        // Two fills draw a one-pixel border: the outer square in the border colour, then the inner
        // square one pixel smaller in the fill colour.
        graphics.fill(x, y, x + size, y + size, ready ? SLOT_READY_BORDER : SLOT_BORDER);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_FILL);
        if (hovered) graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_HOVER);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel is handled only over the panel, including its title strip area. Any other
        // scroll goes to the default handling.
        if (showHops && inside(mouseX, mouseY, hopsPanelLeft(), topPos - TAB_HEIGHT,
                HOPS_PANEL_WIDTH, GUI_HEIGHT + TAB_HEIGHT)) {
            // Wheel up gives a positive scrollY, whose signum 1 lowers the scroll by one row. The
            // result is clamped to 0..hopsMaxScroll, and the widgets are rebuilt only when it
            // actually changed.
            int next = Math.max(0, Math.min(hopsMaxScroll(), hopsScroll - (int) Math.signum(scrollY)));
            if (next != hopsScroll) {
                hopsScroll = next;
                rebuildWidgets();
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so the hand-drawn slots react only to clicks that missed
        // every button and field.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 0) return false;
        double mouseX = event.x();
        double mouseY = event.y();
        if (isFilterSlotVisible()
                && inside(mouseX, mouseY, filterSlotX, filterSlotY, SLOT_SIZE, SLOT_SIZE)) {
            // With a stack held, clicking applies it. With nothing held, clicking clears an
            // existing exact item or fluid filter. The click is consumed either way.
            if (!pendingFilter.isEmpty()) {
                applyPendingToSlot();
            } else if (currentPage == Page.ITEM && config.item().filter().item().isPresent()) {
                config = config.withItem(config.item().withFilter(
                        config.item().filter().withItem(java.util.Optional.empty())));
                save();
            } else if (currentPage == Page.FLUID && config.fluid().filter().fluid().isPresent()) {
                config = config.withFluid(config.fluid().withFilter(
                        config.fluid().filter().withFluid(java.util.Optional.empty())));
                save();
            }
            return true;
        }

        // Returns -1 unless the filter slot is visible, so inventory picking works only on the
        // item and fluid pages.
        int slot = getInventorySlotAt(mouseX, mouseY);
        if (slot >= 0) {
            Inventory inventory = getPlayerInventory();
            if (inventory != null) {
                ItemStack stack = inventory.getItem(slot);
                // Copies the stack with a count of 1. Clicking an empty slot drops what was held.
                // The player's inventory itself is not changed.
                pendingFilter = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
            }
            return true;
        }
        // A left click that hits nothing drops the held stack.
        if (!pendingFilter.isEmpty()) pendingFilter = ItemStack.EMPTY;
        return false;
    }

    private void applyPendingToSlot() {
        if (currentPage == Page.ITEM) {
            // The exact item replaces any tag and turns the filter on.
            config = config.withItem(config.item().withFilter(config.item().filter()
                    .withItem(pendingFilter).withTag(FaceConfig.AIR).withEnabled(true)));
            pendingFilter = ItemStack.EMPTY;
            // clearTagBox empties the field, which fires the responder with a blank tag. config
            // already has the item set, so applyTag leaves the filter enabled, and the save() that
            // follows clears the pending tag save the responder scheduled.
            clearTagBox();
            save();
            updateFilterToggle();
        } else if (currentPage == Page.FLUID) {
            // The fluid is read from the held container, for example a bucket. A stack holding no
            // fluid is ignored and stays held.
            FluidStack contained = FluidUtil.getFirstStackContained(pendingFilter);
            if (contained.isEmpty()) return;
            config = config.withFluid(config.fluid().withFilter(config.fluid().filter()
                    .withFluid(FluidStackTemplate.fromNonEmptyStack(contained))
                    .withTag(FaceConfig.AIR).withEnabled(true)));
            pendingFilter = ItemStack.EMPTY;
            clearTagBox();
            save();
            updateFilterToggle();
        }
    }

    private void clearTagBox() {
        if (tagBox != null) tagBox.setValue("");
    }

    private ItemStack filterStack() {
        if (currentPage == Page.FLUID) {
            // An exact fluid filter is shown as its bucket item. A fluid whose bucket is AIR shows
            // an empty slot.
            return config.fluid().filter().fluid().map(template -> {
                Item bucket = template.fluid().value().getBucket();
                return bucket == Items.AIR ? ItemStack.EMPTY : new ItemStack(bucket);
            }).orElse(ItemStack.EMPTY);
        }
        return config.item().filter().item().map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    private boolean isFilterSlotVisible() {
        return filterSlotX >= 0 && filterSlotY >= 0;
    }

    private int getInventorySlotAt(double mouseX, double mouseY) {
        if (!isFilterSlotVisible()) return -1;
        // Inventory hit test. For a click 60 pixels below the inventory top, 60 is not under the
        // 54 pixels of the three main rows, so 60 - 58 = 2 falls inside the hotbar row. Clicks in
        // the 4-pixel gap before it return -1.
        int localX = (int) mouseX - (leftPos + INVENTORY_LEFT);
        if (localX < 0 || localX >= INVENTORY_COLUMNS * SLOT_SIZE) return -1;
        int localY = (int) mouseY - (topPos + INVENTORY_TOP);
        if (localY < 0) return -1;
        int row;
        if (localY < (INVENTORY_ROWS - 1) * SLOT_SIZE) {
            row = localY / SLOT_SIZE;
        } else {
            localY -= (INVENTORY_ROWS - 1) * SLOT_SIZE + HOTBAR_OFFSET;
            if (localY < 0 || localY >= SLOT_SIZE) return -1;
            row = INVENTORY_ROWS - 1;
        }
        return inventorySlotIndex(row, localX / SLOT_SIZE);
    }

    private static int inventorySlotIndex(int row, int column) {
        // Rows 0 to 2 map to inventory indices 9 to 35 (row 0, column 0 is 9; row 2, column 8 is
        // 35). The hotbar row maps to 0 to 8.
        return row < INVENTORY_ROWS - 1 ? 9 + row * 9 + column : column;
    }

    private static Inventory getPlayerInventory() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null ? minecraft.player.getInventory() : null;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The left and top edges are inside and the right and bottom edges are not, so an 18-pixel
        // slot covers exactly 18 pixels.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static String label(String name) {
        // Keeps the first character and lowercases the rest, so "UNIVERSAL" becomes "Universal".
        return name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
    }

    private static Component modeTooltip(FaceConfig.Mode mode) {
        // The switch expression covers every Mode, and both the tooltip and the icon follow the
        // current mode.
        String description = switch (mode) {
            case INSERT -> "Pushes from the cable network into the adjacent block";
            case EXTRACT -> "Pulls from the adjacent block into the cable network";
            case DISABLED -> "Disconnects this face from the cable network";
        };
        return Component.literal("Mode: " + mode + "\n" + description);
    }

    private static Item modeIcon(FaceConfig.Mode mode) {
        return switch (mode) {
            case INSERT -> Items.PISTON;
            case EXTRACT -> Items.STICKY_PISTON;
            case DISABLED -> Items.BARRIER;
        };
    }

    private static Component signalTooltip(FaceConfig.SignalMode mode) {
        // Every signal mode shares the same three-line legend, and only the first line shows the
        // current value.
        return Component.literal("Signal: " + mode
                + "\nIGNORED: always active"
                + "\nHIGH: only while powered by redstone"
                + "\nLOW: only while not powered");
    }

    private static Component distributionTooltip(FaceConfig.Distribution distribution) {
        return Component.literal("Distribution: " + distribution
                + "\nNEAREST: closest target first"
                + "\nRANDOM: random target order"
                + "\nROUND_ROBIN: rotating target order");
    }

    private static Component comparatorTooltip(FaceConfig.Comparator comparator) {
        // Uses the symbol from comparatorName in the title and lists all comparators below it.
        return Component.literal("Comparator: " + comparatorName(comparator)
                + "\nDIRECT: caps the signal by the size value (0 = unlimited)"
                + "\n=, !=, >, >=, <, <= compare the signal with size"
                + "\nINSERT: filters the network signal before sending"
                + "\nEXTRACT: filters the signal read from the adjacent block"
                + "\nClick to cycle");
    }

    private static Component transformTooltip(FaceConfig.Transform transform) {
        return Component.literal("Transform: " + transform
                + "\nDIRECT: pass the comparator result"
                + "\nNEGATE: logical NOT (0 <-> 15)"
                + "\nPULSE: filtered value for 1 tick when it changes"
                + "\nFLIP: toggles 0/15 on each edge"
                + "\nClick to cycle");
    }

    private static String comparatorName(FaceConfig.Comparator comparator) {
        return switch (comparator) {
            case DIRECT -> "DIRECT";
            case EQUAL -> "=";
            case NOT_EQUAL -> "!=";
            case GREATER -> ">";
            case GREATER_OR_EQUAL -> ">=";
            case LESS -> "<";
            case LESS_OR_EQUAL -> "<=";
        };
    }

    private static Component comparatorLabel(FaceConfig.Comparator comparator) {
        // DIRECT returns null so the comparator button falls back to its item icon. Every other
        // comparator shows its symbol as text.
        return comparator == FaceConfig.Comparator.DIRECT
                ? null
                : Component.literal(comparatorName(comparator));
    }

    private static Item transformIcon(FaceConfig.Transform transform) {
        return switch (transform) {
            case DIRECT -> Items.REDSTONE;
            case NEGATE -> Items.REDSTONE_TORCH;
            case PULSE -> Items.CLOCK;
            case FLIP -> Items.LEVER;
        };
    }

    private static Item signalIcon(FaceConfig.SignalMode mode) {
        return switch (mode) {
            case IGNORED -> Items.REDSTONE;
            case HIGH -> Items.REDSTONE_TORCH;
            case LOW -> Items.TORCH;
        };
    }

    private static Item distributionIcon(FaceConfig.Distribution distribution) {
        return switch (distribution) {
            case NEAREST -> Items.COMPASS;
            case RANDOM -> Items.ENDER_PEARL;
            case ROUND_ROBIN -> Items.CLOCK;
        };
    }

    private Component categoryTooltip(FaceConfig.EntityChannel.Category category) {
        // Reads the live config, so calling it again after a toggle gives the new ON or OFF state.
        boolean enabled = category.isEnabled(config.entity().categories());
        String name = label(category.name());
        String state = enabled ? "ON" : "OFF";
        String description = switch (category) {
            case PLAYER -> "Players using the entity endpoint";
            case MOB -> "Living mobs using the entity endpoint";
            case ITEM -> "Dropped items using the entity endpoint";
            case XP -> "Experience orbs using the entity endpoint";
        };
        return Component.literal("Category: " + name + " (" + state + ")\n" + description);
    }

    private Component mobGroupTooltip() {
        FaceConfig.MobGroup group = config.entity().filter().mobGroup();
        return Component.literal("Mob group: " + label(group.name())
                + "\nALL: any mob"
                + "\nPASSIVE: non-hostile mobs (passive and neutral)"
                + "\nHOSTILE: hostile mobs (Enemy)"
                + "\nApplies to mobs even with the ID/tag filter OFF; click to cycle");
    }

    private Component ageGroupTooltip() {
        FaceConfig.AgeGroup age = config.entity().filter().ageGroup();
        return Component.literal("Mob age: " + label(age.name())
                + "\nALL: babies and adults"
                + "\nBABY: only baby mobs"
                + "\nADULT: only adult mobs"
                + "\nApplies to mobs even with the ID/tag filter OFF; click to cycle");
    }

    private static String mobGroupLabel(FaceConfig.MobGroup group) {
        // Each group maps to its own formatted label string, which is drawn as the button text.
        return switch (group) {
            case ALL -> "§b⬛";
            case PASSIVE -> "§a⬛";
            case HOSTILE -> "§4⬛";
        };
    }

    private static String ageGroupLabel(FaceConfig.AgeGroup age) {
        return switch (age) {
            case ALL -> "§b⬛";
            case BABY -> "§d⬛";
            case ADULT -> "§e⬛";
        };
    }

    private Component filterTooltip() {
        boolean enabled = currentFilter().enabled();
        // The entity text differs only to say that categories, mob group and age are set
        // elsewhere.
        if (currentPage == Page.ENTITY) {
            return Component.literal("Entity ID/tag filter: " + (enabled ? "ON" : "OFF")
                    + "\nON: only the entity ID or #tag in the field may pass"
                    + "\nOFF: the ID/tag field is ignored"
                    + "\nUse the comparator button to switch ALLOW/DENY"
                    + "\nThis does not control categories, mob group or age");
        }
        return Component.literal("Entry filter: " + (enabled ? "ON" : "OFF")
                + "\nON: only entries matching the field may pass"
                + "\nOFF: the field is ignored"
                + "\nUse the comparator button to switch ALLOW/DENY");
    }

    private Component matchTooltip(Page page) {
        String prefix = switch (page) {
            case ITEM -> "Match: ";
            case FLUID -> "Fluid match: ";
            case GAS -> "Gas match: ";
            case ENTITY -> "Entity match: ";
            // The switch statement requires this default to cover ENERGY and REDSTONE, neither of
            // which adds a match button.
            default -> "Match: ";
        };
        return Component.literal(prefix + (currentFilter().inverted() ? "DENY" : "ALLOW")
                + "\nALLOW: only matching entries move"
                + "\nDENY: only non-matching entries move");
    }

    private Component nbtTooltip() {
        return Component.literal("NBT match: " + (config.item().filter().nbtMatch() ? "ON" : "OFF")
                + "\nAlso compare item NBT data");
    }

    private Component durabilityTooltip() {
        return Component.literal("Durability: " + (config.item().filter().ignoreDurability()
                ? "IGNORE" : "EXACT") + "\nIgnore durability when comparing items");
    }

    private FaceConfig.Filter currentFilter() {
        // The fluid, gas, entity and item filters are all read through the shared
        // FaceConfig.Filter view used by the toggle buttons. ENERGY and REDSTONE fall through to
        // the item filter.
        return switch (currentPage) {
            case FLUID -> config.fluid().filter();
            case GAS -> config.gas().filter();
            case ENTITY -> config.entity().filter();
            default -> config.item().filter();
        };
    }

    private void applyTag(Identifier tag) {
        switch (currentPage) {
            case FLUID -> {
                FaceConfig.FluidFilter filter = config.fluid().filter().withTag(tag);
                // A non-empty tag clears the exact fluid and turns the filter on. An empty tag
                // turns the filter off only when no exact fluid is left to match on.
                if (!FaceConfig.AIR.equals(tag)) {
                    filter = filter.withFluid(java.util.Optional.empty()).withEnabled(true);
                    pendingFilter = ItemStack.EMPTY;
                } else if (filter.fluid().isEmpty()) {
                    filter = filter.withEnabled(false);
                }
                config = config.withFluid(config.fluid().withFilter(filter));
            }
            case GAS -> {
                FaceConfig.GasFilter filter = config.gas().filter().withTag(tag);
                if (!FaceConfig.AIR.equals(tag)) {
                    // A gas tag clears the gas id, and the reverse happens in applyGasId, so at
                    // most one of the two is set after an edit.
                    filter = filter.withGas(FaceConfig.AIR).withEnabled(true);
                    pendingFilter = ItemStack.EMPTY;
                } else if (FaceConfig.AIR.equals(filter.gas())) {
                    filter = filter.withEnabled(false);
                }
                config = config.withGas(config.gas().withFilter(filter));
            }
            case ENTITY -> {
                FaceConfig.EntityFilter filter = config.entity().filter().withTag(tag);
                if (!FaceConfig.AIR.equals(tag)) {
                    // Unlike the other branches, this one does not drop a held stack, since entity
                    // pages have no filter slot to apply it to.
                    filter = filter.withEntity(FaceConfig.AIR).withEnabled(true);
                } else if (FaceConfig.AIR.equals(filter.entity())) {
                    filter = filter.withEnabled(false);
                }
                config = config.withEntity(config.entity().withFilter(filter));
            }
            default -> {
                FaceConfig.ItemFilter filter = config.item().filter().withTag(tag);
                if (!FaceConfig.AIR.equals(tag)) {
                    filter = filter.withItem(java.util.Optional.empty()).withEnabled(true);
                    pendingFilter = ItemStack.EMPTY;
                } else if (filter.item().isEmpty()) {
                    filter = filter.withEnabled(false);   // nothing left to match → disable
                }
                config = config.withItem(config.item().withFilter(filter));
            }
        }
        // Tag edits refresh the toggle tooltip at once, but the network send waits for the
        // debounce deadline.
        updateFilterToggle();
        scheduleTagSave();
    }

    private void applyGasId(Identifier gas) {
        FaceConfig.GasFilter filter = config.gas().filter().withGas(gas);
        if (!FaceConfig.AIR.equals(gas)) {
            // Mirror of the gas branch in applyTag. An id clears the tag, and clearing the id
            // turns the filter off only when no tag remains.
            filter = filter.withTag(FaceConfig.AIR).withEnabled(true);
        } else if (FaceConfig.AIR.equals(filter.tag())) {
            filter = filter.withEnabled(false);
        }
        config = config.withGas(config.gas().withFilter(filter));
        updateFilterToggle();
        scheduleTagSave();
    }

    private void applyEntityId(Identifier entity) {
        FaceConfig.EntityFilter filter = config.entity().filter().withEntity(entity);
        if (!FaceConfig.AIR.equals(entity)) {
            // Setting an entity id clears the tag. An empty id turns the filter off unless a tag
            // is still set.
            filter = filter.withTag(FaceConfig.AIR).withEnabled(true);
        } else if (FaceConfig.AIR.equals(filter.tag())) {
            filter = filter.withEnabled(false);
        }
        config = config.withEntity(config.entity().withFilter(filter));
        updateFilterToggle();
        scheduleTagSave();
    }

    private void scheduleTagSave() {
        tagSavePending = true;
        // Each call moves the deadline 300 ms from now, so only a pause in typing lets tick()
        // send.
        tagSaveAt = System.currentTimeMillis() + TAG_SAVE_DELAY_MS;
    }

    private void setFilterEnabled(boolean enabled) {
        switch (currentPage) {
            // Writes only the current page's filter. ENERGY and REDSTONE fall to the item channel,
            // but neither page has a filter toggle.
            case FLUID -> config = config.withFluid(config.fluid().withFilter(
                    config.fluid().filter().withEnabled(enabled)));
            case GAS -> config = config.withGas(config.gas().withFilter(
                    config.gas().filter().withEnabled(enabled)));
            case ENTITY -> config = config.withEntity(config.entity().withFilter(
                    config.entity().filter().withEnabled(enabled)));
            default -> config = config.withItem(config.item().withFilter(
                    config.item().filter().withEnabled(enabled)));
        }
        save();
    }

    private void setFilterInverted(boolean inverted) {
        switch (currentPage) {
            case FLUID -> config = config.withFluid(config.fluid().withFilter(
                    config.fluid().filter().withInverted(inverted)));
            case GAS -> config = config.withGas(config.gas().withFilter(
                    config.gas().filter().withInverted(inverted)));
            case ENTITY -> config = config.withEntity(config.entity().withFilter(
                    config.entity().filter().withInverted(inverted)));
            default -> config = config.withItem(config.item().withFilter(
                    config.item().filter().withInverted(inverted)));
        }
        save();
    }

    private void updateFilterToggle() {
        // Null on pages without filter buttons. Energy and redstone pages never create this field.
        if (filterToggle == null) return;
        filterToggle.setTooltip(Tooltip.create(filterTooltip()));
    }

    private static Identifier parseTag(String input) {
        // Strips an optional "#" and surrounding spaces. Blank input gives AIR, which means no
        // tag. A value without a namespace gets "minecraft", so "#planks" becomes
        // minecraft:planks, and if building the identifier throws, the result is null.
        String value = input.trim();
        if (value.startsWith("#")) value = value.substring(1).trim();
        if (value.isEmpty()) return FaceConfig.AIR;
        try {
            return value.contains(":")
                    ? Identifier.parse(value)
                    : Identifier.fromNamespaceAndPath("minecraft", value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Same parsing as parseTag: blank input gives AIR, a missing namespace becomes "minecraft",
     * and an identifier that cannot be built gives null.
     */
    private static Identifier parseEntity(String input) {
        String value = input.trim();
        if (value.startsWith("#")) value = value.substring(1).trim();
        if (value.isEmpty()) return FaceConfig.AIR;
        try {
            return value.contains(":")
                    ? Identifier.parse(value)
                    : Identifier.fromNamespaceAndPath("minecraft", value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Same as parseTag, except that a value without a namespace defaults to "mekanism", so
     * "oxygen" becomes mekanism:oxygen.
     */
    private static Identifier parseGas(String input) {
        String value = input.trim();
        if (value.startsWith("#")) value = value.substring(1).trim();
        if (value.isEmpty()) return FaceConfig.AIR;
        try {
            return value.contains(":")
                    ? Identifier.parse(value)
                    : Identifier.fromNamespaceAndPath("mekanism", value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private void save() {
        // Any save sends the whole config, including tag text not yet sent, so the pending
        // debounce flag is cleared here.
        tagSavePending = false;
        SetFaceConfigPacket.sendToServer(blockPos, face, config);
        // Reflect the edit locally at once.
        Minecraft minecraft = Minecraft.getInstance();
        // Writes the same config into the client's block entity at this position, so the screen
        // and client rendering show the edit before the server answers.
        if (minecraft.level != null
                && minecraft.level.getBlockEntity(blockPos) instanceof CableBlockEntity be) {
            be.setFaceConfig(face, config);
        }
    }

    /**
     * Title-strip button drawn only as an outline whose colour marks inactive, hovered or focused,
     * and idle states.
     */
    private static final class FaceSwitchButton extends Button {
        private FaceSwitchButton(int x, int y, int width, int height,
                                 Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        /**
         * No label is drawn; the tooltip set in refreshFaceButton says which face comes next.
         */
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
            int color = !active ? 0xFF4A4A4A : (isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF8A8A8A);
            graphics.outline(getX(), getY(), getWidth(), getHeight(), color);
        }
    }

    /**
     * Title-strip "i" button with the same outline colours as the face button, plus a translucent
     * fill while the hops panel is open.
     */
    private static final class HopsInfoButton extends Button {
        private final Supplier<Boolean> selected;

        private HopsInfoButton(int x, int y, int width, int height, Component message,
                               OnPress onPress, Supplier<Boolean> selected) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
            this.selected = selected;
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
            int color = !active ? 0xFF4A4A4A : (isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF8A8A8A);
            // The fill follows the selected supplier on every frame, so it tracks showHops without
            // rebuilding, and it is skipped while the button is inactive.
            if (active && Boolean.TRUE.equals(selected.get())) {
                graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1,
                        0x3300FF00);
            }
            graphics.outline(getX(), getY(), getWidth(), getHeight(), color);
            graphics.centeredText(Minecraft.getInstance().font, Component.literal("i"),
                    getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, color);
        }
    }
}
