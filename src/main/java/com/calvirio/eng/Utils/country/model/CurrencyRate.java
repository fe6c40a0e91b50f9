package com.calvirio.eng.Utils.country.model;

/**
 * A country with its continent and the unit its currency is quoted in against the won ("USD",
 * "JPY 100", ...).
 */
public class CurrencyRate {
    private final String code;
    private final String name;
    private final String nationName;
    private final String continent;
    private final String unit;

    public CurrencyRate(String code, String name, String nationName, String continent, String unit) {
        this.code = code;
        this.name = name;
        this.nationName = nationName;
        this.continent = continent;
        this.unit = unit;
    }

    /** ISO country code ("KR"). */
    public String getCode() {
        return code;
    }

    /** Short name for lists ("South Korea"). */
    public String getName() {
        return name;
    }

    /** Official name ("Republic of Korea"). */
    public String getNationName() {
        return nationName;
    }

    public String getContinent() {
        return continent;
    }

    public String getUnit() {
        return unit;
    }

    public String getCurrencyUnit() {
        return unit;
    }
}
