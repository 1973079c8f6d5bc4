/*
 * Holds one fruit's display name, spoken name and drawable image ID, which
 * FoodRepository.getFruits fills through the setters.
 */
package com.garvevex.model;

public class Fruit {
    String name,speakName;
    Integer imageId;

    public Fruit() {}

     public String getName() {
        return name;
    }

    public void setImageId(Integer id){
        this.imageId = id;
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
