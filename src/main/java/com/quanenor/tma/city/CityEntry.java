package com.quanenor.tma.city;

/**
 * One corporate (a city's taxi company) the app works with: its id, name and phone number.
 */
public class CityEntry {
    public String id;
    public String name;
    public String phone;

    public CityEntry(String id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    /**
     * The name alone is the text, so a list or spinner of entries shows names.
     */
    @Override
    public String toString() {
        return name;
    }
}
