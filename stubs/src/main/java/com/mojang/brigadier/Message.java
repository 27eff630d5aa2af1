// Stand-in for Mojang's brigadier Message: only what this project calls.
package com.mojang.brigadier;

/** A text shown to the user; Minecraft's Component implements it, LiteralMessage is the plain one. */
public interface Message {
    String getString();
}
