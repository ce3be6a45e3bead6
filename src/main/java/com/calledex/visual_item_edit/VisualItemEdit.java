/*
 * Mod entry point that ties the item configuration to the game's lifecycle. The constructor
 * registers the GUI config, NetworkHandler and the event listeners. Common setup loads every item
 * file, and each server data reload loads them again. Legacy migration runs inside each load and
 * is retried when default item components are bound, because it reads those components.
 */
package com.calledex.visual_item_edit;

import com.calledex.visual_item_edit.command.MainCommand;
import com.calledex.visual_item_edit.integration.CuriosCompat;
import com.calledex.visual_item_edit.network.NetworkHandler;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.DefaultDataComponentsBoundEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jetbrains.annotations.NotNull;

@Mod("visual_item_edit")
public class VisualItemEdit
{
    public VisualItemEdit(IEventBus modEventBus)
    {
        ModList.get().getModContainerById("visual_item_edit").ifPresent(GuiConfig::register);
        modEventBus.register(NetworkHandler.class);
        modEventBus.addListener(this::commonSetup);
        // Registering this instance lets its @SubscribeEvent methods receive the command and
        // reload-listener events from the game bus.
        NeoForge.EVENT_BUS.register(this);
        // fold the custom attribute modifiers into the item-modifier event (tooltip + gameplay)
        NeoForge.EVENT_BUS.addListener(AttributeApplier::onItemAttributeModifiers);
        // retry the legacy migration once default item components are bound
        NeoForge.EVENT_BUS.addListener(DefaultDataComponentsBoundEvent.class, event -> ConfigManager.migrateAll());
    }

    private void commonSetup(FMLCommonSetupEvent event)
    {
        // If item components are not bound yet, the migration step inside loadAll returns early,
        // and the bound-components listener runs it later.
        ConfigManager.loadAll();
        // only when Curios is actually installed: optional compat, not a hard dependency
        if (ModList.get().isLoaded("curios"))
            CuriosCompat.register();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event)
    {
        MainCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onAddReloadListener(AddServerReloadListenersEvent event)
    {
        // prepare does no work and apply reloads every item file, so a data reload also picks up
        // config files edited on disk.
        event.addListener(Identifier.fromNamespaceAndPath("visual_item_edit", "config_reload"), new SimplePreparableReloadListener<@NotNull Void>()
        {
            @Override
            protected @NotNull Void prepare(@NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler)
            {
                return null;
            }

            @Override
            protected void apply(@NotNull Void object, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler)
            {
                ConfigManager.loadAll();
            }
        });
    }
}
