// Stand-in for Minecraft's EntitySelectorParser: not the real EntitySelectorParser.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;

/** Reads a target: a player's name, an entity's custom name, or a UUID. */
public class EntitySelectorParser {
    private final StringReader reader;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
    }

    public EntitySelector parse() {
        String target = reader.getRemaining().trim();
        reader.setCursor(reader.getString().length());
        return new EntitySelector(target);
    }
}
