/*
 * Holds the parameters of a share being published and signs them. Setters fill the device, type,
 * title, question, category, timing, descriptor and snapshot fields. ComputeSignature then joins
 * most of them into one string, together with an MD5 of the answer, an MD5 of the snapshot file
 * and the current Unix-second timestamp. It returns the Base64 HMAC-SHA1 of that string under the
 * caller's key. StartTime and PermissionsDesc are stored but are not part of the signed message.
 * The hashes and the timestamp are recomputed on every call, so the snapshot file is read again
 * each time.
 */
package com.ralnoria.usersysclient;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import my.fun.cam.lac110.ValtaBexApplication;

public class SharePublishContext {
	private static final String _TAG_ = "SharePublishContext";
	private String DeviceID;
	private int ShareType;
	private String ShareTitle;
public  
	String getDeviceID() {
        return DeviceID;
    }
    public  void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		ShareTitle = shareTitle;
	}

	public int getShareType() {
        return ShareType;
    }

    public void setShareType(int shareType) {
		ShareType = shareType;
	}

	private int ValidateQuestionId;

    public int getValidateQuestionId() {
        return ValidateQuestionId;
    }

    public void setValidateQuestionId(int validateQuestionId) {
		ValidateQuestionId = validateQuestionId;
	}
    public String getValidateQuestionAnswer() {
        return ValidateQuestionAnswer;
    }

    public void setValidateQuestionAnswer(String validateQuestionAnswer) {
		ValidateQuestionAnswer = validateQuestionAnswer;
	}

	private String ValidateQuestionAnswer;
	private int CategoryId;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
		StartTime = startTime;
	}

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
		Duration = duration;
	}

    public String getDescriptor() {
        return Descriptor;
    }

    public void setDescriptor(String descriptor) {
		Descriptor = descriptor;
	}

    public String getPermissionsDesc() {
        return PermissionsDesc;
    }

    public void setPermissionsDesc(String permissionsDesc) {
		PermissionsDesc = permissionsDesc;
	}
    public File getSnapShot() {
        return SnapShot;
    }
    public void setSnapShot(File snapShot) {
		SnapShot = snapShot;
	}
    public String getSnapMd5(){
        return _compute_file_md5(getSnapShot());
    }

	/**
	 * Ints are appended in decimal with no separators, so ShareType 1 followed by
	 * ValidateQuestionId 23 contributes "123". A null string field, or a null hash from a missing
	 * answer or snapshot, contributes the text "null". The key is turned into bytes with the
	 * default charset.
	 */
	public String ComputeSignature(String key)throws InvalidKeyException,NoSuchAlgorithmException
	{
		String msg = getDeviceID() +
		getShareType() +
		getValidateQuestionId()+
        getCategoryId()+
        getDuration() +
        getValidateQuestionAnswer_MD() +
        getDescriptor() +
        getSnapMd5()+
        getTimeStamp() +
        getShareTitle()
		;
		String signature = _compute_signature(msg,key.getBytes());
		ValtaBexApplication.MyLog("d", _TAG_, "msg:" +msg+ "signature:" +signature);
		return signature;
	}

	/**
	 * Returns the Base64 form of the answer's 16-byte MD5, which is 24 characters, or null if no
	 * answer is set or MD5 is unavailable.
	 */
	public String getValidateQuestionAnswer_MD() {
		String ret = null;
		MessageDigest digest;
		if (getValidateQuestionAnswer() == null) return ret;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] b=getValidateQuestionAnswer().getBytes();
			digest.update(b,0,b.length);

			ret = new String(Base64.encode(digest.digest(),Base64.NO_WRAP));

		} catch (NoSuchAlgorithmException e) {
		}

		return ret;
	}

	/**
	 * The 20-byte HmacSHA1 result becomes a 28-character Base64 string with NO_WRAP, ending in one
	 * '=' of padding.
	 */
	private String _compute_signature(String msg , byte[] key)throws InvalidKeyException,NoSuchAlgorithmException
	{
		byte[] HashKey = hash_hmac("HmacSHA1",msg,key);
		return new String(Base64.encode(HashKey,Base64.NO_WRAP));
	}

	private byte[] hash_hmac(String algorithm,String msg , byte[] key )throws NoSuchAlgorithmException,InvalidKeyException
	{
		Mac mac = Mac.getInstance(algorithm);
		SecretKey sk = new SecretKeySpec(key,algorithm);
		mac.init(sk);

		return mac.doFinal(msg.getBytes());
	}
    /**
     * Streams the file through MD5 in 2048-byte blocks and returns its Base64 digest of 24
     * characters. It returns null when the file is null, cannot be read, or MD5 is unavailable.
     */
    private String _compute_file_md5(File file){
        String ret =null;
        if (file ==null) return null;

        MessageDigest digest = null;
        FileInputStream fis = null;
        // err stays true unless the whole file was read, which keeps a partly hashed digest from
        // being returned.
        boolean err =true;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buf = new byte[2048];
            int read =0;
            while ((read = fis.read(buf)) != -1) {
                digest.update(buf, 0, read);
            }
            err =false;
        } catch (NoSuchAlgorithmException e) {
            ValtaBexApplication.MyLog("e", _TAG_, "NoSuchAlgorithmException");

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released on both the success and failure
            // paths. A close failure is only logged and does not change the result.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", _TAG_, "can not close file.");
                }
            }
        }


        if( err == false )
        {
            ret = new String(Base64.encode(digest.digest(),Base64.NO_WRAP));
        }

        return ret;
    }

	/**
	 * Gives whole seconds since the epoch, truncated: 5,999 ms gives "5".
	 */
	public String getTimeStamp(){
		return Long.toString((new Date()).getTime()/1000);
	}

    /**
     * Null by default, in which case getSnapMd5 returns null.
     */
    private File SnapShot=null;
    private long StartTime;
    private int Duration;
    private String Descriptor;
    private String PermissionsDesc;



}
