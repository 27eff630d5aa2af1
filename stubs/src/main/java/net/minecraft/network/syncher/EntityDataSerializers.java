// Stand-in for Minecraft's EntityDataSerializers: only the value kinds this project syncs.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Unlike Minecraft's serializers, these hold no stream codec.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
