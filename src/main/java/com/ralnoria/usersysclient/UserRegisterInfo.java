/*
 * Plain holder for a user's registration data: ID, password, SMS code, email validation code and
 * country code, each read and written through its own getter and setter with no checks or
 * conversion.
 */
package com.ralnoria.usersysclient;

public class UserRegisterInfo {
    private String UserID;
public
    String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
		UserID = userID;
	}

    public String getSmsValidateCode() {
        return SmsValidateCode;
    }

    public void setSmsValidateCode(String smsValidateCode) {
		SmsValidateCode = smsValidateCode;
	}

    public String getUserPasswd() {
        return UserPasswd;
    }

    public void setUserPasswd(String userPasswd) {
		UserPasswd = userPasswd;
	}

    public String getValidateCode4Email() {
        return ValidateCode4Email;
    }

    public void setValidateCode4Email(String validateCode4Email) {
		ValidateCode4Email = validateCode4Email;
	}

    public String getCountryCode() {
        return CountryCode;
    }
    public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}

    /**
     * These fields have no initializers, so every getter returns null until its matching setter
     * has run.
     */
    private String SmsValidateCode;
    private String UserPasswd;
    private String ValidateCode4Email;
    private String CountryCode;
}
