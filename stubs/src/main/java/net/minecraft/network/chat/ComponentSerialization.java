// Stand-in for Minecraft's ComponentSerialization: not the real ComponentSerialization.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Components in JSON. A component is a string (literal text), a list (the first element, with the
 * rest appended as siblings), or an object with "text" or "translate" (+ "with"), and optionally
 * "color", "bold", "italic", "clickEvent", "hoverEvent" and "extra" (siblings).
 */
public final class ComponentSerialization {
    private static final Map<String, Integer> NAMED_COLORS = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA),
            Map.entry("dark_green", 0x00AA00), Map.entry("dark_aqua", 0x00AAAA),
            Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA),
            Map.entry("dark_gray", 0x555555), Map.entry("blue", 0x5555FF),
            Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF),
            Map.entry("yellow", 0xFFFF55), Map.entry("white", 0xFFFFFF));

    public static final Codec<Component> CODEC = new Codec<>() {
        public DataResult<Component> parse(JsonElement json) {
            try {
                return DataResult.success(read(json));
            } catch (JsonParseException e) {
                String message = e.getMessage();
                return DataResult.error(() -> message);
            }
        }

        public DataResult<JsonElement> encodeStart(Component value) {
            return DataResult.success(write(value));
        }
    };

    /** The component's JSON text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** A presence byte, then the component's JSON text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC =
            ByteBufCodecs.optional(STREAM_CODEC);

    // Reading: each failure throws a JsonParseException whose message names what failed.

    private static MutableComponent read(JsonElement json) {
        if (json instanceof JsonPrimitive p && p.isString()) return Component.literal(p.getAsString());
        if (json instanceof JsonArray list) {
            if (list.isEmpty()) throw new JsonParseException("An empty list is not a component");
            MutableComponent first = read(list.get(0));
            for (int i = 1; i < list.size(); i++) first.append(read(list.get(i)));
            return first;
        }
        if (!(json instanceof JsonObject object)) throw new JsonParseException("Not a component: " + json);

        MutableComponent component;
        if (object.has("text")) {
            component = Component.literal(string(object, "text"));
        } else if (object.has("translate")) {
            component = Component.translatable(string(object, "translate"), arguments(object).toArray());
        } else {
            // Only text and translate are read; Minecraft also reads score, selector, keybind and
            // nbt contents, which throw here.
            throw new JsonParseException("A component needs \"text\" or \"translate\": " + json);
        }
        component.withStyle(readStyle(object));
        if (object.has("extra")) {
            for (JsonElement sibling : list(object, "extra")) component.append(read(sibling));
        }
        return component;
    }

    /** "with": a string, number or boolean is kept as its text; anything else is a component. */
    private static List<Object> arguments(JsonObject object) {
        List<Object> args = new ArrayList<>();
        if (object.has("with")) {
            for (JsonElement arg : list(object, "with")) {
                args.add(arg instanceof JsonPrimitive p ? p.getAsString() : read(arg));
            }
        }
        return args;
    }

    private static Style readStyle(JsonObject object) {
        Style style = Style.EMPTY;
        if (object.has("color")) style = style.withColor(color(string(object, "color")));
        if (object.has("bold")) style = style.withBold(bool(object, "bold"));
        if (object.has("italic")) style = style.withItalic(bool(object, "italic"));
        if (object.has("clickEvent")) {
            JsonObject click = object(object, "clickEvent");
            String name = string(click, "action");
            ClickEvent.Action action = null;
            for (ClickEvent.Action candidate : ClickEvent.Action.values()) {
                if (candidate.name.equals(name)) action = candidate;
            }
            if (action == null) throw new JsonParseException("Unknown click event action: " + name);
            style = style.withClickEvent(new ClickEvent(action, string(click, "value")));
        }
        if (object.has("hoverEvent")) {
            JsonObject hover = object(object, "hoverEvent");
            String name = string(hover, "action");
            // Only show_text is accepted; Minecraft also reads show_item and show_entity hover
            // events, which throw here.
            if (!name.equals(HoverEvent.Action.SHOW_TEXT.name)) {
                throw new JsonParseException("Unknown hover event action: " + name);
            }
            if (!hover.has("contents")) throw new JsonParseException("No key contents in hoverEvent");
            style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, read(hover.get("contents"))));
        }
        return style;
    }

    /** "#RRGGBB" or a colour name such as "gold". */
    private static int color(String name) {
        if (name.length() == 7 && name.startsWith("#")) {
            try {
                return Integer.parseInt(name.substring(1), 16);
            } catch (NumberFormatException e) {
                // not hex digits: the error below names it
            }
        }
        Integer named = NAMED_COLORS.get(name);
        if (named == null) throw new JsonParseException("Unknown color: " + name);
        return named;
    }

    private static String string(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonParseException("No key " + key);
        if (!(object.get(key) instanceof JsonPrimitive p)) throw new JsonParseException("Not a string: " + key);
        return p.getAsString();
    }

    private static boolean bool(JsonObject object, String key) {
        if (object.get(key) instanceof JsonPrimitive p && p.isBoolean()) return p.getAsBoolean();
        throw new JsonParseException("Not a boolean: " + key);
    }

    private static JsonObject object(JsonObject object, String key) {
        if (object.get(key) instanceof JsonObject inner) return inner;
        throw new JsonParseException("Not an object: " + key);
    }

    private static JsonArray list(JsonObject object, String key) {
        if (object.get(key) instanceof JsonArray list) return list;
        throw new JsonParseException("Not a list: " + key);
    }

    // Writing: a plain literal without style or siblings is a bare string, anything else an object.

    private static JsonElement write(Component component) {
        // A Component that is not a MutableComponent is written as its plain string, losing style
        // and siblings; Minecraft's codec encodes any component in full.
        if (!(component instanceof MutableComponent c)) return new JsonPrimitive(component.getString());
        JsonObject object = new JsonObject();
        if (c.text != null) {
            object.addProperty("text", c.text);
        } else {
            object.addProperty("translate", c.key);
            if (c.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : c.args) with.add(writeArgument(arg));
                object.add("with", with);
            }
        }
        Style style = c.getStyle();
        if (style.color != null) object.addProperty("color", colorName(style.color));
        if (style.bold != null) object.addProperty("bold", style.bold);
        if (style.italic != null) object.addProperty("italic", style.italic);
        if (style.clickEvent != null) {
            JsonObject click = new JsonObject();
            click.addProperty("action", style.clickEvent.getAction().name);
            click.addProperty("value", style.clickEvent.getValue());
            object.add("clickEvent", click);
        }
        if (style.hoverEvent != null) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", style.hoverEvent.getAction().name);
            hover.add("contents", write(style.hoverEvent.getValue(HoverEvent.Action.SHOW_TEXT)));
            object.add("hoverEvent", hover);
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : c.getSiblings()) extra.add(write(sibling));
            object.add("extra", extra);
        }
        return c.text != null && object.size() == 1 ? new JsonPrimitive(c.text) : object;
    }

    /** A component argument is always an object, so that it reads back as a component, not as text. */
    private static JsonElement writeArgument(Object arg) {
        if (arg instanceof Component component) {
            JsonElement json = write(component);
            if (json instanceof JsonObject) return json;
            JsonObject object = new JsonObject();
            object.add("text", json);
            return object;
        }
        if (arg instanceof Number number) return new JsonPrimitive(number);
        if (arg instanceof Boolean bool) return new JsonPrimitive(bool);
        return new JsonPrimitive(String.valueOf(arg));
    }

    private static String colorName(int rgb) {
        for (Map.Entry<String, Integer> entry : NAMED_COLORS.entrySet()) {
            if (entry.getValue() == rgb) return entry.getKey();
        }
        return String.format("#%06X", rgb);
    }
}
