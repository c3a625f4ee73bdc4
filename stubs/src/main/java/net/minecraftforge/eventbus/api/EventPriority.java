// Stand-in for Forge (not the real class): listener order, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
