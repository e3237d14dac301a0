/*
 * Mutable holder for a nozzle name, muDosage, spray width and work speed, with plain getters and
 * setters and a toString listing all four fields.
 */
package com.nortetor.agriculture.model;

public class MuDosageInitialStateModel {

    String nozzleName;

    float muDosage;

    /**
     * Spray width starts at 4 and work speed at 5, while muDosage starts at 0 and nozzleName at
     * null.
     */
    float sprayWidth = 4;

    float workSpeed = 5;

    public String getNozzleName() {
        return nozzleName;
    }

    public void setNozzleName(String nozzleName) {
        this.nozzleName = nozzleName;
    }

    public float getMuDosage() {
        return muDosage;
    }

    public void setMuDosage(float muDosage) {
        this.muDosage = muDosage;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public float getWorkSpeed() {
        return workSpeed;
    }

    public void setWorkSpeed(float workSpeed) {
        this.workSpeed = workSpeed;
    }




    /**
     * Quotes nozzleName, so a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "MuDosageInitialStateModel{" +
                "nozzleName='" + nozzleName + '\'' +
                ", muDosage=" + muDosage +
                ", sprayWidth=" + sprayWidth +
                ", workSpeed=" + workSpeed +
                '}';
    }
}
