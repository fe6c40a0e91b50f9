/*
 * Loads a JSON array of country and currency entries from the app's assets on first use. It keeps
 * every entry for look-ups, plus a list sorted by name that leaves out entries flagged
 * currencyOnly. There is one shared instance per application context. Each public method is
 * synchronized and calls ensureLoaded first, so the first caller reads the file. A look-up that
 * finds nothing returns a fallback entry, never null, and resolve uses the empty fields of those
 * fallbacks to tell a miss from a hit.
 */
package com.calvirio.eng.Utils.country;

import android.content.Context;
import android.text.TextUtils;

import com.calvirio.eng.Utils.country.model.CurrencyRate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country names, codes, continents and currency units, read from the data file
 * assets/countries.json. A look-up that finds nothing answers with an entry built from the value
 * asked for, so callers always get an object.
 */
public class CountryNameResolver {
    public static final String DATA_FILE = "countries.json";

    private static CountryNameResolver instance;
    private final Context context;
    private List<CurrencyRate> rates;
    private List<CurrencyRate> countries;

    public static synchronized CountryNameResolver getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, and the new one starts with rates
        // null, so it reads the file again on first use.
        if (instance == null || instance.context != app) {
            instance = new CountryNameResolver(app);
        }
        return instance;
    }

    public static CountryNameResolver from(Context context) {
        return getInstance(context);
    }

    private CountryNameResolver(Context context) {
        this.context = context;
    }

    /** (Re)reads the data file. */
    public synchronized void initialize() {
        // Results are built in local lists and assigned only after the whole file parses. A failed
        // read therefore throws and leaves the fields as they were, and a first load that fails is
        // retried on the next call.
        List<CurrencyRate> all = new ArrayList<>();
        List<CurrencyRate> countryList = new ArrayList<>();
        try (InputStream in = context.getAssets().open(DATA_FILE)) {
            JSONArray array = new JSONArray(read(in));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getString throws when a key is missing, so one entry without any of these five
                // fields aborts the whole load.
                CurrencyRate rate = new CurrencyRate(o.getString("code"), o.getString("name"),
                        o.getString("nationName"), o.getString("continent"), o.getString("unit"));
                all.add(rate);
                // currencyOnly entries can still be found by the look-ups but never appear in
                // getCountries.
                if (!o.optBoolean("currencyOnly", false)) {
                    countryList.add(rate);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
        Collections.sort(countryList, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        rates = all;
        countries = Collections.unmodifiableList(countryList);
    }

    /** Every country, by name. */
    public synchronized List<CurrencyRate> getCountries() {
        ensureLoaded();
        return countries;
    }

    /** The country with this ISO code. */
    public synchronized CurrencyRate findByCode(String code) {
        ensureLoaded();
        if (code != null) {
            for (CurrencyRate rate : rates) {
                // The first match in file order wins, compared case-insensitively against the
                // trimmed code.
                if (rate.getCode().equalsIgnoreCase(code.trim())) {
                    return rate;
                }
            }
        }
        // The fallback has an empty continent, which resolve uses to recognise a miss.
        return unknown(code);
    }

    /** The country with this name (short or official). */
    public synchronized CurrencyRate findByName(String name) {
        ensureLoaded();
        if (name != null) {
            String key = name.trim();
            for (CurrencyRate rate : rates) {
                if (rate.getName().equalsIgnoreCase(key) || rate.getNationName().equalsIgnoreCase(key)) {
                    return rate;
                }
            }
        }
        // This fallback has an empty code, which resolve checks; the name is kept untrimmed here.
        return new CurrencyRate("", name == null ? "" : name, name == null ? "" : name, "", "");
    }

    /**
     * The entry for a saved currency: by its unit ("JPY 100"), else its currency code ("JPY"),
     * else a country code or name.
     */
    public synchronized CurrencyRate resolve(String value) {
        ensureLoaded();
        if (TextUtils.isEmpty(value)) {
            return unknown(value);
        }
        String key = value.trim().toUpperCase(Locale.US);
        for (CurrencyRate rate : rates) {
            // The first pass needs the whole unit, e.g. "JPY 100".
            if (rate.getUnit().equalsIgnoreCase(key)) {
                return rate;
            }
        }
        for (CurrencyRate rate : rates) {
            // The second pass compares only the unit's first word, so "JPY" matches the unit "JPY
            // 100".
            if (rate.getUnit().split(" ")[0].equalsIgnoreCase(key)) {
                return rate;
            }
        }
        // Any entry with an empty continent counts as a miss here, including a real one.
        CurrencyRate byCode = findByCode(key);
        if (!TextUtils.isEmpty(byCode.getContinent())) {
            return byCode;
        }
        // The original value is passed, not the upper-cased key; findByName trims it itself.
        CurrencyRate byName = findByName(value);
        return TextUtils.isEmpty(byName.getCode()) ? unknown(value) : byName;
    }

    private void ensureLoaded() {
        if (rates == null) {
            initialize();
        }
    }

    private static CurrencyRate unknown(String value) {
        String v = value == null ? "" : value.trim();
        // For example, " XYZ " gives code, name, nationName and unit "XYZ", with an empty
        // continent.
        return new CurrencyRate(v, v, v, "", v);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded once at the end, so a UTF-8 character split across two 8 KB reads
        // still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
