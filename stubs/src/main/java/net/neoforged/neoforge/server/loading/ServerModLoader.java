// Stand-in for NeoForge's ServerModLoader: only whether this is a GameTest server (system property neoforge.gameTestServer).
package net.neoforged.neoforge.server.loading;

public final class ServerModLoader {
    private ServerModLoader() {
    }

    public static boolean isGameTestServer() {
        return Boolean.getBoolean("neoforge.gameTestServer");
    }
}
