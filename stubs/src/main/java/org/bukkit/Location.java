// Stand-in for the Bukkit API: a place in the world, where sounds are played.
package org.bukkit;

public class Location {
}
