// Stand-in for NeoForge's ModConfigSpec: boolean options with comments, kept in a "key = true|false" file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<BooleanValue> values;
    private Path file;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    public Path getFile() {
        return file;
    }

    public List<BooleanValue> getValues() {
        return values;
    }

    /** Reads each "key = value" line of the file; writes the file when it is absent. */
    public void load(Path file) {
        this.file = file;
        try {
            if (!Files.exists(file)) {
                save();
                return;
            }
            for (String line : Files.readAllLines(file)) {
                String[] parts = line.split("=", 2);
                for (BooleanValue value : values) {
                    if (parts.length == 2 && parts[0].trim().equals(value.key)) {
                        // Any text other than true, in any letter case, reads as false here,
                        // whereas NeoForge corrects an invalid entry back to its default.
                        value.value = Boolean.parseBoolean(parts[1].trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes each value as a flat key = value line under its comment, with no sections; NeoForge
     * writes TOML through NightConfig, with dotted paths as tables.
     */
    void save() {
        StringBuilder text = new StringBuilder();
        for (BooleanValue value : values) {
            if (value.comment != null) {
                text.append("#").append(value.comment).append("\n");
            }
            text.append(value.key).append(" = ").append(value.value).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            BooleanValue value = new BooleanValue(key, comment, defaultValue);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class BooleanValue {
        private final String key;
        private final String comment;
        private boolean value;
        private ModConfigSpec spec;

        BooleanValue(String key, String comment, boolean value) {
            this.key = key;
            this.comment = comment;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        /**
         * Before load this gives the default value, whereas NeoForge throws when the config is not
         * loaded yet.
         */
        public Boolean get() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }
    }
}
