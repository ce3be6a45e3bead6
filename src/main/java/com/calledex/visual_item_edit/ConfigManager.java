/*
 * Persists per-item CustomStats as pretty-printed JSON, one file per item id at
 * <namespace>/<path>.json, and mirrors them in an in-memory cache read through getStats. loadAll
 * clears the cache, rescans the two-level directory tree, then calls migrateAll. migrateAll turns
 * former flat stat fields into attribute entries and rewrites those files, but does nothing until
 * item components are bound. saveStats writes a file and caches it, or deletes both when the stats
 * are empty. I/O and parse failures are printed and treated as no customization.
 */
package com.calledex.visual_item_edit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores per-item config files as config/visual_item_edit/<namespace>/<path>.json,
 * mirroring the path of the target item id.
 */
public class ConfigManager
{
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("visual_item_edit");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * loadAll and saveStats put only non-empty stats here.
     */
    private static final Map<Identifier, CustomStats> CACHE = new ConcurrentHashMap<>();

    private static Path idToPath(final Identifier id)
    {
        // For example minecraft:diamond_sword maps to
        // <config>/visual_item_edit/minecraft/diamond_sword.json; pathToId reverses this.
        return CONFIG_DIR.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    /** Maps <CONFIG_DIR>/<namespace>/<path + ".json">-style paths back to item ids, ignoring unrelated files. */
    @Nullable
    private static Identifier pathToId(final Path path)
    {
        final Path relative = CONFIG_DIR.relativize(path);
        // Only files directly inside a namespace folder have exactly two name elements relative to
        // the config root.
        if (relative.getNameCount() != 2)
            return null;
        final String namespace = relative.getName(0).toString();
        final String fileName = relative.getName(1).toString();
        if (!fileName.endsWith(".json"))
            return null;
        // For example minecraft/diamond_sword.json gives namespace minecraft and path
        // diamond_sword.
        final String itemPath = fileName.substring(0, fileName.length() - ".json".length());
        // A folder or file name that is no valid id is skipped like any unrelated file.
        return Identifier.tryParse(namespace + ":" + itemPath);
    }

    /** Scans the config directory and loads all stored entries into the cache. */
    public static void loadAll()
    {
        // Clearing first means items whose files were removed from disk lose their customization
        // after a reload.
        CACHE.clear();
        if (!Files.exists(CONFIG_DIR))
            return;
        try (final DirectoryStream<Path> dirStream = Files.newDirectoryStream(CONFIG_DIR))
        {
            for (final Path namespaceDir : dirStream)
            {
                // Loose files at the top level are ignored; only namespace folders are scanned.
                if (!Files.isDirectory(namespaceDir))
                    continue;
                try (final DirectoryStream<Path> fileStream = Files.newDirectoryStream(namespaceDir, "*.json"))
                {
                    for (final Path file : fileStream)
                    {
                        final Identifier id = pathToId(file);
                        if (id == null)
                            continue;
                        final CustomStats stats = loadStats(id);
                        // Files that parse to empty stats, or that fail to parse and come back
                        // empty, stay out of the cache.
                        if (!stats.isEmpty())
                            CACHE.put(id, stats);
                    }
                }
            }
        }
        catch (final IOException e)
        {
            // An IOException ends the scan of the remaining folders, but entries cached before it
            // stay and migration still runs.
            e.printStackTrace();
        }

        // Convert legacy stat fields into attribute-entries, once item components are bound.
        migrateAll();
    }

    public static void migrateAll()
    {
        // armorGroup reads an item's equippable component, which needs bound components; the AIR
        // holder serves as the probe for that.
        if (!BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR).areComponentsBound())
            return; // item components not bound yet; migration is retried once default components are bound

        // Ids are collected first so the saves, which write to the cache, happen after the
        // iteration.
        final List<Identifier> migrated = new ArrayList<>();
        for (final Map.Entry<Identifier, CustomStats> entry : CACHE.entrySet())
        {
            if (migrateLegacy(entry.getKey(), entry.getValue()))
                migrated.add(entry.getKey());
        }
        // Files are rewritten only for stats that actually had legacy fields.
        for (final Identifier id : migrated)
            saveStats(id, CACHE.get(id)); // rewrites without the former fields (clearLegacy() nulls them)
    }

