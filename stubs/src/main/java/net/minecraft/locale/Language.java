// Stand-in for Minecraft's Language: not the real Language.
package net.minecraft.locale;

import java.util.Map;

/** The translations that translatable text resolves through; the host injects the loaded one. */
public final class Language {
    private static Language instance = of(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public static Language of(Map<String, String> translations) {
        return new Language(Map.copyOf(translations));
    }

    /** The translation of {@code key}, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
