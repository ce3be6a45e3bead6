/*
 * Boots the host once, without Curios, in a temporary game directory seeded with a stick file. It
 * snapshots what loaded and the config file as first written. Each test then plays the mod through
 * console lines (holding and wearing items, pressing the editor key, slash commands, clicks and
 * typing). It checks the resulting screen dumps, saved JSON, stats and tooltips. Before every
 * test, reset empties the hands and chest slot, restores op and both GUI switches, deletes all
 * stored item stats and closes any open screen.
 */
package com.calledex.visual_item_edit;

import static com.calledex.visual_item_edit.Console.click;
import static com.calledex.visual_item_edit.Console.hasRow;
import static com.calledex.visual_item_edit.Console.itemFile;
import static com.calledex.visual_item_edit.Console.run;
import static com.calledex.visual_item_edit.Console.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the mod, run from the host's console as a player would. */
class JobsTest
{
    private static final String OPEN = "key key.visual_item_edit.open_editor";
    /**
     * Tests compare whole outputs against this with assertEquals, so a denial must print exactly
     * this one line, newline included, and nothing else.
     */
    private static final String DENIED = "[chat] You don't have permission to use the item editor.\n";
    private static final Identifier STICK = Identifier.parse("minecraft:stick");
    /**
     * Snapshotted at boot because reset deletes every item's stats before each test. Without the
     * snapshot, job12 could not prove that stick.json loaded at startup.
     */
    private static Set<Identifier> loadedAtStart;
    /**
     * Read right after boot, before job16 flips allowCommandGui to false in this same file.
     */
    private static String configAtStart;

    @BeforeAll
    static void boot(@TempDir final Path dir) throws Exception
    {
        Files.createDirectories(dir.resolve("config/visual_item_edit/minecraft"));
        // The file is written before the host boots, so it can only be present in loadedAtStart if
        // loading at startup picked it up.
        Files.writeString(dir.resolve("config/visual_item_edit/minecraft/stick.json"), "{\"max_damage\": 7}");
        Console.boot(dir, false);
        loadedAtStart = Set.copyOf(ConfigManager.getModifiedItems().keySet());
        configAtStart = Files.readString(dir.resolve("config/visual_item_edit-common.toml"));
    }

    @BeforeEach
    void reset()
    {
        // Tests that switch op off or equip items leave that state behind. These lines restore it
        // so the next test starts as an op with empty hands and chest.
        run("hold minecraft:air", "wear chest minecraft:air", "op on");
        // job3 turns the key switch off and job16 turns the command switch off; both are set back
        // here.
        GuiConfig.ALLOW_COMMAND_GUI.set(true);
        GuiConfig.ALLOW_KEY_GUI.set(true);
        // Iterates over a copied key list, so deleting entries during the loop cannot disturb the
        // iteration.
        new ArrayList<>(ConfigManager.getModifiedItems().keySet()).forEach(ConfigManager::deleteStats);
        Minecraft.getInstance().gui.setScreen(null);
    }

    @Test
    void job1LoadsTheMod()
    {
        // Each line must appear somewhere in the output captured during boot. The message names
        // the missing line.
        for (final String line : List.of("constructed com.calledex.visual_item_edit.VisualItemEdit with its mod bus",
                "payload visual_item_edit:request_gui to server", "payload visual_item_edit:update_item to server",
                "payload visual_item_edit:sync_config to client", "payload visual_item_edit:open_gui to client",
                "key category visual_item_edit:main \"Visual Item Edit\"",
                "key mapping key.visual_item_edit.open_editor (I) in visual_item_edit:main", "command /vie",
                "reload listener visual_item_edit:config_reload", "client.ClientKeyRegistration", "client.KeyBindings",
                "client.CurioTooltipHandler", "mixin.IItemStackExtensionMixin listed", "mixin.ItemStackMixin listed"))
            assertTrue(Console.bootOutput.contains(line), line);
        // Both switches default to true in the TOML written at first boot.
        assertTrue(configAtStart.contains("allowCommandGui = true") && configAtStart.contains("allowKeyGui = true"));
        assertFalse(ModList.get().isLoaded("curios"));
    }

