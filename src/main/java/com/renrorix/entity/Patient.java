/*
 * Holds a patient's profile as a plain data object with a getter and setter for each field. All
 * values are text except age, which is an int. No setter checks or converts its input, so any
 * string, including null, is stored as given. Unset strings read as null and an unset age reads as
 * 0. Height is held twice, in centimetres and in feet, as two independent fields; setting one does
 * not update the other. The numbered activity and food consistency fields are separate slots with
 * no ordering or relation enforced between them.
 */
package com.renrorix.entity;

public class Patient {
    /**
     * Measurements and medical levels are kept as strings, so units and valid ranges are left to
     * whoever fills them.
     */
    private String renroRixId, nutritionistId, email, name, gender,
            heightInCetimeter, heightInFeet, weight, activityLevel1, activityLevel2, activityLevel3, activityLevel4, activityLevel5,
            foodConsistencyLevel1, foodConsistencyLevel2, foodConsistencyLevel3, foodConsistencyLevel4, foodConsistencyLevel5, foodConsistencyLevel6,
            bloodPressureLevel, bloodSugarLevel,cholestrolLevel, hospitalId;

    /**
     * The only numeric field; a caller holding age as form text must parse it before calling
     * setAge.
     */
    private int age;


    public String getNutritionistId() {
        return nutritionistId;
    }

    public void setNutritionistId(String nutritionistId) {
        this.nutritionistId = nutritionistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAge() {
        return age;
    }

    /**
     * Negative or zero values are accepted as is.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Each numbered level has its own accessor pair; nothing here ties one level to another.
     */
    public String getActivityLevel1() {
        return activityLevel1;
    }

    public void setActivityLevel1(String activityLevel1) {
        this.activityLevel1 = activityLevel1;
    }

    public String getActivityLevel2() {
        return activityLevel2;
    }

    public void setActivityLevel2(String activityLevel2) {
        this.activityLevel2 = activityLevel2;
    }

    public String getActivityLevel3() {
        return activityLevel3;
    }

    public void setActivityLevel3(String activityLevel3) {
        this.activityLevel3 = activityLevel3;
    }

    public String getActivityLevel4() {
        return activityLevel4;
    }

    public void setActivityLevel4(String activityLevel4) {
        this.activityLevel4 = activityLevel4;
    }

    public String getActivityLevel5() {
        return activityLevel5;
    }

    public void setActivityLevel5(String activityLevel5) {
        this.activityLevel5 = activityLevel5;
    }

    public String getBloodPressureLevel() {
        return bloodPressureLevel;
    }

    public void setBloodPressureLevel(String bloodPressureLevel) {
        this.bloodPressureLevel = bloodPressureLevel;
    }

    public String getBloodSugarLevel() {
        return bloodSugarLevel;
    }

    public void setBloodSugarLevel(String bloodSugarLevel) {
        this.bloodSugarLevel = bloodSugarLevel;
    }

    public String getCholestrolLevel() {
        return cholestrolLevel;
    }

    public void setCholestrolLevel(String cholestrolLevel) {
        this.cholestrolLevel = cholestrolLevel;
    }

    /**
     * The six food consistency slots work like the activity levels, stored independently as text.
     */
    public String getFoodConsistencyLevel1() {
        return foodConsistencyLevel1;
    }

    public void setFoodConsistencyLevel1(String foodConsistencyLevel1) {
        this.foodConsistencyLevel1 = foodConsistencyLevel1;
    }

    public String getFoodConsistencyLevel2() {
        return foodConsistencyLevel2;
    }

    public void setFoodConsistencyLevel2(String foodConsistencyLevel2) {
        this.foodConsistencyLevel2 = foodConsistencyLevel2;
    }

    public String getFoodConsistencyLevel3() {
        return foodConsistencyLevel3;
    }

    public void setFoodConsistencyLevel3(String foodConsistencyLevel3) {
        this.foodConsistencyLevel3 = foodConsistencyLevel3;
    }

    public String getFoodConsistencyLevel4() {
        return foodConsistencyLevel4;
    }

    public void setFoodConsistencyLevel4(String foodConsistencyLevel4) {
        this.foodConsistencyLevel4 = foodConsistencyLevel4;
    }

    public String getFoodConsistencyLevel5() {
        return foodConsistencyLevel5;
    }

    public void setFoodConsistencyLevel5(String foodConsistencyLevel5) {
        this.foodConsistencyLevel5 = foodConsistencyLevel5;
    }

    public String getFoodConsistencyLevel6() {
        return foodConsistencyLevel6;
    }

    public void setFoodConsistencyLevel6(String foodConsistencyLevel6) {
        this.foodConsistencyLevel6 = foodConsistencyLevel6;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeightInCetimeter() {
        return heightInCetimeter;
    }

    /**
     * Stored separately from the height in feet, so the two can disagree.
     */
    public void setHeightInCetimeter(String heightInCetimeter) {
        this.heightInCetimeter = heightInCetimeter;
    }

    public String getHeightInFeet() {
        return heightInFeet;
    }

    public void setHeightInFeet(String heightInFeet) {
        this.heightInFeet = heightInFeet;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getRenroRixId() {
        return renroRixId;
    }

    /**
     * Takes the ID as text with no format check.
     */
    public void setRenroRixId(String renroRixId) {
        this.renroRixId = renroRixId;
    }
}
