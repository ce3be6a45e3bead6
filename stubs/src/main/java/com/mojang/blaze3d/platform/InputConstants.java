// Stand-in for Minecraft's InputConstants: key codes and input types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_I = 73;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
