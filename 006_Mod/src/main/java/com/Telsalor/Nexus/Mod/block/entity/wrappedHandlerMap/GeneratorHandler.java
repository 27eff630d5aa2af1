/*
 * Declares an empty class with no slot rules or members.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

public class GeneratorHandler {
}
