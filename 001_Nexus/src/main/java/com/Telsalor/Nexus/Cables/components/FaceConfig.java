/*
 * Holds the configuration for one side, keyed by a Direction, as an immutable record with six
 * independent channels: item, fluid, energy, redstone, gas and entity. Each channel record has a
 * Codec for saved data, where an absent field falls back to the DEFAULT value, and a StreamCodec
 * for the network, whose reads must stay in the same order as its writes. Compact constructors
 * normalize every value on the way in: nulls become defaults, negative amounts become zero, and
 * the enabled flag and mode are made to agree. Every with* method builds a new record through that
 * same constructor, so edits cannot bypass these rules. The query methods on FaceConfig read the
 * channels together to answer whether the side extracts or has a disabled channel.
 */
package com.Telsalor.Nexus.Cables.components;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.neoforged.neoforge.fluids.FluidStackTemplate;

/**
 * Immutable per-side record; the compact constructor makes all six channels non-null, so callers
 * can read any channel without a null check, while face is stored exactly as passed.
 */
public record FaceConfig(
        Direction face,
        ItemChannel item,
        FluidChannel fluid,
        EnergyChannel energy,
        RedstoneChannel redstone,
        GasChannel gas,
        EntityChannel entity
) {

    /**
     * Shared "nothing set" marker: the filters use it for an unset tag, gas or entity id, and
     * their hasEntry methods treat any value equal to it as empty.
     */
    public static final Identifier AIR = Identifier.fromNamespaceAndPath("minecraft", "air");

    /**
     * Accepts full and bare ids when reading: "minecraft:stone" is parsed as written, while
     * "stone" has no colon and becomes minecraft:stone. Encoding always writes the full namespaced
     * string, so a bare id that is read once is saved back with its namespace.
     */
    public static final Codec<Identifier> IDENTIFIER_CODEC = Codec.STRING.xmap(
            path -> path.contains(":") ? Identifier.parse(path) : Identifier.fromNamespaceAndPath("minecraft", path),
            Identifier::toString
    );

    /**
     * Saves a constant by its exact name(), so renaming a constant breaks existing saved data
     * while reordering constants does not. A name that matches no constant makes Enum.valueOf
     * throw IllegalArgumentException from inside the mapping.
     */
    private static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        return Codec.STRING.xmap(name -> Enum.valueOf(type, name), Enum::name);
    }

    /**
     * Sends the constant's name as a UTF string instead of an ordinal, so the wire form survives
     * reordering but both ends must share the same names. In this file only EntityFilter uses
     * these, for its group fields; the channel records write their enum fields with writeEnum
     * instead.
     */
    private static <E extends Enum<E>> StreamCodec<RegistryFriendlyByteBuf, E> enumStreamCodec(Class<E> type) {
        return StreamCodec.of(
                (buf, value) -> buf.writeUtf(value.name()),
                buf -> Enum.valueOf(type, buf.readUtf())
        );
    }

    /**
     * The face is saved as the Direction constant name, for example "NORTH", and read back with
     * Direction.valueOf, so the match is case-sensitive and an unknown name throws. Every channel
     * field is optional and decodes to that channel's DEFAULT when absent, so an entry holding
     * only "face" decodes to the same value as empty(face).
     */
    public static final Codec<FaceConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("face").forGetter(c -> c.face().name()),
            ItemChannel.CODEC.optionalFieldOf("item", ItemChannel.DEFAULT).forGetter(FaceConfig::item),
            FluidChannel.CODEC.optionalFieldOf("fluid", FluidChannel.DEFAULT).forGetter(FaceConfig::fluid),
            EnergyChannel.CODEC.optionalFieldOf("energy", EnergyChannel.DEFAULT).forGetter(FaceConfig::energy),
            RedstoneChannel.CODEC.optionalFieldOf("redstone", RedstoneChannel.DEFAULT).forGetter(FaceConfig::redstone),
            GasChannel.CODEC.optionalFieldOf("gas", GasChannel.DEFAULT).forGetter(FaceConfig::gas),
            EntityChannel.CODEC.optionalFieldOf("entity", EntityChannel.DEFAULT).forGetter(FaceConfig::entity)
    ).apply(instance, (dirName, item, fluid, energy, redstone, gas, entity) ->
            new FaceConfig(Direction.valueOf(dirName), item, fluid, energy, redstone, gas, entity)
    ));

    /**
     * Positional layout with no field names: the face, then item, fluid, energy, redstone, gas and
     * entity. Decode reads the parts in the same order because Java evaluates constructor
     * arguments left to right. Adding, removing or reordering a channel means changing both
     * lambdas together, and both ends of the connection must agree.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FaceConfig> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> {
                // writeEnum sends the Direction by ordinal, whereas CODEC saves it by name.
                buf.writeEnum(c.face());
                ItemChannel.STREAM_CODEC.encode(buf, c.item());
                FluidChannel.STREAM_CODEC.encode(buf, c.fluid());
                EnergyChannel.STREAM_CODEC.encode(buf, c.energy());
                RedstoneChannel.STREAM_CODEC.encode(buf, c.redstone());
                GasChannel.STREAM_CODEC.encode(buf, c.gas());
                EntityChannel.STREAM_CODEC.encode(buf, c.entity());
            },
            buf -> new FaceConfig(
                    buf.readEnum(Direction.class),
                    ItemChannel.STREAM_CODEC.decode(buf),
                    FluidChannel.STREAM_CODEC.decode(buf),
                    EnergyChannel.STREAM_CODEC.decode(buf),
                    RedstoneChannel.STREAM_CODEC.decode(buf),
                    GasChannel.STREAM_CODEC.decode(buf),
                    EntityChannel.STREAM_CODEC.decode(buf)
            )
    );

    /**
     * Swaps each null channel for that channel's DEFAULT so that no getter returns a null channel;
     * face is not touched.
     */
    public FaceConfig {
        item = item == null ? ItemChannel.DEFAULT : item;
        fluid = fluid == null ? FluidChannel.DEFAULT : fluid;
        energy = energy == null ? EnergyChannel.DEFAULT : energy;
        redstone = redstone == null ? RedstoneChannel.DEFAULT : redstone;
        gas = gas == null ? GasChannel.DEFAULT : gas;
        entity = entity == null ? EntityChannel.DEFAULT : entity;
    }

    /**
     * Gives the same result as passing null for every channel. Each channel starts enabled in
     * INSERT mode, so hasExtract and isDisabled are both false for the result.
     */
    public static FaceConfig empty(Direction face) {
        return new FaceConfig(face,
                ItemChannel.DEFAULT, FluidChannel.DEFAULT, EnergyChannel.DEFAULT,
                RedstoneChannel.DEFAULT, GasChannel.DEFAULT, EntityChannel.DEFAULT);
    }

    /**
     * True when at least one of the five non-redstone channels is in EXTRACT mode. The enabled
     * checks always agree with the mode, because each channel constructor sets enabled to false
     * exactly when the mode is DISABLED.
     */
    public boolean hasTransferExtract() {
        return (item.enabled() && item.mode() == Mode.EXTRACT)
                || (fluid.enabled() && fluid.mode() == Mode.EXTRACT)
                || (energy.enabled() && energy.mode() == Mode.EXTRACT)
                || (gas.enabled() && gas.mode() == Mode.EXTRACT)
                || (entity.enabled() && entity.mode() == Mode.EXTRACT);
    }

    /**
     * Adds the redstone channel to hasTransferExtract. A face whose only EXTRACT channel is
     * redstone gives false from hasTransferExtract but true here.
     */
    public boolean hasExtract() {
        return hasTransferExtract()
                || (redstone.enabled() && redstone.mode() == Mode.EXTRACT);
    }

    /**
     * The checks are joined with OR, so the result is true as soon as any one of the six channels
     * is DISABLED. For example, empty(face).withItem(ItemChannel.DEFAULT.withMode(Mode.DISABLED))
     * reports true even though the other five channels still insert.
     */
    public boolean isDisabled() {
        return item.mode() == Mode.DISABLED
                || fluid.mode() == Mode.DISABLED
                || energy.mode() == Mode.DISABLED
                || redstone.mode() == Mode.DISABLED
                || gas.mode() == Mode.DISABLED
                || entity.mode() == Mode.DISABLED;
    }

    /**
     * Each with* method copies the face and the other five channels unchanged. Passing null
     * restores that channel's DEFAULT through the compact constructor.
     */
    public FaceConfig withItem(ItemChannel v) {
        return new FaceConfig(face, v, fluid, energy, redstone, gas, entity);
    }

    public FaceConfig withFluid(FluidChannel v) {
        return new FaceConfig(face, item, v, energy, redstone, gas, entity);
    }

    public FaceConfig withEnergy(EnergyChannel v) {
        return new FaceConfig(face, item, fluid, v, redstone, gas, entity);
    }

    public FaceConfig withRedstone(RedstoneChannel v) {
        return new FaceConfig(face, item, fluid, energy, v, gas, entity);
    }

    public FaceConfig withGas(GasChannel v) {
        return new FaceConfig(face, item, fluid, energy, redstone, v, entity);
    }

    public FaceConfig withEntity(EntityChannel v) {
        return new FaceConfig(face, item, fluid, energy, redstone, gas, v);
    }

    /**
     * Direction of transfer for a channel. Every channel constructor ties DISABLED to the enabled
     * flag. CODEC saves a Mode by name, while the channel stream codecs send it by ordinal, so
     * both the names and the order of these constants matter for compatibility.
     */
    public enum Mode {
        INSERT, EXTRACT, DISABLED;
        public static final Codec<Mode> CODEC = enumCodec(Mode.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, Mode> STREAM_CODEC = enumStreamCodec(Mode.class);
    }

    /**
     * Carried by the item, fluid, gas, entity and energy channels, with NEAREST as the default.
     * Like Mode, it is saved by name and sent by ordinal inside the channel stream codecs.
     */
    public enum Distribution {
        NEAREST, RANDOM, ROUND_ROBIN;
        public static final Codec<Distribution> CODEC = enumCodec(Distribution.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, Distribution> STREAM_CODEC = enumStreamCodec(Distribution.class);
    }

    /**
     * Defaults to IGNORED in every channel that carries it; RedstoneChannel has no field of this
     * type.
     */
    public enum SignalMode {
        IGNORED, HIGH, LOW;
        public static final Codec<SignalMode> CODEC = enumCodec(SignalMode.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, SignalMode> STREAM_CODEC = enumStreamCodec(SignalMode.class);
    }

    /**
     * Chooses how RedstoneChannel.filterSignal treats an incoming signal against maxAmount: DIRECT
     * caps the signal, and every other constant lets the signal through or blocks it.
     */
    public enum Comparator {
        DIRECT, EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL;
        public static final Codec<Comparator> CODEC = enumCodec(Comparator.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, Comparator> STREAM_CODEC = enumStreamCodec(Comparator.class);
    }

    /**
     * Stored and synced on RedstoneChannel with DIRECT as the default; filterSignal does not read
     * it.
     */
    public enum Transform {
        DIRECT, NEGATE, PULSE, FLIP;
        public static final Codec<Transform> CODEC = enumCodec(Transform.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, Transform> STREAM_CODEC = enumStreamCodec(Transform.class);
    }

    /**
     * Common view over the four filter records, so shared code can read the enabled, inverted and
     * tag state without knowing the concrete type. hasEntry reports whether the filter has a
     * specific entry or a tag other than AIR.
     */
    public interface Filter {
        boolean enabled();
        boolean inverted();
        boolean hasEntry();
        Identifier tag();
    }

    /**
     * An item filter keeps at most one item template, always with its count set to 1, so the
     * stored template never carries the source stack's quantity. A tag equal to AIR means no tag
     * is set.
     */
    public record ItemFilter(
            boolean enabled,
            boolean inverted,
            Optional<ItemStackTemplate> item,
            Identifier tag,
            boolean nbtMatch,
            boolean ignoreDurability
    ) implements Filter {
        /**
         * Disabled, not inverted, with no item, tag AIR and both flags off; hasEntry() is false
         * for it.
         */
        public static final ItemFilter DEFAULT = new ItemFilter(false, false,
                Optional.empty(), AIR, false, false);

        /**
         * A missing "item" field decodes to Optional.empty. The tag goes through IDENTIFIER_CODEC,
         * so a bare path gains the minecraft namespace.
         */
        public static final Codec<ItemFilter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", false).forGetter(ItemFilter::enabled),
                Codec.BOOL.optionalFieldOf("inverted", false).forGetter(ItemFilter::inverted),
                ItemStackTemplate.CODEC.optionalFieldOf("item").forGetter(ItemFilter::item),
                IDENTIFIER_CODEC.optionalFieldOf("tag", FaceConfig.AIR).forGetter(ItemFilter::tag),
                Codec.BOOL.optionalFieldOf("nbtMatch", false).forGetter(ItemFilter::nbtMatch),
                Codec.BOOL.optionalFieldOf("ignoreDurability", false).forGetter(ItemFilter::ignoreDurability)
        ).apply(instance, ItemFilter::new));

        /**
         * The template is sent as a full ItemStack through the optional-stack codec, with
         * ItemStack.EMPTY standing for no item, so absence needs no separate flag. The other
         * fields follow in a fixed order that decode mirrors exactly.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ItemFilter> STREAM_CODEC = StreamCodec.of(
                (buf, f) -> {
                    buf.writeBoolean(f.enabled());
                    buf.writeBoolean(f.inverted());
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf,
                            f.item().map(ItemStackTemplate::create).orElse(ItemStack.EMPTY));
                    buf.writeIdentifier(f.tag());
                    buf.writeBoolean(f.nbtMatch());
                    buf.writeBoolean(f.ignoreDurability());
                },
                buf -> {
                    boolean enabled = buf.readBoolean();
                    boolean inverted = buf.readBoolean();
                    // The empty stack written for an absent item comes back here and becomes
                    // Optional.empty again.
                    ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    // fromNonEmptyStack is reached only for a non-empty stack, and the stack is
                    // cut to count 1 first.
                    Optional<ItemStackTemplate> template = stack.isEmpty() ? Optional.empty()
                            : Optional.of(ItemStackTemplate.fromNonEmptyStack(stack.copyWithCount(1)));
                    Identifier tag = buf.readIdentifier();
                    boolean nbtMatch = buf.readBoolean();
                    boolean ignoreDurability = buf.readBoolean();
                    return new ItemFilter(enabled, inverted, template, tag, nbtMatch, ignoreDurability);
                }
        );

        /**
         * A null item becomes empty, and a present template is reset to count 1: a template with
         * count 16 is stored with count 1. A null tag becomes AIR.
         */
        public ItemFilter {
            item = item == null ? Optional.empty() : item.map(t -> t.withCount(1));
            tag = tag == null ? AIR : tag;
        }

        /**
         * True when an item template is set or the tag differs from AIR. Neither enabled, inverted
         * nor the two flags play any part, so a disabled filter can still report an entry.
         */
        public boolean hasEntry() {
            return item.isPresent() || !AIR.equals(tag);
        }

        public ItemFilter withEnabled(boolean v) {
            return new ItemFilter(v, inverted, item, tag, nbtMatch, ignoreDurability);
        }

        public ItemFilter withInverted(boolean v) {
            return new ItemFilter(enabled, v, item, tag, nbtMatch, ignoreDurability);
        }

        public ItemFilter withItem(Optional<ItemStackTemplate> v) {
            return new ItemFilter(enabled, inverted, v, tag, nbtMatch, ignoreDurability);
        }

        /**
         * Builds the filter from a held stack: an empty stack clears the item, and any other stack
         * contributes a count-1 copy as the template. copyWithCount returns a new stack, so the
         * caller's stack keeps its count.
         */
        public ItemFilter withItem(ItemStack stack) {
            return withItem(stack.isEmpty() ? Optional.empty()
                    : Optional.of(ItemStackTemplate.fromNonEmptyStack(stack.copyWithCount(1))));
        }

        public ItemFilter withTag(Identifier v) {
            return new ItemFilter(enabled, inverted, item, v, nbtMatch, ignoreDurability);
        }

        public ItemFilter withNbtMatch(boolean v) {
            return new ItemFilter(enabled, inverted, item, tag, v, ignoreDurability);
        }

        public ItemFilter withIgnoreDurability(boolean v) {
            return new ItemFilter(enabled, inverted, item, tag, nbtMatch, v);
        }
    }

    /**
     * The fluid counterpart of ItemFilter: one optional fluid template, with its amount forced to
     * 1000, plus a tag that means "none" when it equals AIR.
     */
    public record FluidFilter(
            boolean enabled,
            boolean inverted,
            Optional<FluidStackTemplate> fluid,
            Identifier tag
    ) implements Filter {
        /**
         * Disabled, not inverted, with no fluid and tag AIR, so hasEntry() is false.
         */
        public static final FluidFilter DEFAULT = new FluidFilter(false, false, Optional.empty(), AIR);

        public static final Codec<FluidFilter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", false).forGetter(FluidFilter::enabled),
                Codec.BOOL.optionalFieldOf("inverted", false).forGetter(FluidFilter::inverted),
                FluidStackTemplate.CODEC.optionalFieldOf("fluid").forGetter(FluidFilter::fluid),
                IDENTIFIER_CODEC.optionalFieldOf("tag", FaceConfig.AIR).forGetter(FluidFilter::tag)
        ).apply(instance, FluidFilter::new));

        /**
         * Unlike ItemFilter, presence is sent as its own boolean, and the template follows only
         * when that boolean is true. The reader must take the flag first and decode a template
         * only when it is set, or every later field would be misread.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, FluidFilter> STREAM_CODEC = StreamCodec.of(
                (buf, f) -> {
                    buf.writeBoolean(f.enabled());
                    buf.writeBoolean(f.inverted());
                    buf.writeBoolean(f.fluid().isPresent());
                    f.fluid().ifPresent(template -> FluidStackTemplate.STREAM_CODEC.encode(buf, template));
                    buf.writeIdentifier(f.tag());
                },
                buf -> {
                    boolean enabled = buf.readBoolean();
                    boolean inverted = buf.readBoolean();
                    Optional<FluidStackTemplate> fluid = buf.readBoolean()
                            ? Optional.of(FluidStackTemplate.STREAM_CODEC.decode(buf))
                            : Optional.empty();
                    Identifier tag = buf.readIdentifier();
                    return new FluidFilter(enabled, inverted, fluid, tag);
                }
        );

        /**
         * A null fluid becomes empty, and a present template's amount is set to 1000 whatever it
         * was: a 250 template is stored as 1000. A null tag becomes AIR.
         */
        public FluidFilter {
            fluid = fluid == null ? Optional.empty() : fluid.map(template -> template.withAmount(1000));
            tag = tag == null ? AIR : tag;
        }

        /**
         * True when a fluid template is set or the tag is not AIR; the amount plays no part, since
         * it is always 1000.
         */
        public boolean hasEntry() {
            return fluid.isPresent() || !AIR.equals(tag);
        }

        public FluidFilter withEnabled(boolean v) {
            return new FluidFilter(v, inverted, fluid, tag);
        }

        public FluidFilter withInverted(boolean v) {
            return new FluidFilter(enabled, v, fluid, tag);
        }

        public FluidFilter withFluid(Optional<FluidStackTemplate> v) {
            return new FluidFilter(enabled, inverted, v, tag);
        }

        /**
         * Optional.of throws NullPointerException for null, so clearing the fluid must go through
         * the Optional overload with Optional.empty().
         */
        public FluidFilter withFluid(FluidStackTemplate v) {
            return withFluid(Optional.of(v));
        }

        public FluidFilter withTag(Identifier v) {
            return new FluidFilter(enabled, inverted, fluid, v);
        }
    }

    /**
     * A gas filter names its gas by a plain Identifier rather than a template; AIR in either gas
     * or tag means that part is unset.
     */
    public record GasFilter(
            boolean enabled,
            boolean inverted,
            Identifier gas,
            Identifier tag
    ) implements Filter {
        /**
         * Both ids are AIR, so hasEntry() is false for the default.
         */
        public static final GasFilter DEFAULT = new GasFilter(false, false, AIR, AIR);

        public static final Codec<GasFilter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", false).forGetter(GasFilter::enabled),
                Codec.BOOL.optionalFieldOf("inverted", false).forGetter(GasFilter::inverted),
                IDENTIFIER_CODEC.optionalFieldOf("gas", AIR).forGetter(GasFilter::gas),
                IDENTIFIER_CODEC.optionalFieldOf("tag", AIR).forGetter(GasFilter::tag)
        ).apply(instance, GasFilter::new));

        /**
         * Two booleans followed by two identifiers. No presence flag is needed, because "none"
         * travels as the AIR identifier itself.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GasFilter> STREAM_CODEC = StreamCodec.of(
                (buf, f) -> {
                    buf.writeBoolean(f.enabled());
                    buf.writeBoolean(f.inverted());
                    buf.writeIdentifier(f.gas());
                    buf.writeIdentifier(f.tag());
                },
                buf -> {
                    boolean enabled = buf.readBoolean();
                    boolean inverted = buf.readBoolean();
                    Identifier gas = buf.readIdentifier();
                    Identifier tag = buf.readIdentifier();
                    return new GasFilter(enabled, inverted, gas, tag);
                }
        );

        /**
         * A null gas or tag becomes AIR, which keeps hasEntry and both codecs free of null checks.
         */
        public GasFilter {
            gas = gas == null ? AIR : gas;
            tag = tag == null ? AIR : tag;
        }

        /**
         * True if either the gas id or the tag differs from AIR.
         */
        public boolean hasEntry() {
            return !AIR.equals(gas) || !AIR.equals(tag);
        }

        public GasFilter withEnabled(boolean v) {
            return new GasFilter(v, inverted, gas, tag);
        }

        public GasFilter withInverted(boolean v) {
            return new GasFilter(enabled, v, gas, tag);
        }

        public GasFilter withGas(Identifier v) {
            return new GasFilter(enabled, inverted, v, tag);
        }

        public GasFilter withTag(Identifier v) {
            return new GasFilter(enabled, inverted, gas, v);
        }
    }

    /**
     * Broad mob category an entity filter can narrow to; ALL is the default and applies no
     * narrowing. Within EntityFilter it is saved and sent by name.
     */
    public enum MobGroup {
        ALL, PASSIVE, HOSTILE;
        public static final Codec<MobGroup> CODEC = enumCodec(MobGroup.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, MobGroup> STREAM_CODEC = enumStreamCodec(MobGroup.class);
    }

    /**
     * Age narrowing for an entity filter, with ALL as the default; it is saved and sent by name
     * like MobGroup.
     */
    public enum AgeGroup {
        ALL, BABY, ADULT;
        public static final Codec<AgeGroup> CODEC = enumCodec(AgeGroup.class);
        public static final StreamCodec<RegistryFriendlyByteBuf, AgeGroup> STREAM_CODEC = enumStreamCodec(AgeGroup.class);
    }

    /**
     * Picks entities by type id and/or tag, both AIR when unset. mobGroup and ageGroup add further
     * narrowing but do not count toward hasEntry.
     */
    public record EntityFilter(
            boolean enabled,
            boolean inverted,
            Identifier entity,
            Identifier tag,
            MobGroup mobGroup,
            AgeGroup ageGroup
    ) implements Filter {
        public static final EntityFilter DEFAULT = new EntityFilter(false, false,
                AIR, AIR, MobGroup.ALL, AgeGroup.ALL);

        /**
         * Every field is optional: an absent group decodes to ALL, and an absent id decodes to
         * AIR.
         */
        public static final Codec<EntityFilter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", false).forGetter(EntityFilter::enabled),
                Codec.BOOL.optionalFieldOf("inverted", false).forGetter(EntityFilter::inverted),
                IDENTIFIER_CODEC.optionalFieldOf("entity", AIR).forGetter(EntityFilter::entity),
                IDENTIFIER_CODEC.optionalFieldOf("tag", AIR).forGetter(EntityFilter::tag),
                MobGroup.CODEC.optionalFieldOf("mobGroup", MobGroup.ALL).forGetter(EntityFilter::mobGroup),
                AgeGroup.CODEC.optionalFieldOf("ageGroup", AgeGroup.ALL).forGetter(EntityFilter::ageGroup)
        ).apply(instance, EntityFilter::new));

        /**
         * Write order is enabled, inverted, entity, tag, mobGroup, ageGroup. The decode lambda
         * reads inline as constructor arguments, which works because Java evaluates those
         * arguments left to right. The two group enums travel by name through enumStreamCodec, not
         * by ordinal.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EntityFilter> STREAM_CODEC = StreamCodec.of(
                (buf, f) -> {
                    buf.writeBoolean(f.enabled());
                    buf.writeBoolean(f.inverted());
                    buf.writeIdentifier(f.entity());
                    buf.writeIdentifier(f.tag());
                    MobGroup.STREAM_CODEC.encode(buf, f.mobGroup());
                    AgeGroup.STREAM_CODEC.encode(buf, f.ageGroup());
                },
                buf -> new EntityFilter(
                        buf.readBoolean(), buf.readBoolean(),
                        buf.readIdentifier(), buf.readIdentifier(),
                        MobGroup.STREAM_CODEC.decode(buf),
                        AgeGroup.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * Fills any null id with AIR and any null group with ALL, so a partly built filter still
         * matches the DEFAULT shape.
         */
        public EntityFilter {
            entity = entity == null ? AIR : entity;
            tag = tag == null ? AIR : tag;
            mobGroup = mobGroup == null ? MobGroup.ALL : mobGroup;
            ageGroup = ageGroup == null ? AgeGroup.ALL : ageGroup;
        }

        /**
         * Only the entity id and the tag count here, so a filter that only narrows mobGroup to
         * HOSTILE reports no entry.
         */
        public boolean hasEntry() {
            return !AIR.equals(entity) || !AIR.equals(tag);
        }

        public EntityFilter withEnabled(boolean v) {
            return new EntityFilter(v, inverted, entity, tag, mobGroup, ageGroup);
        }

        public EntityFilter withInverted(boolean v) {
            return new EntityFilter(enabled, v, entity, tag, mobGroup, ageGroup);
        }

        public EntityFilter withEntity(Identifier v) {
            return new EntityFilter(enabled, inverted, v, tag, mobGroup, ageGroup);
        }

        public EntityFilter withTag(Identifier v) {
            return new EntityFilter(enabled, inverted, entity, v, mobGroup, ageGroup);
        }

        public EntityFilter withMobGroup(MobGroup v) {
            return new EntityFilter(enabled, inverted, entity, tag, v, ageGroup);
        }

        public EntityFilter withAgeGroup(AgeGroup v) {
            return new EntityFilter(enabled, inverted, entity, tag, mobGroup, v);
        }
    }

    /**
     * Transfer settings for items on one side. maxAmount, keepHere and keepAmount are clamped to
     * be non-negative and default to 0. slots is free text limited to 128 characters, and filter
     * is never null after construction.
     */
    public record ItemChannel(
            boolean enabled,
            Mode mode,
            Distribution dist,
            SignalMode signal,
            int maxAmount,
            int keepHere,
            int keepAmount,
            String slots,
            ItemFilter filter
    ) {
        /**
         * Matches the codec defaults field for field, so an empty saved object decodes to a value
         * equal to DEFAULT.
         */
        public static final ItemChannel DEFAULT =
                new ItemChannel(true, Mode.INSERT, Distribution.NEAREST, SignalMode.IGNORED, 0, 0, 0, "", ItemFilter.DEFAULT);

        /**
         * An absent "enabled" reads as true. Because the constructor reconciles the flag with the
         * mode after decoding, a saved {"enabled":false} with no mode comes back with mode
         * DISABLED rather than INSERT.
         */
        public static final Codec<ItemChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(ItemChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(ItemChannel::mode),
                Distribution.CODEC.optionalFieldOf("dist", Distribution.NEAREST).forGetter(ItemChannel::dist),
                SignalMode.CODEC.optionalFieldOf("signal", SignalMode.IGNORED).forGetter(ItemChannel::signal),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(ItemChannel::maxAmount),
                Codec.INT.optionalFieldOf("keepHere", 0).forGetter(ItemChannel::keepHere),
                Codec.INT.optionalFieldOf("keepAmount", 0).forGetter(ItemChannel::keepAmount),
                Codec.STRING.optionalFieldOf("slots", "").forGetter(ItemChannel::slots),
                ItemFilter.CODEC.optionalFieldOf("filter", ItemFilter.DEFAULT).forGetter(ItemChannel::filter)
        ).apply(instance, ItemChannel::new));

        /**
         * Enums go by ordinal, the three amounts go as four-byte ints, and slots goes with a
         * 128-character limit. That limit matches the truncation in the constructor, so any
         * constructed channel fits. Decode reads in exactly this order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ItemChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeEnum(c.dist());
                    buf.writeEnum(c.signal());
                    buf.writeInt(c.maxAmount());
                    buf.writeInt(c.keepHere());
                    buf.writeInt(c.keepAmount());
                    buf.writeUtf(c.slots(), 128);
                    ItemFilter.STREAM_CODEC.encode(buf, c.filter());
                },
                buf -> new ItemChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readEnum(Distribution.class),
                        buf.readEnum(SignalMode.class), buf.readInt(), buf.readInt(), buf.readInt(),
                        buf.readUtf(128), ItemFilter.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * The mode is defaulted before it is reconciled, so enabled=false with a null mode ends as
         * DISABLED.
         */
        public ItemChannel {
            mode = mode == null ? Mode.INSERT : mode;
            // Any disagreement resolves to disabled. enabled=true with DISABLED gives
            // enabled=false, and enabled=false with EXTRACT gives mode DISABLED. Afterwards
            // enabled equals (mode != DISABLED) in every case.
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            dist = dist == null ? Distribution.NEAREST : dist;
            signal = signal == null ? SignalMode.IGNORED : signal;
            // Negative amounts clamp to zero: -5 becomes 0, and positive values pass unchanged.
            maxAmount = Math.max(0, maxAmount);
            keepHere = Math.max(0, keepHere);
            keepAmount = Math.max(0, keepAmount);
            // Trimming runs before truncation, so surrounding spaces do not use up the
            // 128-character budget: "  1,2  " becomes "1,2". A null value becomes the empty
            // string.
            slots = slots == null ? "" : slots.trim();
            slots = slots.length() > 128 ? slots.substring(0, 128) : slots;
            filter = filter == null ? ItemFilter.DEFAULT : filter;
        }

        /**
         * Enabling a DISABLED channel restores INSERT, because the earlier mode is not kept.
         * Enabling an EXTRACT channel keeps EXTRACT. Disabling passes the mode through, and the
         * constructor then turns it into DISABLED, so disabling and re-enabling an EXTRACT channel
         * leaves it in INSERT.
         */
        public ItemChannel withEnabled(boolean v) {
            return new ItemChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, dist, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        /**
         * The enabled flag is derived from the new mode, so withMode(EXTRACT) also re-enables a
         * disabled channel.
         */
        public ItemChannel withMode(Mode v) {
            return new ItemChannel(v != Mode.DISABLED, v, dist, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        public ItemChannel withDist(Distribution v) {
            return new ItemChannel(enabled, mode, v, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        public ItemChannel withSignal(SignalMode v) {
            return new ItemChannel(enabled, mode, dist, v, maxAmount, keepHere, keepAmount, slots, filter);
        }
        /**
         * Negative arguments to the three amount setters become 0 through the constructor.
         */
        public ItemChannel withMaxAmount(int v) { return new ItemChannel(enabled, mode, dist, signal, v, keepHere, keepAmount, slots, filter); }
        public ItemChannel withKeepHere(int v) { return new ItemChannel(enabled, mode, dist, signal, maxAmount, v, keepAmount, slots, filter); }
        public ItemChannel withKeepAmount(int v) { return new ItemChannel(enabled, mode, dist, signal, maxAmount, keepHere, v, slots, filter); }
        /**
         * The constructor trims the new value and cuts it to 128 characters; null becomes "".
         */
        public ItemChannel withSlots(String v) {
            return new ItemChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, v, filter);
        }
        public ItemChannel withFilter(ItemFilter v) {
            return new ItemChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, slots, v);
        }

    }

    /**
     * The fluid counterpart of ItemChannel, with the same fields, defaults and normalization; only
     * the filter type differs.
     */
    public record FluidChannel(
            boolean enabled,
            Mode mode,
            Distribution dist,
            SignalMode signal,
            int maxAmount,
            int keepHere,
            int keepAmount,
            String slots,
            FluidFilter filter
    ) {
        public static final FluidChannel DEFAULT =
                new FluidChannel(true, Mode.INSERT, Distribution.NEAREST, SignalMode.IGNORED, 0, 0, 0, "", FluidFilter.DEFAULT);

        public static final Codec<FluidChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(FluidChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(FluidChannel::mode),
                Distribution.CODEC.optionalFieldOf("dist", Distribution.NEAREST).forGetter(FluidChannel::dist),
                SignalMode.CODEC.optionalFieldOf("signal", SignalMode.IGNORED).forGetter(FluidChannel::signal),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(FluidChannel::maxAmount),
                Codec.INT.optionalFieldOf("keepHere", 0).forGetter(FluidChannel::keepHere),
                Codec.INT.optionalFieldOf("keepAmount", 0).forGetter(FluidChannel::keepAmount),
                Codec.STRING.optionalFieldOf("slots", "").forGetter(FluidChannel::slots),
                FluidFilter.CODEC.optionalFieldOf("filter", FluidFilter.DEFAULT).forGetter(FluidChannel::filter)
        ).apply(instance, FluidChannel::new));

        /**
         * Same byte layout as ItemChannel up to the filter, which here is FluidFilter's
         * flag-then-template form.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, FluidChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeEnum(c.dist());
                    buf.writeEnum(c.signal());
                    buf.writeInt(c.maxAmount());
                    buf.writeInt(c.keepHere());
                    buf.writeInt(c.keepAmount());
                    buf.writeUtf(c.slots(), 128);
                    FluidFilter.STREAM_CODEC.encode(buf, c.filter());
                },
                buf -> new FluidChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readEnum(Distribution.class),
                        buf.readEnum(SignalMode.class), buf.readInt(), buf.readInt(), buf.readInt(),
                        buf.readUtf(128), FluidFilter.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * Applies the same rules as ItemChannel: a null mode becomes INSERT, enabled and mode are
         * reconciled toward disabled, amounts are clamped at 0, and slots is trimmed and cut to
         * 128 characters.
         */
        public FluidChannel {
            mode = mode == null ? Mode.INSERT : mode;
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            dist = dist == null ? Distribution.NEAREST : dist;
            signal = signal == null ? SignalMode.IGNORED : signal;
            maxAmount = Math.max(0, maxAmount);
            keepHere = Math.max(0, keepHere);
            keepAmount = Math.max(0, keepAmount);
            slots = slots == null ? "" : slots.trim();
            slots = slots.length() > 128 ? slots.substring(0, 128) : slots;
            filter = filter == null ? FluidFilter.DEFAULT : filter;
        }

        /**
         * Behaves like ItemChannel.withEnabled: re-enabling from DISABLED always yields INSERT.
         */
        public FluidChannel withEnabled(boolean v) {
            return new FluidChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, dist, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        /**
         * The enabled flag follows the mode, so choosing DISABLED also clears enabled.
         */
        public FluidChannel withMode(Mode v) {
            return new FluidChannel(v != Mode.DISABLED, v, dist, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        public FluidChannel withDist(Distribution v) {
            return new FluidChannel(enabled, mode, v, signal, maxAmount, keepHere, keepAmount, slots, filter);
        }
        public FluidChannel withSignal(SignalMode v) {
            return new FluidChannel(enabled, mode, dist, v, maxAmount, keepHere, keepAmount, slots, filter);
        }
        public FluidChannel withMaxAmount(int v) { return new FluidChannel(enabled, mode, dist, signal, v, keepHere, keepAmount, slots, filter); }
        public FluidChannel withKeepHere(int v) { return new FluidChannel(enabled, mode, dist, signal, maxAmount, v, keepAmount, slots, filter); }
        public FluidChannel withKeepAmount(int v) { return new FluidChannel(enabled, mode, dist, signal, maxAmount, keepHere, v, slots, filter); }
        public FluidChannel withSlots(String v) {
            return new FluidChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, v, filter);
        }
        public FluidChannel withFilter(FluidFilter v) {
            return new FluidChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, slots, v);
        }

    }

    /**
     * A smaller channel with no keep amounts and no slot string; only maxAmount and a gas filter
     * go beyond the shared mode, distribution and signal fields.
     */
    public record GasChannel(
            boolean enabled,
            Mode mode,
            Distribution dist,
            SignalMode signal,
            int maxAmount,
            GasFilter filter
    ) {
        public static final GasChannel DEFAULT =
                new GasChannel(true, Mode.INSERT, Distribution.NEAREST, SignalMode.IGNORED, 0, GasFilter.DEFAULT);

        /**
         * An absent "enabled" reads as true, and an absent mode reads as INSERT, mirroring
         * DEFAULT.
         */
        public static final Codec<GasChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(GasChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(GasChannel::mode),
                Distribution.CODEC.optionalFieldOf("dist", Distribution.NEAREST).forGetter(GasChannel::dist),
                SignalMode.CODEC.optionalFieldOf("signal", SignalMode.IGNORED).forGetter(GasChannel::signal),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(GasChannel::maxAmount),
                GasFilter.CODEC.optionalFieldOf("filter", GasFilter.DEFAULT).forGetter(GasChannel::filter)
        ).apply(instance, GasChannel::new));

        /**
         * Enabled, mode, distribution and signal come first, as in the other channels, followed by
         * maxAmount and then the gas filter's two booleans and two ids.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GasChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeEnum(c.dist());
                    buf.writeEnum(c.signal());
                    buf.writeInt(c.maxAmount());
                    GasFilter.STREAM_CODEC.encode(buf, c.filter());
                },
                buf -> new GasChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readEnum(Distribution.class),
                        buf.readEnum(SignalMode.class), buf.readInt(),
                        GasFilter.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * The same reconciliation as in the other channels applies; a negative maxAmount becomes
         * 0, and a null filter becomes GasFilter.DEFAULT.
         */
        public GasChannel {
            mode = mode == null ? Mode.INSERT : mode;
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            dist = dist == null ? Distribution.NEAREST : dist;
            signal = signal == null ? SignalMode.IGNORED : signal;
            maxAmount = Math.max(0, maxAmount);
            filter = filter == null ? GasFilter.DEFAULT : filter;
        }

        /**
         * Re-enabling from DISABLED lands on INSERT, while disabling lets the constructor set
         * DISABLED.
         */
        public GasChannel withEnabled(boolean v) {
            return new GasChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, dist, signal, maxAmount, filter);
        }
        public GasChannel withMode(Mode v) { return new GasChannel(v != Mode.DISABLED, v, dist, signal, maxAmount, filter); }
        public GasChannel withDist(Distribution v) { return new GasChannel(enabled, mode, v, signal, maxAmount, filter); }
        public GasChannel withSignal(SignalMode v) { return new GasChannel(enabled, mode, dist, v, maxAmount, filter); }
        public GasChannel withMaxAmount(int v) { return new GasChannel(enabled, mode, dist, signal, v, filter); }
        public GasChannel withFilter(GasFilter v) { return new GasChannel(enabled, mode, dist, signal, maxAmount, v); }
    }

    /**
     * Entity transfer settings. categories is a bit set built from Category masks and is cut to
     * the four known bits by the constructor.
     */
    public record EntityChannel(
            boolean enabled,
            Mode mode,
            Distribution dist,
            SignalMode signal,
            int maxAmount,
            int keepHere,
            int keepAmount,
            int categories,
            EntityFilter filter
    ) {
        /**
         * Category.ALL is computed during class initialization and is not a compile-time constant,
         * so this field must stay above DEFAULT; placed below it, DEFAULT would read 0 and start
         * with no categories selected.
         */
        public static final int DEFAULT_CATEGORIES = Category.ALL;

        public static final EntityChannel DEFAULT =
                new EntityChannel(true, Mode.INSERT, Distribution.NEAREST, SignalMode.IGNORED, 0, 0, 0, DEFAULT_CATEGORIES, EntityFilter.DEFAULT);

        /**
         * An absent "categories" decodes to all four categories, and the other defaults match
         * DEFAULT.
         */
        public static final Codec<EntityChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(EntityChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(EntityChannel::mode),
                Distribution.CODEC.optionalFieldOf("dist", Distribution.NEAREST).forGetter(EntityChannel::dist),
                SignalMode.CODEC.optionalFieldOf("signal", SignalMode.IGNORED).forGetter(EntityChannel::signal),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(EntityChannel::maxAmount),
                Codec.INT.optionalFieldOf("keepHere", 0).forGetter(EntityChannel::keepHere),
                Codec.INT.optionalFieldOf("keepAmount", 0).forGetter(EntityChannel::keepAmount),
                Codec.INT.optionalFieldOf("categories", DEFAULT_CATEGORIES).forGetter(EntityChannel::categories),
                EntityFilter.CODEC.optionalFieldOf("filter", EntityFilter.DEFAULT).forGetter(EntityChannel::filter)
        ).apply(instance, EntityChannel::new));

        /**
         * categories travels as a full int and is masked again by the constructor on the receiving
         * side.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EntityChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeEnum(c.dist());
                    buf.writeEnum(c.signal());
                    buf.writeInt(c.maxAmount());
                    buf.writeInt(c.keepHere());
                    buf.writeInt(c.keepAmount());
                    buf.writeInt(c.categories());
                    EntityFilter.STREAM_CODEC.encode(buf, c.filter());
                },
                buf -> new EntityChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readEnum(Distribution.class),
                        buf.readEnum(SignalMode.class), buf.readInt(), buf.readInt(), buf.readInt(),
                        buf.readInt(), EntityFilter.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * Same mode and enabled reconciliation and amount clamping as ItemChannel.
         */
        public EntityChannel {
            mode = mode == null ? Mode.INSERT : mode;
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            dist = dist == null ? Distribution.NEAREST : dist;
            signal = signal == null ? SignalMode.IGNORED : signal;
            maxAmount = Math.max(0, maxAmount);
            keepHere = Math.max(0, keepHere);
            keepAmount = Math.max(0, keepAmount);
            // ALL is 15 (1|2|4|8), so bits outside the four categories are dropped: 49 becomes 1
            // (player only), and -1 becomes 15.
            categories = categories & Category.ALL;
            filter = filter == null ? EntityFilter.DEFAULT : filter;
        }

        /**
         * Enabling from DISABLED gives INSERT; categories and filter are carried over unchanged.
         */
        public EntityChannel withEnabled(boolean v) {
            return new EntityChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, dist, signal, maxAmount, keepHere, keepAmount, categories, filter);
        }
        public EntityChannel withMode(Mode v) {
            return new EntityChannel(v != Mode.DISABLED, v, dist, signal, maxAmount, keepHere, keepAmount, categories, filter);
        }
        public EntityChannel withDist(Distribution v) { return new EntityChannel(enabled, mode, v, signal, maxAmount, keepHere, keepAmount, categories, filter); }
        public EntityChannel withSignal(SignalMode v) { return new EntityChannel(enabled, mode, dist, v, maxAmount, keepHere, keepAmount, categories, filter); }
        public EntityChannel withMaxAmount(int v) { return new EntityChannel(enabled, mode, dist, signal, v, keepHere, keepAmount, categories, filter); }
        public EntityChannel withKeepHere(int v) { return new EntityChannel(enabled, mode, dist, signal, maxAmount, v, keepAmount, categories, filter); }
        public EntityChannel withKeepAmount(int v) { return new EntityChannel(enabled, mode, dist, signal, maxAmount, keepHere, v, categories, filter); }
        /**
         * Takes a raw mask, and the constructor then removes any bits outside Category.ALL.
         */
        public EntityChannel withCategories(int v) { return new EntityChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, v, filter); }
        /**
         * Sets or clears a single bit. Starting from 15 with MOB deselected gives 15 & ~2 = 13,
         * and selecting it again gives 13 | 2 = 15; repeating either call changes nothing.
         */
        public EntityChannel withCategory(Category category, boolean selected) {
            return withCategories(category.set(categories, selected));
        }
        public EntityChannel withFilter(EntityFilter v) { return new EntityChannel(enabled, mode, dist, signal, maxAmount, keepHere, keepAmount, categories, v); }

        /**
         * Each constant owns one distinct bit, which lets categories combine by OR, and a key from
         * which its translation key is built.
         */
        public enum Category {
            PLAYER("player", 1),
            MOB("mob", 1 << 1),
            ITEM("item", 1 << 2),
            XP("xp", 1 << 3);

            /**
             * The union of the four bits, 15. Java runs enum constant constructors first, so the
             * mask fields are already set when this line is evaluated.
             */
            public static final int ALL = PLAYER.mask | MOB.mask | ITEM.mask | XP.mask;

            private final String key;
            private final int mask;

            Category(String key, int mask) {
                this.key = key;
                this.mask = mask;
            }

            public int mask() {
                return mask;
            }

            /**
             * The parameter named mask is the caller's bit set, and this.mask is the constant's
             * bit. ITEM (4) with 13 gives 13 & 4 = 4, so true; with 11 it gives 0, so false.
             */
            public boolean isEnabled(int mask) {
                return (mask & this.mask) != 0;
            }

            /**
             * Setting uses OR and clearing uses AND NOT: MOB.set(13, true) gives 15, and
             * MOB.set(15, false) gives 13.
             */
            public int set(int mask, boolean selected) {
                return selected ? mask | this.mask : mask & ~this.mask;
            }

            /**
             * Appends the constant's key to a fixed prefix; for example, XP gives a key ending in
             * ".category.xp".
             */
            public String translationKey() {
                return "jade.infinity_nexus_cables.category." + key;
            }
        }
    }

    /**
     * The simplest channel: no filter, keep amounts or slots, only the shared mode, distribution
     * and signal fields plus maxAmount.
     */
    public record EnergyChannel(
            boolean enabled,
            Mode mode,
            Distribution dist,
            SignalMode signal,
            int maxAmount
    ) {
        public static final EnergyChannel DEFAULT =
                new EnergyChannel(true, Mode.INSERT, Distribution.NEAREST, SignalMode.IGNORED, 0);

        public static final Codec<EnergyChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(EnergyChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(EnergyChannel::mode),
                Distribution.CODEC.optionalFieldOf("dist", Distribution.NEAREST).forGetter(EnergyChannel::dist),
                SignalMode.CODEC.optionalFieldOf("signal", SignalMode.IGNORED).forGetter(EnergyChannel::signal),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(EnergyChannel::maxAmount)
        ).apply(instance, EnergyChannel::new));

        /**
         * Writes enabled, mode, distribution, signal and maxAmount, and decode reads them back in
         * that same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EnergyChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeEnum(c.dist());
                    buf.writeEnum(c.signal());
                    buf.writeInt(c.maxAmount());
                },
                buf -> new EnergyChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readEnum(Distribution.class),
                        buf.readEnum(SignalMode.class), buf.readInt()
                )
        );

        /**
         * Applies the same enabled and mode reconciliation, and clamps a negative maxAmount to 0.
         */
        public EnergyChannel {
            mode = mode == null ? Mode.INSERT : mode;
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            dist = dist == null ? Distribution.NEAREST : dist;
            signal = signal == null ? SignalMode.IGNORED : signal;
            maxAmount = Math.max(0, maxAmount);
        }

        /**
         * Re-enabling from DISABLED yields INSERT; disabling passes the mode to the constructor,
         * which sets DISABLED.
         */
        public EnergyChannel withEnabled(boolean v) {
            return new EnergyChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, dist, signal, maxAmount);
        }
        public EnergyChannel withMode(Mode v) { return new EnergyChannel(v != Mode.DISABLED, v, dist, signal, maxAmount); }
        public EnergyChannel withDist(Distribution v) { return new EnergyChannel(enabled, mode, v, signal, maxAmount); }
        public EnergyChannel withSignal(SignalMode v) { return new EnergyChannel(enabled, mode, dist, v, maxAmount); }
        public EnergyChannel withMaxAmount(int v) { return new EnergyChannel(enabled, mode, dist, signal, v); }
    }

    /**
     * Redstone settings for the side. It has no distribution or signal fields; instead maxAmount
     * serves filterSignal as a cap or a threshold, depending on the comparator.
     */
    public record RedstoneChannel(
            boolean enabled,
            Mode mode,
            int maxAmount,
            Comparator comparator,
            Transform transform
    ) {
        public static final RedstoneChannel DEFAULT =
                new RedstoneChannel(true, Mode.INSERT, 0, Comparator.DIRECT, Transform.DIRECT);

        /**
         * Absent fields fall back to enabled INSERT, maxAmount 0, and DIRECT for both comparator
         * and transform.
         */
        public static final Codec<RedstoneChannel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("enabled", true).forGetter(RedstoneChannel::enabled),
                Mode.CODEC.optionalFieldOf("mode", Mode.INSERT).forGetter(RedstoneChannel::mode),
                Codec.INT.optionalFieldOf("maxAmount", 0).forGetter(RedstoneChannel::maxAmount),
                Comparator.CODEC.optionalFieldOf("comparator", Comparator.DIRECT).forGetter(RedstoneChannel::comparator),
                Transform.CODEC.optionalFieldOf("transform", Transform.DIRECT).forGetter(RedstoneChannel::transform)
        ).apply(instance, RedstoneChannel::new));

        /**
         * maxAmount sits between mode and comparator in this layout, unlike in the other channels,
         * and decode follows this exact order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RedstoneChannel> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeBoolean(c.enabled());
                    buf.writeEnum(c.mode());
                    buf.writeInt(c.maxAmount());
                    buf.writeEnum(c.comparator());
                    buf.writeEnum(c.transform());
                },
                buf -> new RedstoneChannel(
                        buf.readBoolean(), buf.readEnum(Mode.class), buf.readInt(),
                        buf.readEnum(Comparator.class), buf.readEnum(Transform.class)
                )
        );

        /**
         * Same mode and enabled reconciliation as the other channels. maxAmount is clamped to 0 or
         * more, which filterSignal relies on when the threshold is 0.
         */
        public RedstoneChannel {
            mode = mode == null ? Mode.INSERT : mode;
            if (mode == Mode.DISABLED) enabled = false;
            else if (!enabled) mode = Mode.DISABLED;
            maxAmount = Math.max(0, maxAmount);
            comparator = comparator == null ? Comparator.DIRECT : comparator;
            transform = transform == null ? Transform.DIRECT : transform;
        }

        /**
         * Returns either the signal, a capped signal or 0. A blocked signal and a passed signal of
         * 0 both come back as 0, so callers cannot tell them apart.
         */
        public int filterSignal(int signal) {
            int max = maxAmount;
            return switch (comparator) {
                // A positive maxAmount caps the signal and 0 leaves it uncapped: with max 7, an
                // input of 12 gives 7; with max 0, an input of 12 gives 12.
                case DIRECT -> max > 0 ? Math.min(signal, max) : signal;
                // The comparison constants pass the signal unchanged or return 0. With
                // GREATER_OR_EQUAL and max 8, an input of 8 gives 8 and an input of 7 gives 0.
                // With GREATER and max 0, every positive signal passes.
                case EQUAL -> signal == max ? signal : 0;
                case NOT_EQUAL -> signal != max ? signal : 0;
                case GREATER -> signal > max ? signal : 0;
                case GREATER_OR_EQUAL -> signal >= max ? signal : 0;
                case LESS -> signal < max ? signal : 0;
                case LESS_OR_EQUAL -> signal <= max ? signal : 0;
            };
        }

        /**
         * As in the other channels, re-enabling from DISABLED gives INSERT, and withMode derives
         * enabled from the new mode.
         */
        public RedstoneChannel withEnabled(boolean v) { return new RedstoneChannel(v, v && mode == Mode.DISABLED ? Mode.INSERT : mode, maxAmount, comparator, transform); }
        public RedstoneChannel withMode(Mode v) { return new RedstoneChannel(v != Mode.DISABLED, v, maxAmount, comparator, transform); }
        public RedstoneChannel withMaxAmount(int v) { return new RedstoneChannel(enabled, mode, v, comparator, transform); }
        public RedstoneChannel withComparator(Comparator v) { return new RedstoneChannel(enabled, mode, maxAmount, v, transform); }
        public RedstoneChannel withTransform(Transform v) { return new RedstoneChannel(enabled, mode, maxAmount, comparator, v); }
    }

}
