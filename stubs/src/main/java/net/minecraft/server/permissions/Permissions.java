// Stand-in for Minecraft's Permissions: the command permissions this project checks.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_MODERATOR = new Permission(PermissionLevel.MODERATORS);
    public static final Permission COMMANDS_GAMEMASTER = new Permission(PermissionLevel.GAMEMASTERS);
    public static final Permission COMMANDS_ADMIN = new Permission(PermissionLevel.ADMINS);
    public static final Permission COMMANDS_OWNER = new Permission(PermissionLevel.OWNERS);

    private Permissions() {
    }
}
