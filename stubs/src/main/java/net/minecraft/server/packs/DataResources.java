// Stand-in for Minecraft's resource manager: finds data/<ns>/<folder>/** files on the classpath.
package net.minecraft.server.packs;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Scans the classpath's data folders, in jars or directories, directly; Minecraft's resource
 * manager instead reads the enabled packs in their priority order and reloads them.
 */
public final class DataResources {
    private DataResources() {
    }

    /** Every data/<ns>/<folder>/<path><suffix> on the classpath, by the id <ns>:<path>. */
    public static Map<Identifier, Path> list(String folder, String suffix) throws IOException {
        Map<Identifier, Path> out = new TreeMap<>();
        Enumeration<URL> roots = DataResources.class.getClassLoader().getResources("data");
        while (roots.hasMoreElements()) {
            Path data = toPath(roots.nextElement());
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(p -> p.toString().endsWith(suffix)).toList()) {
                            String rel = dir.relativize(f).toString().replace('\\', '/');
                            String nsName = ns.getFileName().toString().replace("/", "");
                            out.put(Identifier.fromNamespaceAndPath(nsName, rel.substring(0, rel.length() - suffix.length())), f);
                        }
                    }
                }
            }
        }
        return out;
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.provider().getPath(uri);
            }
            return Path.of(uri);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
