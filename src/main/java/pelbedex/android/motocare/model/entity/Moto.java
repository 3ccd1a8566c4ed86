/*
 * Holds one vehicle's details as public fields with a getter and setter each; every value,
 * including the unit strings, is stored as given with no checks.
 */
package pelbedex.android.motocare.model.entity;

public class Moto {
    /**
     * id is reached through setMotoId and getMotoId and stays null until set.
     */
    public Integer id;
    public String moto_name, regNo;
    /**
     * averageMileage starts at 0 until setAverageMileage is called.
     */
    public float averageMileage;
    public String fuelUnit, kmsUnit, costUnit;
    public byte[] image;

    public void setMotoId(Integer id){
        this.id = id;
    }

    public Integer getMotoId(){
        return id;
    }

    public void setMotoName(String name){
        this.moto_name = name;
    }

    public String getMotoName(){
        return moto_name;
    }

    public void setAverageMileage(float mileage){
        this.averageMileage = mileage;
    }

    public float getAverageMileage(){
        return averageMileage;
    }

    public void setRegNo(String regNo){
        this.regNo = regNo;
    }

    public String getRegNo(){
        return regNo;
    }

    public void setFuelUnit(String unit){
        this.fuelUnit = unit;
    }

    public String getFuelUnit(){
        return fuelUnit;
    }

    public void setKmsUnit(String unit){
        this.kmsUnit = unit;
    }

    public String getKmsUnit(){
        return kmsUnit;
    }

    /**
     * Keeps the given array reference rather than a copy.
     */
    public void setImage(byte[] image){
        this.image = image;
    }

    public byte[] getImage(){
        return image;
    }

    public void setCostUnit(String costUnit){
        this.costUnit = costUnit;
    }

    public String getCostUnit(){
        return costUnit;
    }

}
