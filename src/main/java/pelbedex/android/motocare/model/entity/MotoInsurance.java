/*
 * Holds one insurance record tied to a vehicle by moto_id, as public fields with plain accessors.
 */
package pelbedex.android.motocare.model.entity;

public class MotoInsurance {
    /**
     * All three Integer fields stay null until set; valid_years is read and written through the
     * InsuranceValidYears accessors.
     */
    public Integer id, moto_id, valid_years;
    public String insurance_date;



    public void setInsuranceId(Integer id){
        this.id = id;
    }

    public Integer getInsuranceId(){
        return id;
    }

    public void setMotoId(Integer moto_id){
        this.moto_id = moto_id;
    }

    public Integer getMotoId(){
        return moto_id;
    }

    public void setInsuranceDate(String date){
        this.insurance_date = date;
    }

    public String getInsuranceDate(){
        return insurance_date;
    }

    public void setInsuranceValidYears(Integer years){
        this.valid_years = years;
    }

    public Integer getInsuranceValidYears(){
        return valid_years;
    }

}
