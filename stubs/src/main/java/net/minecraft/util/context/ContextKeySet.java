// Stand-in for Minecraft's ContextKeySet: the parameters a kind of loot context takes (not checked here).
package net.minecraft.util.context;

public final class ContextKeySet {
    public ContextKeySet() {
    }
}
