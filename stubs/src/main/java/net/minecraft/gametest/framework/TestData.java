// Stand-in for Minecraft's GameTest TestData: the environment, structure and time budget of one test.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks, int setupTicks,
                                        boolean required) {
}
