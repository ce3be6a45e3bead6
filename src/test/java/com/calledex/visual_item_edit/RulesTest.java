/*
 * Exercises the rules behind the jobs by calling AttributeEntry, CustomStats, ConfigManager, the
 * PacketUpdateItem codec and AttributeApplier directly, without the console. A temporary game
 * directory is announced through the host.gameDir property. Before each test, every file and
 * folder under the mod's config folder is deleted and ConfigManager reloads, so each test starts
 * with no modified items.
 */
package com.calledex.visual_item_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_item_edit.network.PacketUpdateItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, called directly. */
class RulesTest
{
    private static final Identifier SWORD = Identifier.parse("minecraft:iron_sword");
    private static Path dir;

    @BeforeAll
    static void gameDir(@TempDir final Path gameDir)
    {
        dir = gameDir.resolve("config/visual_item_edit");
        System.setProperty("host.gameDir", gameDir.toString());
    }

    @BeforeEach
    void clean() throws Exception
    {
        if (Files.exists(dir))
        {
            try (final Stream<Path> files = Files.walk(dir))
            {
                // Reverse order deletes children before their parent directories, because
                // Files.delete fails on a directory that is not empty.
                for (final Path file : files.sorted(Comparator.reverseOrder()).toList())
                    Files.delete(file);
            }
        }
        ConfigManager.loadAll();
    }

    private static AttributeEntry entry(final String attribute, final String slot, final double amount, final String operation)
    {
        return new AttributeEntry(attribute, slot, amount, operation);
    }

    private static CustomStats stats(final AttributeEntry... entries)
    {
        final CustomStats stats = new CustomStats();
        stats.attributes.addAll(Arrays.asList(entries));
        return stats;
    }

    @Test
    void attributeEntryReadsOperationsSlotsAndCurios()
    {
        // Operation names are matched ignoring case and accept short forms like multiply_base.
        assertEquals(Operation.ADD_MULTIPLIED_BASE, entry(null, null, 0, "Multiply_Base").operation());
        assertEquals(Operation.ADD_MULTIPLIED_TOTAL, entry(null, null, 0, "multiply_total").operation());
        assertEquals("add_multiplied_total", entry(null, null, 0, "ADD_MULTIPLIED_TOTAL").operationKey());
        // An unknown name such as "multiply", or a null operation, falls back to ADD_VALUE.
        assertEquals(Operation.ADD_VALUE, entry(null, null, 0, "multiply").operation());
        assertEquals(Operation.ADD_VALUE, entry(null, null, 0, null).operation());

        // Slot names are matched ignoring case. Unknown names and curio slots give no equipment
        // slot group.
        assertEquals(EquipmentSlotGroup.MAINHAND, entry(null, "MainHand", 0, null).slotGroup());
        assertNull(entry(null, "hands", 0, null).slotGroup());
        assertNull(entry(null, "curios:ring", 0, null).slotGroup());

        final AttributeEntry ring = entry("minecraft:luck", "curios:ring", 0, null);
        // Curio slot ids are compared case-sensitively after the curios: prefix. The any-curio
        // constant matches every curio slot, and a bare "ring" is not a curio slot.
        assertTrue(ring.isCurioSlot() && ring.matchesCurio("ring") && !ring.matchesCurio("Ring"));
        assertEquals("ring", ring.curioIdentifier());
        assertTrue(entry(null, AttributeEntry.ANY_CURIOS_SLOT, 0, null).matchesCurio("necklace"));
        assertFalse(entry(null, "ring", 0, null).matchesCurio("ring"));

        assertEquals(Attributes.LUCK, ring.attribute());
        // An unregistered id and a string that is not an id both resolve to null.
        assertNull(entry("minecraft:unknown", null, 0, null).attribute());
        assertNull(entry("Not An Id", null, 0, null).attribute());
    }

