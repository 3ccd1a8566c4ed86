/*
 * Carries one alert's title, content, vehicle name and vehicle id; the notification receivers
 * build each notification's text from its title and content.
 */
package pelbedex.android.motocare.model.entity;

public class Notify {

    public String title, content, motoName;
    /**
     * motId is read and written through setMotId and getMotId and stays null until set.
     */
    public Integer motId;

    public Notify(){}

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

    public void setMotoName(String motoName){
        this.motoName = motoName;
    }

    public String getMotoName(){
        return motoName;
    }


    public void setMotId(Integer motId){
        this.motId = motId;
    }

    public Integer getMotId(){
        return motId;
    }
}
