// Stand-in for NeoForge's ModConfig: the kinds of config file a mod registers.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
