// Stand-in for Minecraft's EditBox: a text field with a cursor, typed into while focused, telling its responder each change.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int cursor;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        this.cursor = value.length();
        changed();
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int position) {
        cursor = Math.max(0, Math.min(position, value.length()));
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        return visible && isMouseOver(event.x(), event.y());
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active) {
            return false;
        }
        // No length cap or filter applies here; Minecraft's EditBox stops input at 32 characters
        // by default.
        value = value.substring(0, cursor) + Character.toString(event.codepoint()) + value.substring(cursor);
        cursor += Character.charCount(event.codepoint());
        changed();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled; Minecraft's EditBox also handles Delete, the arrow keys,
        // Home, End and editing shortcuts.
        if (!isFocused() || event.key() != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        if (cursor > 0) {
            value = value.substring(0, cursor - 1) + value.substring(cursor);
            cursor--;
            changed();
        }
        return true;
    }
}
