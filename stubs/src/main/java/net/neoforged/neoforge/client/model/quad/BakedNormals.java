// Stand-in for NeoForge's BakedNormals: the packed normal of each of a quad's four vertices.
package net.neoforged.neoforge.client.model.quad;

public record BakedNormals(int normal0, int normal1, int normal2, int normal3) {
}
