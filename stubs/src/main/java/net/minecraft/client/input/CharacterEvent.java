// Stand-in for Minecraft's CharacterEvent: one typed character as the host hands it to a screen.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
