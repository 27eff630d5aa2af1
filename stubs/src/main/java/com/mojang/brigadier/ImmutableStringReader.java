// Stand-in for Mojang's brigadier ImmutableStringReader: only what this project calls.
package com.mojang.brigadier;

/** Read-only view of a StringReader: the text and where the cursor is. */
public interface ImmutableStringReader {
    String getString();

    int getRemainingLength();

    int getTotalLength();

    int getCursor();

    String getRead();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();

    char peek(int offset);
}
