// Stand-in for Mojang's Quadrant: a quarter-turn rotation (of a face's texture).
package com.mojang.math;

public enum Quadrant {
    R0,
    R90,
    R180,
    R270
}
