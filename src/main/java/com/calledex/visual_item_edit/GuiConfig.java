package com.calledex.visual_item_edit;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The switches for the two ways of opening the editor GUI, and the config screen. */
public final class GuiConfig
{
    /**
     * Both switches default to true, so a freshly written config allows both ways of opening the
     * editor.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_COMMAND_GUI;
    public static final ModConfigSpec.BooleanValue ALLOW_KEY_GUI;
    public static final ModConfigSpec SPEC;

    static
    {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The TOML key is the define name, which is what the tests look for as "allowCommandGui =
        // true".
        ALLOW_COMMAND_GUI = builder.comment("Whether /vie gui opens the editor").define("allowCommandGui", true);
        ALLOW_KEY_GUI = builder.comment("Whether the editor key opens the editor").define("allowKeyGui", true);
        SPEC = builder.build();
    }

    private GuiConfig() {}

    public static void register(final ModContainer container)
    {
        // A COMMON config is loaded on both sides, so the switches are read the same way on client
        // and server.
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
        // The config screen exists only where there is a client.
        if (FMLEnvironment.getDist().isClient())
            container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
