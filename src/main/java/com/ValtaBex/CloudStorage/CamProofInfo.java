package com.ValtaBex.CloudStorage;

import java.util.ArrayList;

/**
 * A camera's cloud storage keys and its alarm proofs: proofList holds the known ones, CheckDiff
 * adds the cloud files not among them to proofListNew.
 */
public class CamProofInfo {
	public String cameraID;
	public int pcsType;
	public String key1;
	public String key2;
	/**
	 * Both lists start empty rather than null, so a new object can be added to at once.
	 */
	public ArrayList<String> proofList = new ArrayList<String>();
	public ArrayList<String> proofListNew = new ArrayList<String>();
}
