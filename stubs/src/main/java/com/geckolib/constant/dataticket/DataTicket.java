// Stand-in for GeckoLib's DataTicket: only what this project calls.
package com.geckolib.constant.dataticket;

/** A typed key for data kept on a render state. */
public final class DataTicket<D> {
    private final String id;
    private final Class<? extends D> type;

    private DataTicket(String id, Class<? extends D> type) {
        this.id = id;
        this.type = type;
    }

    public static <D> DataTicket<D> create(String id, Class<? extends D> type) {
        return new DataTicket<>(id, type);
    }

    @Override
    public String toString() {
        return "DataTicket{" + id + ": " + type.getSimpleName() + "}";
    }
}