    @Test
    void customStatsIsEmptyOnlyWithoutDurabilityLegacyOrValidEntries()
    {
        // Neither a blank attribute nor a null entry counts. A set maxDamage, a legacy field, or
        // one entry with a real attribute (even with amount 0) makes the stats non-empty.
        assertTrue(stats(entry("", "mainhand", 1, null), null).isEmpty());
        final CustomStats durability = new CustomStats();
        durability.maxDamage = 10;
        assertFalse(durability.isEmpty());
        final CustomStats legacy = new CustomStats();
        legacy.legacyToughness = 1.0;
        assertFalse(legacy.isEmpty());
        assertFalse(stats(entry("minecraft:luck", "mainhand", 0, null)).isEmpty());
    }

    @Test
    void configManagerMapsFilesToItemsAndIgnoresOthers() throws Exception
    {
        ConfigManager.saveStats(SWORD, stats(entry("minecraft:luck", "mainhand", 1, null)));
        assertTrue(Files.exists(dir.resolve("minecraft/iron_sword.json")));
        // Only namespace/path.json files load. The top-level file, the non-JSON file, the empty
        // "{}" file and the nested file all end up missing from the result.
        Files.writeString(dir.resolve("top.json"), "{\"max_damage\": 1}");
        Files.writeString(dir.resolve("minecraft/notes.txt"), "{\"max_damage\": 1}");
        Files.writeString(dir.resolve("minecraft/stick.json"), "{}");
        Files.createDirectories(dir.resolve("minecraft/deep"));
        Files.writeString(dir.resolve("minecraft/deep/stick.json"), "{\"max_damage\": 1}");
        ConfigManager.loadAll();
        assertEquals(List.of(SWORD), List.copyOf(ConfigManager.getModifiedItems().keySet()));

        // Saving empty stats writes nothing. Deleting the only file of a namespace also removes
        // that namespace folder.
        ConfigManager.saveStats(Identifier.parse("other:thing"), new CustomStats());
        assertFalse(Files.exists(dir.resolve("other")));
        ConfigManager.saveStats(Identifier.parse("other:thing"), stats(entry("minecraft:luck", "any", 1, null)));
        ConfigManager.deleteStats(Identifier.parse("other:thing"));
        assertFalse(Files.exists(dir.resolve("other")));
    }

    @Test
    void legacyFieldsMigrateOnceComponentsAreBound() throws Exception
    {
        Files.createDirectories(dir.resolve("minecraft"));
        Files.writeString(dir.resolve("minecraft/stick.json"), "{\"attack_speed\": 1.5, \"armor\": 4, \"knockback_resistance\": 1}");
        Files.writeString(dir.resolve("minecraft/diamond_chestplate.json"), "{\"toughness\": 3}");
        ConfigManager.loadAll();
        // Loading alone leaves legacy fields in the file; they are migrated only after item
        // components are bound and migrateAll runs.
        assertTrue(Files.readString(dir.resolve("minecraft/stick.json")).contains("\"armor\": 4"));

        // Binds components on every item's registry holder, which migration needs before it can
        // run.
        BuiltInRegistries.ITEM.stream().forEach(item -> BuiltInRegistries.ITEM.wrapAsHolder(item).bindComponents());
        ConfigManager.migrateAll();
        final CustomStats stick = ConfigManager.getStats(Identifier.parse("minecraft:stick"));
        assertFalse(stick.hasLegacy());
        // Of the stick's three legacy fields, only attack speed becomes an entry; the armor field
        // is gone from the rewritten file.
        assertEquals(1, stick.attributes.size());
        assertEquals("minecraft:attack_speed mainhand 1.5", describe(stick.attributes.get(0)));
        assertFalse(Files.readString(dir.resolve("minecraft/stick.json")).contains("armor"));
        final AttributeEntry toughness = ConfigManager.getStats(Identifier.parse("minecraft:diamond_chestplate")).attributes.get(0);
        // A legacy toughness value migrates to armor toughness in the chest slot.
        assertEquals("minecraft:armor_toughness chest 3.0", describe(toughness));
    }

