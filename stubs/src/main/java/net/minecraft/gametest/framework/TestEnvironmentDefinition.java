// Stand-in for Minecraft's TestEnvironmentDefinition: world setup run before a GameTest and torn down after it.
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

public interface TestEnvironmentDefinition<SavedDataType> {
    SavedDataType setup(ServerLevel level);

    default void teardown(ServerLevel level, SavedDataType saved) {
    }

    /** Runs every member environment in order; with no members it changes nothing. */
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<Object> {
        @SafeVarargs
        public AllOf(Holder<TestEnvironmentDefinition<?>>... definitions) {
            this(List.of(definitions));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object setup(ServerLevel level) {
            List<Object> saved = new java.util.ArrayList<>();
            for (Holder<TestEnvironmentDefinition<?>> definition : definitions) saved.add(definition.value().setup(level));
            return saved;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void teardown(ServerLevel level, Object saved) {
            List<Object> list = (List<Object>) saved;
            for (int i = definitions.size() - 1; i >= 0; i--) ((TestEnvironmentDefinition) definitions.get(i).value()).teardown(level, list.get(i));
        }
    }
}
