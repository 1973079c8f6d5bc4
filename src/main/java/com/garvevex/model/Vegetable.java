/*
 * Holds one vegetable's display name, spoken name and drawable image ID, which
 * FoodRepository.getVegetables fills through the setters.
 */
package com.garvevex.model;

public class Vegetable {
    String name,speakName;
    Integer imageId;

    public Vegetable() {}

    public String getName() {
        return name;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeakName() {
        return speakName;
    }

    public void setSpeakName(String speakName) {
        this.speakName = speakName;
    }

    public Integer getImageId() {
        return imageId;
    }
}
