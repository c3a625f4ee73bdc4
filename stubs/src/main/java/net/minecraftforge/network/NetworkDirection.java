// Stand-in for Forge (not the real class): which way a message may travel.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