    private static String describe(final AttributeEntry entry)
    {
        // Joins attribute, slot and amount with single spaces; an empty slot leaves two spaces, as
        // in "minecraft:luck  2.5".
        return entry.attribute + " " + entry.slot + " " + entry.amount;
    }

    @Test
    void statsWireFormatKeepsUnsetDurabilityAndDropsBlankEntries()
    {
        // The entry with a null attribute is not sent, so three entries become two. A null slot or
        // operation arrives as an empty string.
        final CustomStats sent = stats(entry("minecraft:luck", null, 2.5, null), entry(null, "mainhand", 1, null),
                entry("minecraft:armor", "chest", -1, "add_multiplied_base"));
        final FriendlyByteBuf buf = new FriendlyByteBuf();
        PacketUpdateItem.STREAM_CODEC.encode(buf, new PacketUpdateItem(SWORD, sent));
        final PacketUpdateItem received = PacketUpdateItem.STREAM_CODEC.decode(buf);
        assertEquals(SWORD, received.itemId());
        // An unset maxDamage travels as unset and decodes to null rather than 0.
        assertNull(received.stats().maxDamage);
        assertEquals(2, received.stats().attributes.size());
        final AttributeEntry luck = received.stats().attributes.get(0);
        assertEquals("minecraft:luck  2.5", describe(luck));
        assertEquals("", luck.operation);
        assertEquals("add_multiplied_base", received.stats().attributes.get(1).operation);

        // Zero is kept distinct from unset: an explicit 0 decodes as 0.
        sent.maxDamage = 0;
        PacketUpdateItem.STREAM_CODEC.encode(buf, new PacketUpdateItem(SWORD, sent));
        assertEquals(0, PacketUpdateItem.STREAM_CODEC.decode(buf).stats().maxDamage);
    }

    @Test
    void applierReplacesBaseModifiersInTurnAndAddsTheRest()
    {
        final Identifier first = Identifier.parse("minecraft:first");
        final Identifier second = Identifier.parse("minecraft:second");
        final Identifier anySlot = Identifier.parse("minecraft:any_slot");
        final ItemAttributeModifiers defaults = new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(first, 1, Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(second, 2, Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(anySlot, 3, Operation.ADD_VALUE), EquipmentSlotGroup.ANY)));
        // Configured mainhand attack damage entries replace the base mainhand modifiers in order.
        // Entry 0 (10) takes over "first", and entry 2 (20, with "MAINHAND" in upper case) takes
        // over "second" with multiply_base. Entry 1, a curio slot, is skipped here. Entry 3 (30)
        // has no base modifier left, so it is added under the id made with index 3. The any-slot
        // modifier is left untouched.
        ConfigManager.saveStats(SWORD, stats(entry("minecraft:attack_damage", "mainhand", 10, null),
                entry("minecraft:attack_damage", "curios:ring", 50, null), entry("minecraft:attack_damage", "MAINHAND", 20, "multiply_base"),
                entry("minecraft:attack_damage", "mainhand", 30, null)));
        final ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(new ItemStack(Items.IRON_SWORD), defaults);
        AttributeApplier.onItemAttributeModifiers(event);
        final List<String> result = event.build().modifiers().stream()
                .map(e -> e.modifier().id() + " " + e.modifier().amount() + " " + e.slot().getSerializedName()).toList();
        assertEquals(List.of("minecraft:any_slot 3.0 any", "minecraft:first 10.0 mainhand", "minecraft:second 20.0 mainhand",
                CustomModifiers.idFor(SWORD, "minecraft:attack_damage", "mainhand", 3) + " 30.0 mainhand"), result);
        // Index 2 of the built list is "second", which has taken on the configured Multiply Base
        // operation.
        assertEquals(Operation.ADD_MULTIPLIED_BASE, event.build().modifiers().get(2).modifier().operation());
    }
}
