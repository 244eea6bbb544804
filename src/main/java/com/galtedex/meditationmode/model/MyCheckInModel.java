package com.galtedex.meditationmode.model;

/**
 * The user's entry in a check-in activity: its id and the number of days checked in in a row.
 */
public class MyCheckInModel {
    public int id;
    public int continueSignInDay;

    public int getId() {
        return id;
    }

    public int getContinueSignInDay() {
        return continueSignInDay;
    }
}
