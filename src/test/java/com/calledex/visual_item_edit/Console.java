package com.calledex.visual_item_edit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Boots the host stand-in once in this JVM, in a game directory of the test's own, and types console lines. */
final class Console
{
    static Host host;
    static String bootOutput;
    static Path gameDir;

    private Console() {}

    static void boot(final Path dir, final boolean curios) throws Exception
    {
        gameDir = dir;
        System.setProperty("host.gameDir", dir.toString());
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Everything printed during boot lands in this buffer and becomes bootOutput; autoflush
        // leaves nothing unwritten.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            host = Host.boot(curios);
        }
        finally
        {
            // Restored in finally, so a failed boot does not leave System.out redirected for later
            // tests.
            System.setOut(out);
        }
        bootOutput = buffer.toString(StandardCharsets.UTF_8);
    }

    static String run(final String... lines)
    {
        final StringBuilder out = new StringBuilder();
        for (final String line : lines)
            out.append(host.run(line));
        return out.toString();
    }

    /** Clicks the nth (from 1) clickable of the open screen whose description contains the text. */
    static String click(final String text, final int nth)
    {
        final String screen = host.run("screen");
        // Matches clickable lines indented by two spaces; the text is quoted, so dots or brackets
        // in it match literally.
        final Matcher matcher = Pattern.compile("(?m)^  (\\d+)\\. .*" + Pattern.quote(text)).matcher(screen);
        // Each find moves to the next match, so after nth finds group(1) holds the nth number; too
        // few matches fail the test.
        for (int i = 0; i < nth; i++)
            assertTrue(matcher.find(), "no " + nth + ". " + text + " in\n" + screen);
        return host.run("click " + matcher.group(1));
    }

    static String click(final String text)
    {
        return click(text, 1);
    }

    /** A row of the editor: attribute, slot, amount and operation, one after another. */
    static boolean hasRow(final String screen, final String attribute, final String slot, final String amount, final String operation)
    {
        // The four values must be on consecutive lines in this order, with the amount in a field
        // and the operation on a button.
        return Pattern.compile("\"" + Pattern.quote(attribute) + "\".*\n.*\"" + Pattern.quote(slot) + "\".*\n.*field \""
                + Pattern.quote(amount) + "\".*\n.*button \"" + Pattern.quote(operation) + "\"").matcher(screen).find();
    }

    static Path itemFile(final String item)
    {
        return gameDir.resolve("config/visual_item_edit/minecraft/" + item + ".json");
    }

    /** Writes an item's file and reloads, as /reload does in the game. */
    static void write(final String item, final String json) throws Exception
    {
        Files.createDirectories(itemFile(item).getParent());
        Files.writeString(itemFile(item), json);
        // The reload makes the new file take effect before the caller goes on.
        run("/reload");
    }
}
