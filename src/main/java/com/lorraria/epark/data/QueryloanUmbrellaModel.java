/*
 * Holds one umbrella loan query result as three private strings, location, umbrella number and
 * loan time, which start null and change only through their setters.
 */
package com.lorraria.epark.data;

public class QueryloanUmbrellaModel {

    private String location;
    private String umbrellaNumber;
    private String loantime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUmbrellaNumber() {
        return umbrellaNumber;
    }

    public void setUmbrellaNumber(String umbrellaNumber) {
        this.umbrellaNumber = umbrellaNumber;
    }

    public String getLoantime() {
        return loantime;
    }

    public void setLoantime(String loantime) {
        this.loantime = loantime;
    }
}
