// Stand-in for NeoForge's RegisterGameTestsEvent: mod-bus event where mods add GameTest environments and tests.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    /**
     * Unlike NeoForge, which registers the environment, this stub only wraps the definition in a
     * holder under that key.
     */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier name, TestEnvironmentDefinition<?> definition) {
        return new Holder.Reference<>(ResourceKey.create(Registries.TEST_ENVIRONMENT, name), definition);
    }

    public void registerTest(Identifier name, GameTestInstance test) {
        GameTestRunner.register(name, test);
    }
}
