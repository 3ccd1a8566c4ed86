/*
 * Holds one service record for a vehicle as public fields with a plain getter and setter each,
 * storing every value as given.
 */
package pelbedex.android.motocare.model.entity;

public class MotoService {
    /**
     * The boxed Integer fields, including next_kms and next_days, stay null until set, so unboxing
     * a getter's result into an int before then throws NullPointerException.
     */
    public Integer id, moto_id, next_kms, next_days;
    /**
     * service_kms is a float starting at 0, while next_kms is an Integer, so arithmetic mixing the
     * two unboxes next_kms.
     */
    public float service_kms;
    public String service_date, fuelQuantity, costQuantity, kmsQuantity;



    public void setServiceId(Integer id){
        this.id = id;
    }

    public Integer getServiceId(){
        return id;
    }

    public void setMotoId(Integer moto_id){
        this.moto_id = moto_id;
    }

    public Integer getMotoId(){
        return moto_id;
    }

    public void setServiceKms(float kms){
        this.service_kms = kms;
    }

    public float getServiceKms(){
        return service_kms;
    }

    public void setNextKms(Integer kms){
        this.next_kms = kms;
    }

    public Integer getNextKms(){
        return next_kms;
    }

    /**
     * The date is stored as an unparsed String.
     */
    public void setServiceDate(String date){
        this.service_date = date;
    }

    public String getServiceDate(){
        return service_date;
    }

    public void setNextDays(Integer days){
        this.next_days = days;
    }

    public Integer getNextDays(){
        return next_days;
    }

    public void setFuelQuantity(String units){
        this.fuelQuantity = units;
    }

    public String getFuelQuantity(){
        return fuelQuantity;
    }

    public void setCostQuantity(String units){
        this.costQuantity = units;
    }

    public String getCostQuantity(){
        return costQuantity;
    }

    public void setKmsQuantity(String units){
        this.kmsQuantity = units;
    }

    public String getKmsQuantity(){
        return kmsQuantity;
    }

}
