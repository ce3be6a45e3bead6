// Stand-in for Minecraft's SimplePreparableReloadListener: prepares, then applies, on each data reload.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> {
    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);

    public void reload(ResourceManager resourceManager) {
        ProfilerFiller profiler = new ProfilerFiller() { };
        // Calls prepare and apply back to back on the caller's thread, where Minecraft runs
        // prepare on a background executor and apply on the game thread.
        apply(prepare(resourceManager, profiler), resourceManager, profiler);
    }
}
