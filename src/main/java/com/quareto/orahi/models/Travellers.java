package com.quareto.orahi.models;

/**
 * One traveller row of RidesCustomAdapter: name and age.
 */
public class Travellers {
    private String name;
    /**
     * Age is held as text; parse it before comparing ages as numbers.
     */
    private String age;

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }
}