    @Test
    void job2CommandOpensEmptyEditorOrRefuses()
    {
        // With nothing held, the command opens an editor that draws a "+" placeholder and no item.
        assertTrue(run("/vie gui").contains("screen now: Item Attribute Editor"));
        final String screen = run("screen");
        assertTrue(screen.contains("draws text \"+\"") && !screen.contains("draws item"), screen);
        // Escape closes the editor before op is removed, so the denial is tested from a closed
        // screen.
        run("press escape", "op off");
        assertEquals(DENIED, run("/vie gui"));
    }

    @Test
    void job3KeyOpensEditorOnHeldItem()
    {
        // The trailing number is the held stack's damage. The editor still shows the sword's full
        // maximum of 250 as its first field.
        run("hold minecraft:iron_sword 30", OPEN);
        final String screen = run("screen");
        assertTrue(screen.contains("1. field \"250\""), screen);
        assertTrue(hasRow(screen, "Attack Damage", "When in Main Hand:", "5", "Add"), screen);
        assertTrue(hasRow(screen, "Attack Speed", "When in Main Hand:", "-2.4", "Add"), screen);
        run("press escape", "op off");
        // A non-op pressing the key gets the denial. An op with the key switch off gets no output
        // at all.
        assertEquals(DENIED, run(OPEN));
        run("op on");
        GuiConfig.ALLOW_KEY_GUI.set(false);
        assertEquals("", run(OPEN));
    }

    @Test
    void job4EditsRows()
    {
        run("hold minecraft:iron_sword", OPEN);
        // Adding a row goes through the attribute picker first.
        assertTrue(click("Add Attribute").contains("screen now: Pick an Attribute"));
        click("field");
        run("type luck");
        click("entry \"Luck\"");
        // The third "When in Main Hand:" button belongs to the newly added Luck row. The rows are
        // Attack Damage, Attack Speed and then Luck.
        click("When in Main Hand:", 3);
        click("entry \"When in Off Hand:\"");
        click("field \"0\"");
        // Typing "x1.5" leaves "1.5", because non-numeric characters are dropped.
        run("press backspace", "type x1.5");
        // The third "Add" is the Luck row's operation button; one click moves it to Multiply Base.
        click("button \"Add\"", 3);
        // Moving Luck up places it above Attack Speed, so the first "x" then removes the Attack
        // Damage row.
        click("↑", 3);
        click("button \"x\"");
        click("field \"250\"");
        // Typing "a1" appends only the 1, so 250 becomes 2501.
        run("type a1");
        String screen = run("screen");
        assertTrue(screen.contains("field \"2501\""), screen);
        assertTrue(hasRow(screen, "Luck", "When in Off Hand:", "1.5", "Multiply Base"), screen);
        assertTrue(hasRow(screen, "Attack Speed", "When in Main Hand:", "-2.4", "Add"), screen);
        assertFalse(screen.contains("Attack Damage"), screen);
        for (int i = 0; i < 4; i++)
        {
            click("Add Attribute");
            run("press escape");
        }
        // six rows, five shown: the added rows scrolled the list to its end
        assertFalse(run("screen").contains("\"Luck\""));
        // Scrolling up by one returns to the top. There the first row's up arrow is inactive and
        // Luck is visible again.
        run("scroll 240 100 1");
        screen = run("screen");
        assertTrue(screen.contains("2. button \"↑\" inactive") && screen.contains("\"Luck\""), screen);
    }
    @Test
    void job5SaveRescalesWritesAndRefreshes() throws Exception
    {
        // The sword's damage is 30 out of 250; the chestplate is worn to check that an unedited
        // item keeps its damage.
        run("hold minecraft:iron_sword 30", "wear chest minecraft:diamond_chestplate 100", OPEN);
        click("field \"250\"");
        run("press backspace", "press backspace", "press backspace", "type 500");
        click("field \"5\"");
        run("press backspace", "type 9");
        click("field \"-2.4\"");
        // Four backspaces empty the "-2.4" field. That row, and the blank row added next, do not
        // appear in the saved file.
        run("press backspace", "press backspace", "press backspace", "press backspace");
        click("Add Attribute");
        run("press escape");
        click("Save");
        final String json = Files.readString(itemFile("iron_sword")).replaceAll("\\s", "");
        assertEquals("{\"max_damage\":500,\"attributes\":[{\"attribute\":\"minecraft:attack_damage\",\"slot\":\"mainhand\","
                + "\"amount\":9.0,\"operation\":\"add_value\"}]}", json);
        final String stats = run("stats");
        // The damage keeps its proportion: 30 out of 250, scaled to a maximum of 500, gives 30 ×
        // 500 / 250 = 60.
        assertTrue(stats.contains("mainhand: minecraft:iron_sword damage 60/250"), stats);
        assertTrue(stats.contains("chest: minecraft:diamond_chestplate damage 100/528"), stats);
        // Attack damage totals the base of 1.0 plus the saved 9.0, which is 10.0.
        assertTrue(stats.contains("minecraft:attack_damage = 10.0 (base 1.0)\n    minecraft:base_attack_damage 9.0 add_value"), stats);
    }

