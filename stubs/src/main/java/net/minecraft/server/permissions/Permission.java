// Stand-in for Minecraft's Permission: a check that needs a given op level.
package net.minecraft.server.permissions;

public record Permission(PermissionLevel level) {
}
