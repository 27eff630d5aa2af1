// Stand-in for Minecraft's ListTag: an ordered list of tags (mixed types allowed, as in 26.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Implements only Tag here, while Minecraft's ListTag implements CollectionTag.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, Objects.requireNonNull(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, Objects.requireNonNull(tag));
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    private Optional<Tag> at(int index) {
        return index >= 0 && index < list.size() ? Optional.of(list.get(index)) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return at(index).flatMap(Tag::asCompound);
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    public Optional<String> getString(int index) {
        return at(index).flatMap(Tag::asString);
    }

    public String getStringOr(int index, String defaultValue) {
        return getString(index).orElse(defaultValue);
    }

    public Optional<Integer> getInt(int index) {
        return at(index).flatMap(Tag::asNumber).map(Number::intValue);
    }

    public int getIntOr(int index, int defaultValue) {
        return getInt(index).orElse(defaultValue);
    }

    public Optional<ListTag> getList(int index) {
        return at(index).flatMap(Tag::asList);
    }

    public ListTag getListOrEmpty(int index) {
        return getList(index).orElseGet(ListTag::new);
    }

    @Override
    public Optional<ListTag> asList() {
        return Optional.of(this);
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    /** The one element type, TAG_COMPOUND for a mixed list (its elements are then wrapped), TAG_END if empty. */
    byte identifyRawElementType() {
        if (list.isEmpty()) {
            return TAG_END;
        }
        byte type = list.get(0).getId();
        for (Tag tag : list) {
            if (tag.getId() != type) {
                return TAG_COMPOUND;
            }
        }
        return type;
    }

    public void write(DataOutput output) throws IOException {
        byte type = identifyRawElementType();
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) {
            (type == TAG_COMPOUND ? wrapIfNeeded(tag) : tag).write(output);
        }
    }

    private static CompoundTag wrapIfNeeded(Tag tag) {
        if (tag instanceof CompoundTag compound && !isWrapper(compound)) {
            return compound;
        }
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("", tag);
        return wrapper;
    }

    private static boolean isWrapper(CompoundTag compound) {
        return compound.size() == 1 && compound.contains("");
    }

    /** Undoes the wrapping of a mixed list's element when it is read back. */
    static Tag tryUnwrap(CompoundTag compound) {
        return isWrapper(compound) ? compound.get("") : compound;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            out.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return out.append(']').toString();
    }
}