    @Test
    void durabilityRescaleClampsBelowTheNewMax()
    {
        // The damage is 249 out of 250, so scaling to a maximum of 10 gives 9.96. The expected
        // damage of 9 stays one below the new maximum.
        run("hold minecraft:iron_sword 249", OPEN);
        click("field \"250\"");
        run("press backspace", "press backspace", "press backspace", "type 10");
        click("Save");
        assertTrue(run("stats").contains("mainhand: minecraft:iron_sword damage 9/250"));
    }

    @Test
    void job6ResetDeletesFileAndReloadsRows() throws Exception
    {
        write("iron_sword", "{\"attributes\":[{\"attribute\":\"minecraft:attack_damage\",\"slot\":\"mainhand\",\"amount\":9}]}");
        run("hold minecraft:iron_sword", OPEN);
        assertTrue(hasRow(run("screen"), "Attack Damage", "When in Main Hand:", "9", "Add"));
        // Reset removes the file and refills the rows from the item's defaults, so attack damage
        // returns to 5.
        click("Reset");
        assertFalse(Files.exists(itemFile("iron_sword")));
        assertTrue(hasRow(run("screen"), "Attack Damage", "When in Main Hand:", "5", "Add"));
        assertTrue(run("stats").contains("minecraft:base_attack_damage 5.0 add_value"));
    }

    @Test
    void job7ItemPickerFiltersAndReturnsTheItem()
    {
        run("/vie gui");
        // A click at this position in the empty editor opens the item picker.
        assertTrue(run("click 35 42").contains("screen now: Pick an Item"));
        assertTrue(run("screen").contains("entry \"Diamond Chestplate\""));
        click("field");
        run("type iron_");
        String screen = run("screen");
        assertTrue(screen.contains("entry \"Iron Sword\"") && !screen.contains("entry \"Stick\""), screen);
        // Five backspaces clear "iron_"; the mixed-case "sTiCk" still matches, so filtering
        // ignores case.
        run("press backspace", "press backspace", "press backspace", "press backspace", "press backspace", "type sTiCk");
        screen = run("screen");
        assertTrue(screen.contains("entry \"Stick\"") && !screen.contains("entry \"Iron Sword\""), screen);
        click("entry \"Stick\"");
        assertTrue(run("screen").contains("draws item minecraft:stick"));
        // Opening the picker again and escaping keeps the item already chosen.
        run("click 35 42", "press escape");
        assertTrue(run("screen").contains("draws item minecraft:stick"));
    }

