/*
 * Adds a Jade tooltip to cable blocks showing the cable tier and, for the face being looked at,
 * how that face's transfer channels are configured. The provider reads the CableBlockEntity and
 * asks CableEventHandler which face the hit targets. It stops after the tier line when no face
 * resolves or that face isn't connected. Otherwise it dispatches on cable type to addChannel,
 * addRedstone or addEntity. Each of these prints a headline and, when details are on, one grey
 * line per non-default setting, using the filter helpers for filter text and value() to format
 * enum names.
 */
package com.Telsalor.Nexus.Cables.compat.jade;

import com.Telsalor.Nexus.Cables.CableEventHandler;
import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.FaceConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class CableJadePlugin implements IWailaPlugin {
    private static final Identifier CABLE_UID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "cable");

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Only CableBlock blocks get this component; appendTooltip still checks that the block
        // entity is a cable.
        registration.registerBlockComponent(new CableComponentProvider(), CableBlock.class);
    }

    private static final class CableComponentProvider implements IBlockComponentProvider {
        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!(accessor.getBlockEntity() instanceof CableBlockEntity cable)) {
                return;
            }

            // The tier is shown for any cable, even when no face is targeted, so it comes before
            // the face check.
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.tier", cable.getCableTier().name())
                    .withStyle(ChatFormatting.GOLD));
            Direction face = CableEventHandler.resolveTargetFace(accessor.getBlockState(), accessor.getPosition(),
                    accessor.getHitResult());
            // Unconnected sides, whose property from CableBlock.getProperty is false, and hits
            // with no resolvable face get only the tier line.
            if (face == null || !accessor.getBlockState().getValue(CableBlock.getProperty(face))) {
                return;
            }

            FaceConfig faceConfig = cable.getFaceConfig(face);
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.face",
                    Component.translatable("jade.infinity_nexus_cables.direction." + face.getSerializedName()))
                    .withStyle(ChatFormatting.GRAY));
            // The single-type cases below always pass true, so their setting lines always show;
            // only UNIVERSAL, with six channels, uses this flag to keep to one headline per
            // channel unless details are requested.
            boolean details = accessor.showDetails();
            switch (cable.getCableType()) {
                case ITEM -> addChannel(tooltip, "item", faceConfig.item().enabled(), faceConfig.item().mode(),
                        faceConfig.item().dist(), faceConfig.item().signal(), faceConfig.item().maxAmount(),
                        faceConfig.item().keepHere(), faceConfig.item().keepAmount(), faceConfig.item().slots(),
                        itemFilter(faceConfig.item().filter()), true);
                case FLUID -> addChannel(tooltip, "fluid", faceConfig.fluid().enabled(), faceConfig.fluid().mode(),
                        faceConfig.fluid().dist(), faceConfig.fluid().signal(), faceConfig.fluid().maxAmount(),
                        faceConfig.fluid().keepHere(), faceConfig.fluid().keepAmount(), faceConfig.fluid().slots(),
                        fluidFilter(faceConfig.fluid().filter()), true);
                // Energy has no keep amounts, slot list or filter, so zeros, an empty string and
                // null are passed and addChannel skips those lines.
                case ENERGY -> addChannel(tooltip, "energy", faceConfig.energy().enabled(), faceConfig.energy().mode(),
                        faceConfig.energy().dist(), faceConfig.energy().signal(), faceConfig.energy().maxAmount(), 0, 0, "", null,
                        true);
                case REDSTONE -> addRedstone(tooltip, faceConfig.redstone().enabled(), faceConfig.redstone().mode(),
                        faceConfig.redstone().maxAmount(), faceConfig.redstone().comparator(), faceConfig.redstone().transform(),
                        true);
                // Gas passes zeros and an empty slot string but keeps its filter line.
                case GAS -> addChannel(tooltip, "gas", faceConfig.gas().enabled(), faceConfig.gas().mode(),
                        faceConfig.gas().dist(), faceConfig.gas().signal(), faceConfig.gas().maxAmount(), 0, 0, "",
                        gasFilter(faceConfig.gas().filter()), true);
                case ENTITY -> addEntity(tooltip, faceConfig.entity(), true);
                case UNIVERSAL -> {
                    addChannel(tooltip, "item", faceConfig.item().enabled(), faceConfig.item().mode(),
                            faceConfig.item().dist(), faceConfig.item().signal(), faceConfig.item().maxAmount(),
                            faceConfig.item().keepHere(), faceConfig.item().keepAmount(), faceConfig.item().slots(),
                            itemFilter(faceConfig.item().filter()), details);
                    addChannel(tooltip, "fluid", faceConfig.fluid().enabled(), faceConfig.fluid().mode(),
                            faceConfig.fluid().dist(), faceConfig.fluid().signal(), faceConfig.fluid().maxAmount(),
                            faceConfig.fluid().keepHere(), faceConfig.fluid().keepAmount(), faceConfig.fluid().slots(),
                            fluidFilter(faceConfig.fluid().filter()), details);
                    addChannel(tooltip, "energy", faceConfig.energy().enabled(), faceConfig.energy().mode(),
                            faceConfig.energy().dist(), faceConfig.energy().signal(), faceConfig.energy().maxAmount(), 0, 0, "",
                            null, details);
                    addRedstone(tooltip, faceConfig.redstone().enabled(), faceConfig.redstone().mode(),
                            faceConfig.redstone().maxAmount(), faceConfig.redstone().comparator(),
                            faceConfig.redstone().transform(), details);
                    addChannel(tooltip, "gas", faceConfig.gas().enabled(), faceConfig.gas().mode(), faceConfig.gas().dist(),
                            faceConfig.gas().signal(), faceConfig.gas().maxAmount(), 0, 0, "", gasFilter(faceConfig.gas().filter()), details);
                    addEntity(tooltip, faceConfig.entity(), details);
                }
                // Any other cable type shows nothing beyond the tier and face lines.
                default -> {
                }
            }
        }

        @Override
        public Identifier getUid() {
            return CABLE_UID;
        }
    }

    /**
     * Shared by the item, fluid, energy and gas channels. A disabled channel gets a single line
     * ending in dark grey "disabled". An enabled one reads label, colon, mode, with the
     * distribution appended only in EXTRACT mode, as in "label: extract / <distribution>". With
     * details, each setting line appears only when it differs from its default: a signal other
     * than IGNORED, a positive limit or keep amount, a non-blank slot string, or a non-null
     * filter.
     */
    private static void addChannel(ITooltip tooltip, String channel, boolean enabled, FaceConfig.Mode mode,
            FaceConfig.Distribution distribution, FaceConfig.SignalMode signal, int maxAmount, int keepHere,
            int keepAmount, String slots, Component filter, boolean details) {
        MutableComponent line = Component.translatable("jade.infinity_nexus_cables.channel." + channel).withStyle(ChatFormatting.AQUA);
        if (!enabled) {
            tooltip.add(line.append(": ").append(Component.translatable("jade.infinity_nexus_cables.disabled")
                    .withStyle(ChatFormatting.DARK_GRAY)));
            return;
        }
        line.append(": ").append(value(mode.name()));
        if (mode == FaceConfig.Mode.EXTRACT) {
            line.append(" / ").append(value(distribution.name()));
        }
        tooltip.add(line);
        // The headline is added before this check so it shows even without details.
        if (!details) {
            return;
        }
        if (signal != FaceConfig.SignalMode.IGNORED) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.signal", value(signal.name()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (maxAmount > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.limit", maxAmount)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (keepHere > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.keep_here", keepHere)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (keepAmount > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.keep", keepAmount)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (slots != null && !slots.isBlank()) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.slots", slots)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (filter != null) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.filter", filter)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Same layout and default-skipping rules as addChannel, but the settings come from the entity
     * channel record and are followed by categories, mob group, age group and filter lines.
     */
    private static void addEntity(ITooltip tooltip, FaceConfig.EntityChannel channel, boolean details) {
        MutableComponent line = Component.translatable("jade.infinity_nexus_cables.channel.entity").withStyle(ChatFormatting.AQUA);
        if (!channel.enabled()) {
            tooltip.add(line.append(": ").append(Component.translatable("jade.infinity_nexus_cables.disabled")
                    .withStyle(ChatFormatting.DARK_GRAY)));
            return;
        }
        line.append(": ").append(value(channel.mode().name()));
        if (channel.mode() == FaceConfig.Mode.EXTRACT) {
            line.append(" / ").append(value(channel.dist().name()));
        }
        tooltip.add(line);
        if (!details) {
            return;
        }
        if (channel.signal() != FaceConfig.SignalMode.IGNORED) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.signal", value(channel.signal().name()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (channel.maxAmount() > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.limit", channel.maxAmount())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (channel.keepHere() > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.keep_here", channel.keepHere())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (channel.keepAmount() > 0) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.keep", channel.keepAmount())
                    .withStyle(ChatFormatting.GRAY));
        }

        // Enabled categories are joined in enum declaration order with ", ", so enabled A and C
        // render as "A, C". The line is added even when none are enabled, and then shows an empty
        // list.
        MutableComponent categories = Component.empty();
        boolean first = true;
        for (FaceConfig.EntityChannel.Category category : FaceConfig.EntityChannel.Category.values()) {
            if (category.isEnabled(channel.categories())) {
                if (!first) {
                    categories.append(", ");
                }
                categories.append(Component.translatable(category.translationKey()));
                first = false;
            }
        }
        tooltip.add(Component.translatable("jade.infinity_nexus_cables.categories", categories)
                .withStyle(ChatFormatting.GRAY));

        FaceConfig.EntityFilter filter = channel.filter();
        // Mob and age groups are listed only when narrowed from ALL.
        if (filter.mobGroup() != FaceConfig.MobGroup.ALL) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.mob_group", value(filter.mobGroup().name()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (filter.ageGroup() != FaceConfig.AgeGroup.ALL) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.age_group", value(filter.ageGroup().name()))
                    .withStyle(ChatFormatting.GRAY));
        }
        Component entityFilter = entityFilter(filter);
        if (entityFilter != null) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.filter", entityFilter)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Redstone has no distribution, keep amounts, slots or filter, so its headline shows only the
     * mode.
     */
    private static void addRedstone(ITooltip tooltip, boolean enabled, FaceConfig.Mode mode, int maxAmount,
            FaceConfig.Comparator comparator, FaceConfig.Transform transform, boolean details) {
        MutableComponent line = Component.translatable("jade.infinity_nexus_cables.channel.redstone").withStyle(ChatFormatting.AQUA);
        if (!enabled) {
            tooltip.add(line.append(": ").append(Component.translatable("jade.infinity_nexus_cables.disabled")
                    .withStyle(ChatFormatting.DARK_GRAY)));
            return;
        }
        tooltip.add(line.append(": ").append(value(mode.name())));
        if (!details) {
            return;
        }
        if (maxAmount > 0) {
            // The same maxAmount is labelled a limit under the DIRECT comparator and a threshold
            // under any other comparator, whose name is then shown by the next check.
            String key = comparator == FaceConfig.Comparator.DIRECT ? "jade.infinity_nexus_cables.limit" : "jade.infinity_nexus_cables.threshold";
            tooltip.add(Component.translatable(key, maxAmount).withStyle(ChatFormatting.GRAY));
        }
        if (comparator != FaceConfig.Comparator.DIRECT) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.comparator", value(comparator.name()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (transform != FaceConfig.Transform.DIRECT) {
            tooltip.add(Component.translatable("jade.infinity_nexus_cables.transform", value(transform.name()))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Returns null for a disabled filter so the caller prints no filter line. Otherwise it prints
     * allow or deny followed by the first criterion that is set, checked in order: a tag, then a
     * specific item, then "any".
     */
    private static Component itemFilter(FaceConfig.ItemFilter filter) {
        if (!filter.enabled()) {
            return null;
        }
        MutableComponent line = filterState(filter.inverted());
        // A tag other than FaceConfig.AIR wins over a specific item and is printed as "#" followed
        // by the tag.
        if (!FaceConfig.AIR.equals(filter.tag())) {
            return line.append(" ").append(Component.literal("#" + filter.tag()).withStyle(ChatFormatting.GRAY));
        }
        if (filter.item().isPresent()) {
            // The item's display name comes from a stack created from the stored entry.
            return line.append(" ").append(filter.item().get().create().getHoverName());
        }
        return line.append(" ").append(anyEntry());
    }

    /**
     * Same precedence as itemFilter, showing the fluid's display name when no tag is set.
     */
    private static Component fluidFilter(FaceConfig.FluidFilter filter) {
        if (!filter.enabled()) {
            return null;
        }
        MutableComponent line = filterState(filter.inverted());
        if (!FaceConfig.AIR.equals(filter.tag())) {
            return line.append(" ").append(Component.literal("#" + filter.tag()).withStyle(ChatFormatting.GRAY));
        }
        if (filter.fluid().isPresent()) {
            return line.append(" ").append(filter.fluid().get().create().getHoverName());
        }
        return line.append(" ").append(anyEntry());
    }

    /**
     * Same precedence as itemFilter, but a set entity is printed via toString in grey rather than
     * as a translated name.
     */
    private static Component entityFilter(FaceConfig.EntityFilter filter) {
        if (!filter.enabled()) {
            return null;
        }
        MutableComponent line = filterState(filter.inverted());
        if (!FaceConfig.AIR.equals(filter.tag())) {
            return line.append(" ").append(Component.literal("#" + filter.tag()).withStyle(ChatFormatting.GRAY));
        }
        if (!FaceConfig.AIR.equals(filter.entity())) {
            return line.append(" ").append(Component.literal(filter.entity().toString()).withStyle(ChatFormatting.GRAY));
        }
        return line.append(" ").append(anyEntry());
    }

    /**
     * Same logic as entityFilter, applied to the gas tag and gas entry.
     */
    private static Component gasFilter(FaceConfig.GasFilter filter) {
        if (!filter.enabled()) {
            return null;
        }
        MutableComponent line = filterState(filter.inverted());
        if (!FaceConfig.AIR.equals(filter.tag())) {
            return line.append(" ").append(Component.literal("#" + filter.tag()).withStyle(ChatFormatting.GRAY));
        }
        if (!FaceConfig.AIR.equals(filter.gas())) {
            return line.append(" ").append(Component.literal(filter.gas().toString()).withStyle(ChatFormatting.GRAY));
        }
        return line.append(" ").append(anyEntry());
    }

    /**
     * Inverted filters read as deny in red, all others as allow in green.
     */
    private static MutableComponent filterState(boolean inverted) {
        return Component.translatable(inverted ? "jade.infinity_nexus_cables.filter.deny"
                : "jade.infinity_nexus_cables.filter.allow").withStyle(inverted ? ChatFormatting.RED : ChatFormatting.GREEN);
    }

    private static Component anyEntry() {
        return Component.translatable("jade.infinity_nexus_cables.filter.any").withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * Turns enum names into lowercase words in white, so "EXTRACT" becomes "extract" and each
     * underscore becomes a space. Locale.ROOT keeps the lowercasing the same whatever the default
     * locale is.
     */
    private static Component value(String value) {
        return Component.literal(value.toLowerCase(Locale.ROOT).replace('_', ' '))
                .withStyle(ChatFormatting.WHITE);
    }
}
