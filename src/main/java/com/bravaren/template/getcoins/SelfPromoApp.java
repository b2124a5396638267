package com.bravaren.template.getcoins;

/**
 * Mutable holder for one promoted app, filled by SelfPromoLoader from JSON and shown by
 * SelfPromoAdapter. icon has only a setter, and hide is never assigned here, so both appear only
 * in toString. available is volatile, so a value written on one thread is seen by readers on other
 * threads.
 */
public class SelfPromoApp {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String description;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String icon;

    private volatile boolean available = false;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private boolean hide;

    @Override
    public String toString() {
        return "SelfPromoApp{" + "name='" + name + '\'' + ", id='" + id + '\'' + ", description='" + description + '\'' + ", icon='" + icon + '\''
                + ", available=" + available + ", hide=" + hide + '}';
    }
}