    @Test
    void job8AttributePickerSortsFiltersAndSets()
    {
        run("hold minecraft:iron_sword", OPEN);
        click("\"Attack Damage\"");
        String screen = run("screen");
        // The picker lists attributes sorted by display name.
        assertTrue(screen.matches("(?s).*\"Armor\".*\"Armor Toughness\".*\"Attack Damage\".*\"Attack Speed\".*"
                + "\"Knockback Resistance\".*\"Luck\".*\"Max Health\".*\"Speed\".*"), screen);
        click("field");
        run("type speed");
        screen = run("screen");
        // Splitting on "entry" gives one more piece than there are entries, so this asserts
        // exactly two matches for "speed".
        assertEquals(2, screen.split("entry").length - 1, screen);
        // Escaping the picker leaves the row's attribute unchanged.
        run("press escape");
        assertTrue(hasRow(run("screen"), "Attack Damage", "When in Main Hand:", "5", "Add"));
        click("\"Attack Damage\"");
        click("field");
        // "movement" still finds Speed even though its display name lacks that word.
        run("type movement");
        click("entry \"Speed\"");
        assertTrue(hasRow(run("screen"), "Speed", "When in Main Hand:", "5", "Add"));
    }

    @Test
    void job9SlotPickerSkipsHeaders()
    {
        run("hold minecraft:iron_sword", OPEN);
        click("When in Main Hand:");
        // Clicking the section header reports nothing instead of picking a slot.
        assertTrue(click("entry \"Equipment Slots\"").contains("nothing"));
        run("scroll 240 100 -10");
        // Without Curios, scrolling to the end shows no Curios section.
        assertFalse(run("screen").contains("Curios"));
        click("entry \"When on Head:\"");
        assertTrue(hasRow(run("screen"), "Attack Damage", "When on Head:", "5", "Add"));
    }

    @Test
    void job10HistoryEditsDeletesAndAdds() throws Exception
    {
        write("iron_sword", "{\"max_damage\": 300}");
        write("diamond_chestplate", "{\"max_damage\": 600}");
        run("/vie gui");
        click("History");
        click("entry \"Iron Sword\"");
        click("Edit");
        assertTrue(run("screen").contains("draws item minecraft:iron_sword"));
        click("History");
        click("entry \"Iron Sword\"");
        // Deleting returns to the history list, removes the file and drops the entry from the
        // list.
        assertTrue(click("Delete").contains("screen now: Edit History"));
        assertFalse(Files.exists(itemFile("iron_sword")));
        final String screen = run("screen");
        assertTrue(screen.contains("entry \"Diamond Chestplate\"") && !screen.contains("Iron Sword"), screen);
        // "Add" in the history opens the item picker; escaping from it lands back in an empty
        // editor.
        assertTrue(click("button \"Add\"").contains("screen now: Pick an Item"));
        assertTrue(run("press escape").contains("screen now: Item Attribute Editor"));
        assertTrue(run("screen").contains("draws text \"+\""));
    }

    @Test
    void job11ModifiersReplaceOrAdd() throws Exception
    {
        // The first entry replaces the sword's own attack damage. The second entry adds a new Luck
        // modifier.
        write("iron_sword", "{\"attributes\":[{\"attribute\":\"minecraft:attack_damage\",\"slot\":\"mainhand\",\"amount\":8},"
                + "{\"attribute\":\"minecraft:luck\",\"slot\":\"mainhand\",\"amount\":0.5,\"operation\":\"multiply_total\"}]}");
        run("hold minecraft:iron_sword");
        final String stats = run("stats");
        assertTrue(stats.contains("minecraft:base_attack_damage 8.0 add_value"), stats);
        // Index 1 is the Luck entry's position in the file's attributes list.
        final Identifier luckId = CustomModifiers.idFor(Identifier.parse("minecraft:iron_sword"), "minecraft:luck", "mainhand", 1);
        // "multiply_total" in the file becomes the add_multiplied_total operation.
        assertTrue(stats.contains(luckId + " 0.5 add_multiplied_total"), stats);
        // Attack speed keeps its default of -2.4, attack damage shows the configured 8, and a 0.5
        // total multiplier is shown as +50%.
        assertEquals("\n[gray] When in Main Hand:\n[red] -2.4 Attack Speed\n[blue] +8 Attack Damage\n[blue] +50% Luck\n",
                run("tooltip"));
    }

