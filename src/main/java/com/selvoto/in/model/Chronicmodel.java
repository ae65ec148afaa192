/*
 * Holds one ailment and its medication as plain strings for ChronicAdapter's rows. A new instance
 * has both fields null, which the adapter shows as an empty row.
 */
package com.selvoto.in.model;

/**
 * One ailment row: the ailment and its standard medication.
 */
public class Chronicmodel {
    private String ailment;
    private String medicatioon;

    public String getAilment() {
        return ailment;
    }

    public void setAilment(String ailment) {
        this.ailment = ailment;
    }

    public String getMedicatioon() {
        return medicatioon;
    }

    public void setMedicatioon(String medicatioon) {
        this.medicatioon = medicatioon;
    }
}
