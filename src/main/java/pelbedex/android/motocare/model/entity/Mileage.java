/*
 * Holds one mileage record for a vehicle as plain public fields with a getter and setter per
 * field; nothing is validated or computed, so each value is stored exactly as the caller passes
 * it.
 */
package pelbedex.android.motocare.model.entity;

public class Mileage {
    /**
     * The boxed Integer ids stay null until set, unlike the float fields, which start at 0.
     */
    public Integer id, moto_id;
    public float mileage, current_kms, fuel_unit, price, prev_kms, per_kms;
    public String noted_date, fuelQuantity, costQuantity, kmsQuantity;
    /**
     * setInvoiceImage keeps the caller's array itself, not a copy, so later changes to that array
     * show through getInvoiceImage.
     */
    public byte[] invoiceImage;


    /**
     * setMileageId and getMileageId read and write the field id, and setMotoId and getMotoId the
     * field moto_id.
     */
    public void setMileageId(Integer id){
        this.id = id;
    }

    public Integer getMileageId(){
        return id;
    }

    public void setMotoId(Integer id){
        this.moto_id = id;
    }

    public Integer getMotoId(){
        return moto_id;
    }

    public void setMileage(float mileage){
        this.mileage = mileage;
    }

    public float getMileage(){
        return mileage;
    }

    public void setCurrentKms(float km){
        this.current_kms = km;
    }

    public float getCurrentKms(){
        return current_kms;
    }

    public void setFuelUnit(float unit){
        this.fuel_unit = unit;
    }

    public float getFuelUnit(){
        return fuel_unit;
    }

    public void setPrice(float price){
        this.price = price;
    }

    public float getPrice(){
        return price;
    }

    /**
     * The date is kept as a plain String; no format is checked or parsed here.
     */
    public void setNotedDate(String date){
        this.noted_date = date;
    }

    public String getNotedDate(){
        return noted_date;
    }

    public void setInvoiceImage(byte[] image){
        this.invoiceImage = image;
    }

    public byte[] getInvoiceImage(){
        return invoiceImage;
    }

    public void setPrevKms(float kms){
        this.prev_kms = kms;
    }

    public float getPrevKms(){
        return prev_kms;
    }

    public void setPerKms(float kms){
        this.per_kms = kms;
    }

    public float getPerKms(){
        return per_kms;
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
