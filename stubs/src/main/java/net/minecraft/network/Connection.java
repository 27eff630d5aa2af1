// Stand-in for Minecraft's Connection: the network link a packet came on (the stand-in's client and server share one process).
package net.minecraft.network;

public class Connection {
}
