// Stand-in for Mojang's brigadier CommandExceptionType: only what this project calls.
package com.mojang.brigadier.exceptions;

/** Marker for the kinds of command error; a CommandSyntaxException remembers which one it is. */
public interface CommandExceptionType {
}
