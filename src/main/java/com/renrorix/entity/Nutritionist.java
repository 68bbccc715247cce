/*
 * Carries a nutritionist's id, name, license number, phone and hospital id, name and address, all
 * as strings. The hospital details sit on the nutritionist itself rather than in a separate type.
 * It is held in ObjectCache.nutritionist, and each field stays null until its setter runs.
 */
package com.renrorix.entity;

public class Nutritionist {
    private String id, name, licenseNumber, hospitalId, hospitalName, hospitalAddress, phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
