/*
 * Mutable holder of an int icon, a name and two subtext strings, each read and written through a
 * getter and setter with no validation, defaulting to 0 and null.
 */
package com.application.whatsCleanner;

public class ModelData {
    private int icon;
    private String name;
    private String subtext;
    private String subtext2;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public String getSubtext2() {
        return subtext2;
    }

    public void setSubtext2(String subtext2) {
        this.subtext2 = subtext2;
    }
}
