/*
 * Boots the host with Curios present once for the whole class and drives the editor from its
 * console. One test edits a curio-slot row, saves it, and checks the written file, the player's
 * stats and the tooltip. The other test checks that the slot picker lists Curios slots. No reset
 * runs between the tests, so both share the same host, held items and config folder.
 */
package com.calledex.visual_item_edit;

import static com.calledex.visual_item_edit.Console.click;
import static com.calledex.visual_item_edit.Console.hasRow;
import static com.calledex.visual_item_edit.Console.itemFile;
import static com.calledex.visual_item_edit.Console.run;
import static com.calledex.visual_item_edit.Console.write;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Curios jobs, with the host started with the Curios stand-in. */
class CuriosJobsTest
{
    private static final String OPEN = "key key.visual_item_edit.open_editor";

    @BeforeAll
    static void boot(@TempDir final Path dir) throws Exception
    {
        Console.boot(dir, true);
    }

    @Test
    void job13CurioEntriesApplyRefreshAndShow() throws Exception
    {
        run("curio ring minecraft:stick", "hold minecraft:stick", OPEN);
        assertTrue(hasRow(run("screen"), "Luck", "Ring", "1", "Add"));
        click("field \"1\"");
        // Backspace clears the single character "1", so the amount field ends up holding just 3.
        run("press backspace", "type 3");
        click("Save");
        // The saved amount is written as a double, and the slot keeps its curios: prefix.
        assertTrue(Files.readString(itemFile("stick")).contains("\"slot\": \"curios:ring\",\n      \"amount\": 3.0"));
        assertTrue(run("stats").contains("minecraft:luck = 3.0 (base 0.0)\n    curios:stick_luck 3.0 add_value"));
        assertFalse(run("tooltip").contains("[gold]"));

        write("diamond_chestplate", "{\"attributes\":[{\"attribute\":\"minecraft:luck\",\"slot\":\"curios:charm\",\"amount\":2}]}");
        run("curio charm minecraft:diamond_chestplate", "hold minecraft:diamond_chestplate");
        // The last argument is the entry's index in the file's attributes list. This file holds
        // one entry, so the index is 0.
        final Identifier id = CustomModifiers.idFor(Identifier.parse("minecraft:diamond_chestplate"), "minecraft:luck", "curios:charm", 0);
        assertTrue(run("stats").contains(id + " 2.0 add_value"));
        assertTrue(run("tooltip").endsWith("\n[gold] When worn as Charm:\n[blue] +2 Luck\n"));
    }

    @Test
    void job9SlotPickerListsCuriosSlots()
    {
        run("hold minecraft:iron_sword", OPEN);
        click("When in Main Hand:");
        // A negative amount scrolls the list down, past the equipment slots, to the Curios section
        // at the end.
        run("scroll 240 100 -10");
        assertTrue(run("screen").matches("(?s).*\"Curios Slots\".*\"Any Curio Slot\".*\"Charm\".*\"Curio\".*\"Necklace\".*\"Ring\".*"));
        // Section headers are not selectable; clicking one reports nothing.
        assertTrue(click("entry \"Curios Slots\"").contains("nothing"));
        click("entry \"Necklace\"");
        // Picking Necklace changes only the row's slot; its attribute, amount and operation stay
        // as they were.
        assertTrue(hasRow(run("screen"), "Attack Damage", "Necklace", "5", "Add"));
    }
}
