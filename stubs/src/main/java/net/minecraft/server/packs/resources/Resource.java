// Stand-in for Minecraft's Resource: one file of a resource or data pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    InputStream open() throws IOException;
}
