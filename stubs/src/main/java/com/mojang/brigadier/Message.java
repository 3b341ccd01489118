// Stand-in for Brigadier's Message: not the real Message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
