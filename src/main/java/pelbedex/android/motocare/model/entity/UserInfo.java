/*
 * Holds a user's account and backup details as public String fields with one plain accessor pair
 * each.
 */
package pelbedex.android.motocare.model.entity;

public class UserInfo {

    /**
     * Every field starts null; lastBackupDate is a String, not a parsed date, so whatever format
     * the caller stores is kept as is.
     */
    public String email, userId, name, lastBackupDate, driveId, driveEmail;

    /**
     * Leaves all fields null for filling through the setters.
     */
    public UserInfo(){}

    public void setEmail(String email){
        this.email = email;
    }

    public String getEmail(){
        return email;
    }

    public void setUserId(String id){
        this.userId = id;
    }

    public String getUserId(){
        return userId;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setLastBackupDate(String date){
        this.lastBackupDate = date;
    }

    public String getLastBackupDate(){
        return lastBackupDate;
    }

    public void setDriveId(String driveId){
        this.driveId = driveId;
    }

    public String getDriveId(){
        return driveId;
    }

    public void setDriveEmail(String driveEmail){
        this.driveEmail = driveEmail;
    }

    public String getDriveEmail(){
        return driveEmail;
    }
}
