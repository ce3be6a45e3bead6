// Stand-in for Minecraft's ProfilerFiller: the profiler a reload reports to (the stand-in's records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