    /**
     * Converts the former flat-file stat fields (attack damage/speed, armor, toughness,
     * knockback resistance) into attribute-entries. Returns true when the stats changed.
     */
    private static boolean migrateLegacy(final Identifier id, final CustomStats stats)
    {
        if (!stats.hasLegacy())
            return false;

        // Attack values always target the main hand; each call adds nothing when its legacy value
        // is null.
        addLegacyAttribute(stats, Attributes.ATTACK_DAMAGE, EquipmentSlotGroup.MAINHAND, stats.legacyAttackDamage);
        addLegacyAttribute(stats, Attributes.ATTACK_SPEED, EquipmentSlotGroup.MAINHAND, stats.legacyAttackSpeed);

        // Defensive attributes belong to the item's current equipment slot.
        final EquipmentSlotGroup armorGroup = armorGroup(id);
        // For an item without an equippable component, the armor, toughness and knockback values
        // get no entry and are then discarded by clearLegacy.
        if (armorGroup != null)
        {
            addLegacyAttribute(stats, Attributes.ARMOR, armorGroup, stats.legacyArmor);
            addLegacyAttribute(stats, Attributes.ARMOR_TOUGHNESS, armorGroup, stats.legacyToughness);
            addLegacyAttribute(stats, Attributes.KNOCKBACK_RESISTANCE, armorGroup, stats.legacyKnockbackResistance);
        }
        stats.clearLegacy();
        // Returning true makes migrateAll rewrite the file without legacy fields, so a file is
        // migrated only once.
        return true;
    }

    /** The slot group for defensive attributes, derived from the item's equippable slot. */
    @Nullable
    private static EquipmentSlotGroup armorGroup(final Identifier id)
    {
        final Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null)
            return null;
        final Equippable equippable = item.components().get(DataComponents.EQUIPPABLE);
        if (equippable == null)
            return null;
        // For example, an item equippable in the head slot yields the head group.
        return EquipmentSlotGroup.bySlot(equippable.slot());
    }

    private static void addLegacyAttribute(final CustomStats stats, final Holder<@NotNull Attribute> attribute,
            final EquipmentSlotGroup slot, @Nullable final Double value)
    {
        if (value == null)
            return;
        final Identifier attributeId = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
        if (attributeId == null)
            return;
        // Each legacy value becomes an add_value entry stored with the attribute's registry id and
        // the slot group's serialized name.
        stats.attributes.add(new AttributeEntry(attributeId.toString(), slot.getSerializedName(), value, "add_value"));
    }

    private static CustomStats loadStats(final Identifier id)
    {
        final Path file = idToPath(id);
        if (!Files.exists(file))
            return new CustomStats();
        try (final Reader reader = Files.newBufferedReader(file))
        {
            final CustomStats stats = GSON.fromJson(reader, CustomStats.class);
            // Gson returns null for an empty file, which becomes empty stats here.
            return stats == null ? new CustomStats() : stats;
        }
        catch (final IOException | JsonParseException e)
        {
            e.printStackTrace();
            return new CustomStats();
        }
    }

    public static CustomStats getStats(final Identifier id)
    {
        if (id == null)
            return new CustomStats();
        // A missing id gets a fresh empty CustomStats that is not cached, so changes to it are
        // lost unless passed to saveStats.
        return CACHE.getOrDefault(id, new CustomStats());
    }

    public static void saveStats(final Identifier id, final CustomStats stats)
    {
        // Saving empty stats is how a customization is removed: the file and the cache entry both
        // go away.
        if (stats == null || stats.isEmpty())
        {
            deleteStats(id);
            return;
        }

        final Path file = idToPath(id);
        try
        {
            Files.createDirectories(file.getParent());
            try (final Writer writer = Files.newBufferedWriter(file))
            {
                GSON.toJson(stats, writer);
            }
            // The cache is updated only after the write succeeds; after an IOException it keeps
            // its previous value.
            CACHE.put(id, stats);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteStats(final Identifier id)
    {
        if (id == null)
            return;

        final Path file = idToPath(id);
        try
        {
            Files.deleteIfExists(file);
            // Best-effort cleanup of now-empty namespace directories (only succeeds for empty ones).
            final Path namespaceDir = file.getParent();
            // The namespace folder is deleted only when listing it shows no entries left.
            if (Files.isDirectory(namespaceDir) && Objects.requireNonNull(namespaceDir.toFile().list()).length == 0)
                Files.deleteIfExists(namespaceDir);
        }
        catch (final IOException ignored)
        {
        }
        // Runs even when file deletion failed, so the cache can drop an entry whose file still
        // exists until the next loadAll.
        CACHE.remove(id);
    }

    public static Map<Identifier, CustomStats> getModifiedItems()
    {
        // Returns the live cache, not a copy, so callers see later loads and saves, and their
        // changes affect getStats.
        return CACHE;
    }
}