    @Test
    void job12FilesLoadAtStartAndReloadWithMigration() throws Exception
    {
        assertTrue(loadedAtStart.contains(STICK));
        // a malformed file and a name that is no id are skipped; the rest still loads and migrates
        Files.createDirectories(itemFile("broken").getParent());
        final Path broken = Files.writeString(itemFile("broken"), "{\"armor\": 9");
        final Path misnamed = Files.writeString(itemFile("Stick"), "{\"max_damage\": 3}");
        // The old flat fields migrate on reload: attack_damage becomes a mainhand entry, armor
        // becomes a chest entry, and the file is rewritten in the new form.
        write("diamond_chestplate", "{\"attack_damage\": 3, \"armor\": 12}");
        final String json = Files.readString(itemFile("diamond_chestplate")).replaceAll("\\s", "");
        assertEquals("{\"attributes\":[{\"attribute\":\"minecraft:attack_damage\",\"slot\":\"mainhand\",\"amount\":3.0,"
                + "\"operation\":\"add_value\"},{\"attribute\":\"minecraft:armor\",\"slot\":\"chest\",\"amount\":12.0,"
                + "\"operation\":\"add_value\"}]}", json);
        Files.delete(itemFile("diamond_chestplate"));
        Files.delete(broken);
        Files.delete(misnamed);
        // reset already deleted stick.json, so once these three files are gone the reload finds
        // nothing to load.
        run("/reload");
        assertTrue(ConfigManager.getModifiedItems().isEmpty());
    }

    @Test
    void job16ConfigScreenTogglesCommandGui() throws Exception
    {
        run("config visual_item_edit");
        // The toggle writes false to the TOML straight away, before the screen closes.
        click("Allow /vie gui: ON");
        assertTrue(run("screen").contains("Allow /vie gui: OFF"));
        assertTrue(Files.readString(Console.gameDir.resolve("config/visual_item_edit-common.toml")).contains("allowCommandGui = false"));
        run("press escape");
        // Even an op is denied once the command switch is off.
        assertEquals(DENIED, run("/vie gui"));
    }

    @Test
    void editorFormatsAmountsAndFiltersTyping() throws Exception
    {
        // None of the entries has a slot; the saved file later shows mainhand being filled in.
        write("stick", "{\"attributes\":[{\"attribute\":\"minecraft:luck\",\"amount\":0.25},{\"attribute\":\"minecraft:luck\","
                + "\"amount\":2.0},{\"attribute\":\"minecraft:luck\",\"amount\":1.123456789}]}");
        run("hold minecraft:stick", OPEN);
        String screen = run("screen");
        // Amounts are shown trimmed: 2.0 as "2", and 1.123456789 as "1.123457", with six decimals.
        for (final String amount : List.of("0.25", "2", "1.123457"))
            assertTrue(screen.contains("field \"" + amount + "\""), amount + " in " + screen);
        click("field \"2\"");
        // After the field is cleared, "-.5." keeps only "-.5". The later "-" and "e" are rejected
        // because they would not make a valid number.
        run("press backspace", "type -.5.", "type -", "type e");
        click("field \"0.25\"");
        // Four backspaces empty "0.25", and a lone "-" is accepted as partial input.
        run("press backspace", "press backspace", "press backspace", "press backspace", "type -");
        screen = run("screen");
        assertTrue(screen.contains("field \"-.5\"") && screen.contains("field \"-\""), screen);
        click("Save");
        assertTrue(Files.readString(itemFile("stick")).replaceAll("\\s", "").startsWith(
                "{\"attributes\":[{\"attribute\":\"minecraft:luck\",\"slot\":\"mainhand\",\"amount\":-0.5,"));
    }
}
