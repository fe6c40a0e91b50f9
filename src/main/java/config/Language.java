package config;

/** The languages the app offers: the code the server and preferences use, and the name shown. */
public enum Language {
    en("en", "English"),
    jp("jp", "日本語"),
    ja("ja", "日本語"),
    cn("cn", "简体中文"),
    zh("zh", "简体中文"),
    tw("tw", "繁體中文"),
    de("de", "Deutsch"),
    fr("fr", "Français"),
    es("es", "Español"),
    ru("ru", "Русский");

    private final String code;
    private final String displayName;

    Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The language of a stored code; English for an unknown or missing one. */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return en;
    }
}
