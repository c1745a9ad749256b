/*
 * Persists settings and small pieces of runtime state as static get and set pairs. Each value
 * lives either in the default SharedPreferences or as the whole content of a text file in a
 * lac110_ folder on the storage path. Most file-backed pairs in the first part test SDPath,
 * captured once at class load, and fall back to a preference key when it is empty; the later pairs
 * rebuild the path from getSDcardPath() on every call and have no fallback. Setters empty a file
 * by deleting and recreating it, then write the value from the start. Getters read it back line by
 * line, keeping either the last line or all lines joined, and I/O failures end in an empty or
 * default result instead of an exception.
 */
package my.fun.cam.lac110;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class SystemParameterUtil {
    /**
     * Resolved once when the class loads. Methods that test its length use a text file under
     * SDPath+"/lac110_/" when it is non-empty and their SharedPreferences key otherwise. Some have
     * no preference branch and silently do nothing when it is empty. A storage path that becomes
     * available later is not picked up by these methods.
     */
    final static String SDPath = ValtaBexApplication.getSDcardPath();
	/**
	 * Maps the stored "snap_format" choice to a file extension. Only the exact string "0" gives
	 * "png". Any other value, including the "" returned for a key never written, gives "jpg". A
	 * null context skips preferences and also gives "jpg".
	 */
	public static String getSnapFormat(Context _context) {
		if (null != _context) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);
			String xxx = preferences.getString("snap_format", "");
			ValtaBexApplication.MyLog("i","snap","snap format : "+xxx);
			if (xxx.equals("0"))
				return "png";
			else
				return "jpg";
		}

		return "jpg";
	}

	/**
	 * Only the string "0" selects "H264"; an unset key reads as "" and therefore yields "H263".
	 * Unlike getSnapFormat, there is no null guard on the context here.
	 */
	public static String getRecordFormat(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		String hx =  preferences.getString("record_format", "");
		
		if(hx.equals("0"))
			return "H264";
		else
			return "H263";
	}

	/**
	 * Any non-null context returns true straight away, so the "display_media_rate" preference is
	 * not read on that path.
	 */
	public static boolean isDisplayMediaRate(Context _context) {
		if (null != _context) {
			return true;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("display_media_rate", true);
	}

	/**
	 * Defaults to true until setDisplaySettingDialog stores a value under the same key.
	 */
	public static boolean isDisplaySettingDialog(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("display_setting_dialog", true);
	}

	/**
	 * commit() writes the change to disk before returning. Its boolean success result is not
	 * checked, so a failed write goes unnoticed here.
	 */
	public static void setDisplaySettingDialog(Context _context, boolean _bool) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("display_setting_dialog", _bool);
		editor.commit();
	}

	/**
	 * Defaults to false when setAutoLogin has never stored a value, unlike the true default used
	 * by most other boolean flags read in this class.
	 */
	public static boolean isAutoLogin(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("auto_login", false);
	}
	
	public static void setAutoLogin(Context _context, boolean _bool) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("auto_login", _bool);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so P2P reads as on until setP2P(false) has been committed.
	 */
	public static boolean isP2P(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("P2P", true);
	}
	
	/**
	 * The value is logged before it is stored. commit() persists it synchronously, so the next
	 * isP2P call returns it.
	 */
	public static void setP2P(Context _context, boolean _bool) {
		ValtaBexApplication.MyLog("e", "myu", "setP2P "+_bool);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("P2P", _bool);
		editor.commit();
	}

	/**
	 * Defaults to true when the "inform_warning" key has never been written; no method in this
	 * class writes that key.
	 */
	public static boolean isReceiveWarningInfo(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("inform_warning", true);
	}

	/**
	 * Also defaults to true. This class only reads "warning_sound" and never writes it.
	 */
	public static boolean isHomeWarningSound(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("warning_sound", true);
	}

	/**
	 * Same default-true read for "warning_vibrate", with no writer for the key in this class.
	 */
	public static boolean isHomeWarningVibrate(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getBoolean("warning_vibrate", true);
	}

	
	/**
	 * The preference is stored as a string, so it is parsed here. An unset key gives "1" and thus
	 * 1, while a non-numeric stored value makes Integer.parseInt throw NumberFormatException to
	 * the caller.
	 */
	public static int getDownloadConrrencys(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		String str = preferences.getString("download_concurrencys", "1");

		return Integer.parseInt(str);
	}

	 /**
	  * The index from getServerIndex is used only in the log line. The returned host is a fixed
	  * literal and is the same for every index and context.
	  */
	 public static String getNameServerAddress(Context _context) {
		 int serverIndex = getServerIndex(_context);
		 ValtaBexApplication.MyLog("mlog","myu","getNameServerAddress serverIndex "+serverIndex);
		return "ns.service-host.example";
	 }

	 
	 /**
	  * Stores a name server as the whole content of NameServer.txt when SDPath is set, or in the
	  * "ns_server_ip" preference otherwise. The file branch shows the write steps that the other
	  * file-backed setters in this class repeat.
	  */
	 public static void SetNameServerAddress(Context _context, String name) {
		 // Because SDPath is fixed at class load, every call in one run takes the same branch.
		 if (SDPath.length() > 0) {
				String filePath = SDPath+"/lac110_/"+ "NameServer"
						+ ".txt";
				File myFilePath = new File(filePath);
				try {
					// Deleting and recreating leaves an empty file, so the new value replaces the
					// old one instead of being added to it. If the lac110_ folder is missing,
					// createNewFile throws IOException and the catch below skips the write.
					if (!myFilePath.exists()) {
						myFilePath.createNewFile();					
					} else {
						myFilePath.delete();
						myFilePath.createNewFile();
					}

					RandomAccessFile raf = new RandomAccessFile(myFilePath,
							"rw");
					// After the recreate the length is normally 0, so this seek keeps the pointer
					// at offset 0. If the old file could not be deleted, createNewFile returns
					// false, the old bytes remain, and the seek places the new value after them.
					long fileLength = raf.length();
					raf.seek(fileLength);				
					// Concatenating with "" turns a null argument into the four characters "null"
					// instead of throwing.
					String showName = ""+name;
					// writeBytes stores only the low eight bits of each char and adds no newline.
					// Host names and digits are kept byte for byte, but characters above U+00FF
					// are not.
					raf.writeBytes(showName);
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("ns_server_ip", name);
				editor.commit();
			}
	 }
	 
	 /**
	  * Writes TmpServerList.txt with the same empty-then-write steps as SetNameServerAddress.
	  * There is no preference branch, so with an empty SDPath the call does nothing and
	  * getServerList keeps returning "".
	  */
	 public static void SetServerList(Context _context, String name) {
		 if (SDPath.length() > 0) {
				String filePath = SDPath+"/lac110_/"+ "TmpServerList"
						+ ".txt";
				File myFilePath = new File(filePath);
				try {
					if (!myFilePath.exists()) {
						myFilePath.createNewFile();					
					} else {
						myFilePath.delete();
						myFilePath.createNewFile();
					}

					RandomAccessFile raf = new RandomAccessFile(myFilePath,
							"rw");
					long fileLength = raf.length();
					raf.seek(fileLength);				
					String showName = ""+name;
					raf.writeBytes(showName);
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	 }
	 
	/**
	 * Reads AccountServer1.txt, written by setAccountServerIP, when SDPath is set. Otherwise it
	 * reads "account_server_ip" with ValtaBexApplication.serverAddress as the default. In file
	 * mode that default is never used: a missing file returns "".
	 */
	public static String getAccountServerAddress(Context _context) {

		String temp = "";
		if (SDPath.length() > 0) {
			String filename = SDPath+"/lac110_/"+"AccountServer1.txt";

			try {
				// FileReader decodes with the platform default charset. Values written through
				// writeBytes are single bytes and decode unchanged when they are ASCII.
				FileReader infoReader = new FileReader(filename);
				BufferedReader buffer = new BufferedReader(infoReader);
				String str = "";

				// Each line overwrites temp, so the result is the last line and an empty file
				// gives "". The setters here write no newline, so a file they wrote holds exactly
				// one line.
				while ((str = buffer.readLine()) != null) {
					temp = str;
				}
				buffer.close();
				infoReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return temp;
		} else {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);
			return preferences.getString("account_server_ip",
					ValtaBexApplication.serverAddress);
		}
	}
	
	/**
	 * Second-slot counterpart of getAccountServerAddress. It reads AccountServer2.txt from
	 * setAccountServerIP2 in file mode and the "account_server_ip2" preference otherwise, with the
	 * serverAddress default applied only in the preference branch.
	 */
	public static String getAccountServerAddress2(Context _context) {

		String temp = "";
		if (SDPath.length() > 0) {
			String filename = SDPath+"/lac110_/"+"AccountServer2.txt";

			try {
				FileReader infoReader = new FileReader(filename);
				BufferedReader buffer = new BufferedReader(infoReader);
				String str = "";

				while ((str = buffer.readLine()) != null) {
					temp = str;
				}
				buffer.close();
				infoReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return temp;
		} else {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);
			return preferences.getString("account_server_ip2",
					ValtaBexApplication.serverAddress);
		}
	}

	/**
	 * Returns the last line of TmpServerList.txt as written by SetServerList. The result is ""
	 * when SDPath is empty, the file is missing or the file is empty; there is no preference
	 * fallback.
	 */
	public static String getServerList(Context _context) {
		
		String temp = "";
		if (SDPath.length() > 0) {
			String filename = SDPath+"/lac110_/"+"TmpServerList.txt";

			try {
				FileReader infoReader = new FileReader(filename);
				BufferedReader buffer = new BufferedReader(infoReader);
				String str = "";

				while ((str = buffer.readLine()) != null) { 
					temp = str;
				}
				buffer.close();
				infoReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	 
	/**
	 * Preference-only, with no file branch; setServerIP writes the key. Until then
	 * ValtaBexApplication.serverAddress is returned.
	 */
	public static String getServerIP(Context _context) {
		
		SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);
			return preferences.getString("server_ip",
					ValtaBexApplication.serverAddress);
		}
	 
		/**
		 * Stores only non-empty values, so an empty string leaves the previous address in place. A
		 * null ip throws NullPointerException at length(); setPushServerIP calls this only after
		 * its own null and empty check.
		 */
		public static void setMessageServerIP1(Context _context, String ip) {		
			if(ip.length() > 0) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("message_server_ip1", ip);
				editor.commit();
			}
		}
		
		/**
		 * Returns "" until an address has been stored, either directly or through setPushServerIP.
		 */
		public static String getMessageServerIP1(Context _context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			return preferences.getString("message_server_ip1",   "");
		}
		
		/**
		 * Same non-empty rule as setMessageServerIP1, applied to the second message server key,
		 * which setPushServerIP2 also feeds.
		 */
		public static void setMessageServerIP2(Context _context, String ip) {		
			if(ip.length() > 0) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("message_server_ip2", ip);
				editor.commit();
			}
		}
	
		/**
		 * Returns "" when nothing has been stored under "message_server_ip2".
		 */
		public static String getMessageServerIP2(Context _context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			return preferences.getString("message_server_ip2",   "");
		}

		
		 /**
		  * No length check here. Storing "" makes getServerIP return "" instead of its default,
		  * because getString falls back only when the key is absent.
		  */
		 public static void setServerIP(Context _context, String ip) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("server_ip", ip);
				editor.commit();
			
		}
		 
		 /**
		  * Writes AccountServer1.txt or the "account_server_ip" preference. It tests the same
		  * SDPath as getAccountServerAddress, so that reader looks in the store this setter wrote.
		  */
		 public static void setAccountServerIP(Context _context, String ip) {
			 if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "AccountServer1"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+ip;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("account_server_ip", ip);
					editor.commit();
				}
		 }
		 
		 /**
		  * Second-slot counterpart of setAccountServerIP, paired with getAccountServerAddress2
		  * through AccountServer2.txt or "account_server_ip2".
		  */
		 public static void setAccountServerIP2(Context _context, String ip) {
			 if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "AccountServer2"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+ip;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("account_server_ip2", ip);
					editor.commit();
				}
		 }
	/**
	 * Stored as a string and parsed. An unset key gives "120" and so 120; a non-numeric stored
	 * value raises NumberFormatException from Integer.parseInt.
	 */
	public static int getRecordTime(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		String value = preferences.getString("record_time", "120");
		ValtaBexApplication.MyLog("i","pref","pref record_time : "+value);
		return Integer.parseInt(value);
	}   

	/**
	 * Preference-only; returns "" until setAlarmServerIP has stored a value.
	 */
	public static String getAlarmServerIP(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getString("alarm_serverip", "");
	}
	
	/**
	 * Stores whatever is passed, including "", without validation.
	 */
	public static void setAlarmServerIP(Context _context, String ip) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("alarm_serverip", ip);
		editor.commit();
	}
	
	/**
	 * Preference-only; returns "" when setUpdateServerIP has not been called.
	 */
	public static String getUpdateServerIP(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		return preferences.getString("update_server_ip", "");
	}
	
	/**
	 * Overwrites without a length check, so "" replaces any stored address.
	 */
	public static void setUpdateServerIP(Context _context, String updateServerIP) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("update_server_ip", updateServerIP);
		editor.commit();
	}
	
	/**
	 * Reads PushServer1.txt in file mode or the "push_server_ip" preference otherwise. Both
	 * branches yield "" when nothing was stored, unlike the account-server getter, whose
	 * preference branch has a non-empty default.
	 */
	public static String getPushServerIP(Context _context) {
		
		String temp = "";
		if (SDPath.length() > 0) {
			String filename = SDPath+"/lac110_/"+"PushServer1.txt";

			try {
				FileReader infoReader = new FileReader(filename);
				BufferedReader buffer = new BufferedReader(infoReader);
				String str = "";

				while ((str = buffer.readLine()) != null) {
					temp = str;
				}
				buffer.close();
				infoReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);

			temp = preferences.getString("push_server_ip",
					"");
		}
		return temp;
	}
	
	/**
	 * Second push slot, read from PushServer2.txt or "push_server_ip2", with the same empty
	 * defaults as getPushServerIP.
	 */
	public static String getPushServerIP2(Context _context) {
		
		String temp = "";
		if (SDPath.length() > 0) {
			String filename = SDPath+"/lac110_/"+"PushServer2.txt";

			try {
				FileReader infoReader = new FileReader(filename);
				BufferedReader buffer = new BufferedReader(infoReader);
				String str = "";

				while ((str = buffer.readLine()) != null) {
					temp = str;
				}
				buffer.close();
				infoReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);

			temp = preferences.getString("push_server_ip2",
					"");
		}
		return temp;
	}
	
	/**
	 * Null and empty addresses are dropped before anything is written, so neither the push store
	 * nor the mirrored message-server key changes.
	 */
	public static void setPushServerIP(Context _context, String ip) {
		if(ip != null && ip.length() > 0) { 
			if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "PushServer1"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+ip;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("push_server_ip", ip);
					editor.commit();
				}
			
			// Runs after the storage branch whether or not the file write succeeded. This keeps
			// "message_server_ip1" equal to the latest accepted push server address in both
			// storage modes.
			setMessageServerIP1(_context, ip);
		}
	}
	
	/**
	 * Second-slot twin of setPushServerIP. It writes PushServer2.txt or "push_server_ip2" and
	 * mirrors the address into "message_server_ip2".
	 */
	public static void setPushServerIP2(Context _context, String ip) {
		if(ip != null && ip.length() > 0) { 
			if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "PushServer2"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+ip;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("push_server_ip2", ip);
					editor.commit();
				}
			
			setMessageServerIP2(_context, ip);
		}
	}
	
	/**
	 * Preference-only; returns "" until setCloudServerIP stores a non-empty value.
	 */
	public static String getCloudServerIP(Context _context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		String temp = preferences.getString("cloud_server_ip","");		

		return temp;
	}	
	
	/**
	 * Logs the raw argument, then stores it only when non-empty. A null ip prints as "null" in the
	 * log and then throws NullPointerException at length().
	 */
	public static void setCloudServerIP(Context _context, String ip) {
		ValtaBexApplication.MyLog("e", "myu", "setCloudServerIP "+ip);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		if(ip.length() > 0) { 
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("cloud_server_ip", ip);
			editor.commit();
		}
	}	
	
	/**
	 * Both keys are put on one editor and saved by a single commit(), so they change together. A
	 * null server makes putString remove that key, and getTurnServerIP then returns its default
	 * for that slot.
	 */
	public static void setTurnServerIP(Context _context, String server1, String server2) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("turn_server_ip1", server1);
		editor.putString("turn_server_ip2", server2);
		editor.commit();
	}	
	
	/**
	 * Builds a new two-element array on each call. Each slot falls back to its own built-in host
	 * when its key is unset, so neither element is null.
	 */
	public static String[] getTurnServerIP(Context _context) {
		String[] temp = new String[2];
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		temp[0] = preferences.getString("turn_server_ip1","203.0.113.10");
		temp[1] = preferences.getString("turn_server_ip2","stun.counterpath.net");		

		return temp;
	}	
	
	/**
	 * Same shape as getTurnServerIP, for the two "p2p_plat_server_ip" keys, each with its own
	 * built-in default.
	 */
	public static String[] getP2PPlatformIP(Context _context) {
		String[] temp = new String[2];
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		temp[0] = preferences.getString("p2p_plat_server_ip1","203.0.113.11");
		temp[1] = preferences.getString("p2p_plat_server_ip2","203.0.113.12");		

		return temp;
	}	
	
	/**
	 * Maps an array onto the two platform slots. Example: {"a"} stores a in both slots, and
	 * {"a","b","c"} stores a and b and ignores c.
	 */
	public static void setP2PPlatformIP(Context _context, String[] ip) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		// An empty array puts nothing, but commit() still runs and both keys stay unchanged. A
		// null array throws NullPointerException at ip.length.
		if(ip.length > 0) { 
			editor.putString("p2p_plat_server_ip1", ip[0]);
			if(ip.length > 1) { 
				editor.putString("p2p_plat_server_ip2", ip[1]);
			}
			else {
				// With a single address the second slot repeats it, so getP2PPlatformIP never
				// pairs a new first slot with an older second one.
				editor.putString("p2p_plat_server_ip2", ip[0]);
			}
		}
		editor.commit();
	}
	
	/**
	 * Stores the flag under "start_alarm_center_service". isStartAlarmCenterService below returns
	 * a constant and does not read this key.
	 */
	public static void SetStartAlarmCenterService(Context _context, boolean ifStart) {
		ValtaBexApplication.MyLog("e", "myu", "SetStartAlarmCenterService "+ifStart);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("start_alarm_center_service", ifStart);
		editor.commit();
	}

	/**
	 * Preference-only read of "bind_unbinde_phone" with true as the default; no method in this
	 * class writes the key.
	 */
	public static boolean isBindPhoneForAlarmCenter(Context _context) {
		SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_context);
			return preferences.getBoolean("bind_unbinde_phone",true);
	}	
		
	/**
	 * Constant true; the context is not used.
	 */
	public static boolean isConnectAlarmCenter(Context _context) {
		
		return true;
	}

	/**
	 * Constant false; the context is not used.
	 */
	public static boolean isDisplay3GSignal(Context _context) {
		return false;
	}

	/**
	 * Constant true, whatever SetStartAlarmCenterService stored.
	 */
	public static boolean isStartAlarmCenterService(Context _context) {
			return true;
	}	
	
	/**
	 * Stores the flag as decimal text in isFirstUse.txt, or as the int preference "is_first_use"
	 * when SDPath is empty, and isFirstUse reads it back from the same store. Example: flag 12 is
	 * written as the two bytes "12".
	 */
	public static void SetFirstUse(Context _context, int flag) {
		if (SDPath.length() > 0) {
			String filePath = SDPath+"/lac110_/"+ "isFirstUse"
					+ ".txt";
			File myFilePath = new File(filePath);
			try {
				if (!myFilePath.exists()) {
					myFilePath.createNewFile();					
				} else {
					myFilePath.delete();
					myFilePath.createNewFile();
				}

				RandomAccessFile raf = new RandomAccessFile(myFilePath,
						"rw");
				long fileLength = raf.length();
				raf.seek(fileLength);				
				String showflag = ""+flag;
				raf.writeBytes(showflag);
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("is_first_use", flag);
			editor.commit();
		}
	}

	 /**
	  * Writes the count as decimal text to badgeCount.txt. With an empty SDPath the call does
	  * nothing, and getBadgeCount then returns 1.
	  */
	 public static void SetBadgeCount(Context _context, int count) {
		 if (SDPath.length() > 0) {
				String filePath = SDPath+"/lac110_/"+ "badgeCount"
						+ ".txt";
				File myFilePath = new File(filePath);
				try {
					if (!myFilePath.exists()) {
						myFilePath.createNewFile();					
					} else {
						myFilePath.delete();
						myFilePath.createNewFile();
					}

					RandomAccessFile raf = new RandomAccessFile(myFilePath,
							"rw");
					long fileLength = raf.length();
					raf.seek(fileLength);				
					String showName = ""+count;
					raf.writeBytes(showName);
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

}
	 /**
	  * Stores an alarm time string in badgeCountA.txt. The exact value "0" is logged and skipped,
	  * so the previously stored time stays. A null alarmtime throws NullPointerException at
	  * equals, and there is no preference fallback.
	  */
	 public static void SetBadgeCount_alarmtime(Context _context, String alarmtime) {
		 ValtaBexApplication.MyLog("mlog","myu","SetBadgeCount_alarmtime "+alarmtime);
		 if(alarmtime.equals("0")) {
			 ValtaBexApplication.MyLog("mlog","myu","SetBadgeCount_alarmtime skip "+alarmtime);
			 return;
		 }			 
		 if (SDPath.length() > 0) {
				String filePath = SDPath+"/lac110_/"+ "badgeCountA"
						+ ".txt";
				File myFilePath = new File(filePath);
				try {
					if (!myFilePath.exists()) {
						myFilePath.createNewFile();					
					} else {
						myFilePath.delete();
						myFilePath.createNewFile();
					}

					RandomAccessFile raf = new RandomAccessFile(myFilePath,
							"rw");
					long fileLength = raf.length();
					raf.seek(fileLength);				
					String showName = ""+alarmtime;
					raf.writeBytes(showName);
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

}
	 
	 /**
	  * Defaults to true until SetFirstCameraList stores a value.
	  */
	 public static boolean isFirstCameraList(Context _context) {
			SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(_context);
				return preferences.getBoolean("is_first_cam_list",true);
		}
	 /**
	  * The synchronous commit means the next isFirstCameraList call already sees the new flag.
	  */
	 public static void SetFirstCameraList(Context _context,boolean isFrist) {
		 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("is_first_cam_list", isFrist);
			editor.commit();
	}

	 /**
	  * Returns 1 when nothing has been stored. In file mode every line is parsed and the last
	  * parsed value wins, and a missing file keeps 1. A line that is not an int raises
	  * NumberFormatException, which the I/O catch blocks do not handle, so it reaches the caller.
	  */
	 public static int isFirstUse(Context _context) {
		int ret = 1;
		if (SDPath.length() > 0) {
				String filename = SDPath+"/lac110_/"+"isFirstUse.txt";

				try {
					FileReader infoReader = new FileReader(filename);
					BufferedReader buffer = new BufferedReader(infoReader);
					String str = "";

					while ((str = buffer.readLine()) != null) { 
						// str.toString() returns str itself, and valueOf(...).intValue() gives the
						// same int as Integer.parseInt(str). An empty file never enters the loop
						// and keeps the default 1.
						ret = Integer.valueOf(str.toString()).intValue();
					}
					buffer.close();
					infoReader.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		else {
			SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(_context);
			// The preference branch returns directly, so ret is the result only in file mode.
			return preferences.getInt("is_first_use",1);
		}
		return ret;

	}
	 
	 /**
	  * Returns the string saved by SetBadgeCount_alarmtime, or "" when SDPath is empty or the file
	  * is missing.
	  */
	 public static String getBadgeCount_alarmtime(Context _context) {
			String temp = "";
			if (SDPath.length() > 0) {
					
				String filename = SDPath+"/lac110_/"+"badgeCountA.txt";
					try {
						FileReader infoReader = new FileReader(filename);
						BufferedReader buffer = new BufferedReader(infoReader);
						String str = "";

						while ((str = buffer.readLine()) != null) { 
							temp = str;
						}
						buffer.close();
						infoReader.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
				}
			}
			return temp;
	 }
	 
	 /**
	  * Returns the count saved by SetBadgeCount. Example: a file holding "7" gives 7 and a file
	  * holding "x" gives 0. A missing or empty file, or an empty SDPath, gives the default 1.
	  */
	 public static int getBadgeCount(Context _context) {
		 int temp = 1;
			String str=  "";
			if (SDPath.length() > 0) {
					
					String filename = SDPath+"/lac110_/"+"badgeCount.txt";
					try {
						FileReader infoReader = new FileReader(filename);
						BufferedReader buffer = new BufferedReader(infoReader);

						while ((str = buffer.readLine()) != null) { 
							try {
								// Any parse failure, such as "abc" or "3000000000", which exceeds
								// the int range, sets temp to 0 instead of propagating. A later
								// valid line would still replace that 0.
								temp = Integer.valueOf(str).intValue();
							} catch (Exception e) {
								temp = 0;
							}
							
							}
							buffer.close();
							infoReader.close();
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				return temp;
	 }

		/**
		 * Returns -1L when no group id has been stored, so an unset id can be told apart from a
		 * stored 0.
		 */
		public static long getCameraGroupID(Context _context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			return preferences.getLong("camera_group_id", -1L);
		}
		
		/**
		 * putLong keeps the full 64-bit id, matching the getLong read above.
		 */
		public static void setCameraGroupID(Context _context, long id) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("camera_group_id", id);
			editor.commit();
		}
		
		/**
		 * Returns Locale.getDefault().toString() in lower case and needs no Context. Example:
		 * language "en" with country "US" prints as "en_US" and is returned as "en_us". A locale
		 * with no country returns just the language, such as "fr".
		 */
		public static String getLocalLanguage_small(){

			Locale mLocale=Locale.getDefault();
			ValtaBexApplication.MyLog("i","","xxOrion-----------mLocale.toString():---"+mLocale.toString().toLowerCase());
		    return mLocale.toString().toLowerCase();
		}
		
		/**
		 * Stores the index in ServerIndex.txt, or as the int preference "server_index" when SDPath
		 * is empty. getServerIndex below returns 0 without reading either store.
		 */
		public static void setServerIndex(Context _context, int index) {
			if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "ServerIndex"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = "" + index;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("server_index", index);
					editor.commit();
				}
		}	
		
		/**
		 * Constant 0 for every context; getNameServerAddress only logs it.
		 */
		public static int getServerIndex(Context _context) {
			return 0;
		}	
		
		/**
		 * Returns -1 until setSendLog stores a value, so a stored 0 can be told apart from never
		 * set.
		 */
		public static int getSendLog(Context _context) {
			SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(_context);
				return preferences.getInt("send_log",-1);
		}
		
		public static void setSendLog(Context _context, int log) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("send_log", log);
			editor.commit();	
		}
		
		/**
		 * Preference-only; returns "" until setAccount has stored an account. This key is separate
		 * from the myLastAccount.txt file used by setLastAccount.
		 */
		public static String getAccount(Context _context) {
			SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(_context);
				return preferences.getString("myAccount", "");
		}	
		
		public static void setAccount(Context _context, String account) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("myAccount", account);
			editor.commit();	
		}

		
		/**
		 * Writes Country.txt or the "myCountry" preference. getCountry reads neither and returns a
		 * fixed code.
		 */
		public static void setCountry(Context _context, String country) {
			if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "Country"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+country;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("myCountry", country);
					editor.commit();	
				}
		} 
		
		 /**
		  * Fixed value for every context; the context argument is unused.
		  */
		 public static String getCountry(Context _context) {
			 return "CN";
		 }
		
		/**
		 * Reads the token stored by the matching setter below. It takes the last line of its .txt
		 * file in file mode, or the preference of the same name otherwise, defaulting to "", and
		 * logs the value before returning.
		 */
		public static String getHuaweiToken(Context _context) {
			String temp = "";
			if (SDPath.length() > 0) {
					String filename = SDPath+"/lac110_/"+"huaweitoken.txt";

					try {
						FileReader infoReader = new FileReader(filename);
						BufferedReader buffer = new BufferedReader(infoReader);
						String str = "";

						while ((str = buffer.readLine()) != null) {
							temp = str;
						}
						buffer.close();
						infoReader.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(_context);

					temp = preferences.getString("huaweitoken",
							"");
				}
				ValtaBexApplication.MyLog("e", "myu", "huaweitoken"+temp);
				return temp;
		}
		
		/**
		 * Replaces the token file with the new token, or stores the token under the preference key
		 * when SDPath is empty.
		 */
		public static void setHuaweiToken(Context _context, String token) {
			if (SDPath.length() > 0) {
					String filePath = SDPath+"/lac110_/"+ "huaweitoken"
							+ ".txt";
					File myFilePath = new File(filePath);
					try {
						if (!myFilePath.exists()) {
							myFilePath.createNewFile();					
						} else {
							myFilePath.delete();
							myFilePath.createNewFile();
						}

						RandomAccessFile raf = new RandomAccessFile(myFilePath,
								"rw");
						long fileLength = raf.length();
						raf.seek(fileLength);				
						String showName = ""+token;
						raf.writeBytes(showName);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("huaweitoken", token);
					editor.commit();	
				}
		} 
		
		/**
		 * static synchronized locks SystemParameterUtil.class, so this read and setMsgReceived
		 * never overlap, and a reader cannot see the file in the gap between delete and rewrite.
		 * No other method here takes that lock.
		 */
		synchronized public static String getMsgReceived(Context _context) {
				String temp = "";
				if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"msgreceived.txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(_context);

						temp = preferences.getString("msgreceived",
								"");
					}
					ValtaBexApplication.MyLog("e", "myu", "huaweitoken"+temp);
					return temp;
			}
			
			/**
			 * Holds the class lock across the delete, the recreate and the write, so
			 * getMsgReceived sees either the old value or the complete new one.
			 */
			synchronized public static void setMsgReceived(Context _context, String received) {
				if (SDPath.length() > 0) {
						String filePath = SDPath+"/lac110_/"+ "msgreceived"
								+ ".txt";
						File myFilePath = new File(filePath);
						try {
							if (!myFilePath.exists()) {
								myFilePath.createNewFile();					
							} else {
								myFilePath.delete();
								myFilePath.createNewFile();
							}

							RandomAccessFile raf = new RandomAccessFile(myFilePath,
									"rw");
							long fileLength = raf.length();
							raf.seek(fileLength);				
							String showName = ""+received;
							raf.writeBytes(showName);
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("msgreceived", received);
						editor.commit();	
					}
			} 
			
			/**
			 * Not synchronized, unlike getMsgReceived. A read that overlaps setMsgReceivedNow can
			 * hit the deleted or just-recreated file and return "".
			 */
			public static String getMsgReceivedNow(Context _context) {
				String temp = "";
				if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"msgreceivedNow.txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(_context);

						temp = preferences.getString("msgreceivednow",
								"");
					}
					return temp;
			}
			
			/**
			 * Replaces msgreceivedNow.txt or the "msgreceivednow" preference without holding any
			 * lock.
			 */
			public static void setMsgReceivedNow(Context _context, String received) {
				if (SDPath.length() > 0) {
						String filePath = SDPath+"/lac110_/"+ "msgreceivedNow"
								+ ".txt";
						File myFilePath = new File(filePath);
						try {
							if (!myFilePath.exists()) {
								myFilePath.createNewFile();					
							} else {
								myFilePath.delete();
								myFilePath.createNewFile();
							}

							RandomAccessFile raf = new RandomAccessFile(myFilePath,
									"rw");
							long fileLength = raf.length();
							raf.seek(fileLength);				
							String showName = ""+received;
							raf.writeBytes(showName);
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("msgreceivednow", received);
						editor.commit();	
					}
			} 
			
			/**
			 * Returns the ring state from ringstate.txt or the "ringstate" preference, and "" when
			 * unset.
			 */
			public static String getRingState(Context _context) {
				String temp = "";
				if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"ringstate.txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(_context);

						temp = preferences.getString("ringstate",
								"");
					}
					return temp;
			}
			
			/**
			 * Returns the id stored in acceptringid.txt, or under the "acceptringid" preference in
			 * preference mode, and "" when unset.
			 */
			public static String getAcceptEventID(Context _context) {
				String temp = "";
				if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"acceptringid.txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(_context);

						temp = preferences.getString("acceptringid",
								"");
					}
					return temp;
			}
			
			/**
			 * Writes acceptringid.txt, or the preference when SDPath is empty; getAcceptEventID
			 * reads the same store.
			 */
			public static void setAcceptEventID(Context _context, String id) {
				if (SDPath.length() > 0) {
						String filePath = SDPath+"/lac110_/"+ "acceptringid"
								+ ".txt";
						File myFilePath = new File(filePath);
						try {
							if (!myFilePath.exists()) {
								myFilePath.createNewFile();					
							} else {
								myFilePath.delete();
								myFilePath.createNewFile();
							}

							RandomAccessFile raf = new RandomAccessFile(myFilePath,
									"rw");
							long fileLength = raf.length();
							raf.seek(fileLength);				
							String showName = ""+id;
							raf.writeBytes(showName);
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("acceptringid", id);
					editor.commit();	
					}
				}
			
			/**
			 * Writes ringstate.txt or the "ringstate" preference using the same replace-file
			 * steps.
			 */
			public static void setRingState(Context _context, String state) {
				if (SDPath.length() > 0) {
						String filePath = SDPath+"/lac110_/"+ "ringstate"
								+ ".txt";
						File myFilePath = new File(filePath);
						try {
							if (!myFilePath.exists()) {
								myFilePath.createNewFile();					
							} else {
								myFilePath.delete();
								myFilePath.createNewFile();
							}

							RandomAccessFile raf = new RandomAccessFile(myFilePath,
									"rw");
							long fileLength = raf.length();
							raf.seek(fileLength);				
							String showName = ""+state;
							raf.writeBytes(showName);
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("ringstate", state);
						editor.commit();	
					}
			} 

		 
		 /**
		  * Returns the text from ringcontext.txt or the "ringcontext" preference; only the last
		  * line of the file is kept.
		  */
		 public static String getRingContext(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"ringcontext.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("ringcontext",
									"");
						}
						return temp;
				}
				
				/**
				 * The String parameter named context is the value to store; it is separate from
				 * the Android Context argument.
				 */
				public static void setRingContext(Context _context, String context) {
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "ringcontext"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+context;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("ringcontext", context);
							editor.commit();	
						}
				} 
				
				/**
				 * Reads ringdisable.txt or the "ringdisable" preference and returns the stored
				 * text as is, "" when unset.
				 */
				public static String getRingDisable(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"ringdisable.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("ringdisable",
									"");
						}
						return temp;
				}
				
				/**
				 * Replaces the ringdisable value through the file, or through the preference when
				 * SDPath is empty.
				 */
				public static void setRingDisable(Context _context, String disable) {
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "ringdisable"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+disable;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("ringdisable", disable);
						editor.commit();	
						}
					} 
				
				
				/**
				 * Reads lastreject.txt or the "lastreject" preference, and "" when unset.
				 */
				public static String getLastReject(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"lastreject.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lastreject",
									"");
						}
						return temp;
				}
				
				/**
				 * The parameter named disable carries the value to store in lastreject.txt or the
				 * "lastreject" preference.
				 */
				public static void setLastReject(Context _context, String disable) {
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "lastreject"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+disable;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lastreject", disable);
						editor.commit();	
						}
					} 
				
				/**
				 * Reads lastaccept.txt or the "lastaccept" preference, "" when unset, and logs the
				 * result before returning.
				 */
				public static String getLastAccept(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"lastaccept.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lastaccept",
									"");
						}
						ValtaBexApplication.MyLog("mlog", "myu","CallCheck getLastAccept "+temp);
						return temp;
				}
				
				/**
				 * Logs the incoming value before choosing a store, so the log entry appears even
				 * if the file write then fails.
				 */
				public static void setLastAccept(Context _context, String disable) {
					ValtaBexApplication.MyLog("mlog", "myu","CallCheck setLastAccept "+disable);
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "lastaccept"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+disable;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lastaccept", disable);
						editor.commit();	
						}
					} 
				
				/**
				 * Reads lasthang.txt or the "lasthang" preference, and "" when unset.
				 */
				public static String getLastHang(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"lasthang.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lasthang",
									"");
						}
						ValtaBexApplication.MyLog("mlog", "myu","CallCheck getLastHang "+temp);
						return temp;
				}
				
				/**
				 * Writes lasthang.txt or the "lasthang" preference, logging the value first.
				 */
				public static void setLastHang(Context _context, String disable) {
					ValtaBexApplication.MyLog("mlog", "myu","CallCheck setLastHang "+disable);
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "lasthang"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+disable;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lasthang", disable);
						editor.commit();	
						}
					} 
				
				
				/**
				 * Reads endVideo.txt in file mode and returns "" when the file is missing or
				 * empty.
				 */
				public static String getEndVideo(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"endVideo.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lasthang",
									"");
						}
						ValtaBexApplication.MyLog("mlog", "myu","CallCheck getEndVideo "+temp);
						return temp;
				}
				
				/**
				 * Replaces endVideo.txt when SDPath is set; the value is logged before the write.
				 */
				public static void setEndVideo(Context _context, String video) {
					ValtaBexApplication.MyLog("mlog", "myu","CallCheck setEndVideo "+video);
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "endVideo"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+video;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lasthang", video);
						editor.commit();	
						}
						}
				
				/**
				 * Reads videomap.txt in file mode and returns "" when the file is missing or
				 * empty.
				 */
				public static String getVideoMapRunning(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"videomap.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lasthang",
									"");
						}
						ValtaBexApplication.MyLog("mlog", "myu","CallCheck getVideoMapRunning "+temp);
						return temp;
				}
				
				/**
				 * Replaces videomap.txt when SDPath is set, logging the value first.
				 */
				public static void setVideoMapRunning(Context _context, String video) {
					ValtaBexApplication.MyLog("mlog", "myu","CallCheck setVideoMapRunning "+video);
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "videomap"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+video;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lasthang", video);
						editor.commit();	
						}
						}
				
				
				/**
				 * Reads lastAlarmType.txt or the "lastAlarmType" preference, and "" when unset.
				 */
				public static String getLastAlarmType(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"lastAlarmType.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("lastAlarmType",
									"");
						}
						ValtaBexApplication.MyLog("e", "myu", "lastAlarmType"+temp);
						return temp;
				}
				
				/**
				 * Writes the value, passed in the parameter named disable, to lastAlarmType.txt or
				 * to its preference.
				 */
				public static void setLastAlarmType(Context _context, String disable) {
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "lastAlarmType"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+disable;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lastAlarmType", disable);
						editor.commit();	
						}
					} 
				
				
				/**
				 * Reads the token kept by the setter below, from its .txt file or the preference
				 * of the same name, and "" when unset.
				 */
				public static String getGoogleToken(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"googleToken.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("googleToken",
									"");
						}
						ValtaBexApplication.MyLog("e", "myu", "googleToken"+temp);
						return temp;
				}
				
				/**
				 * Replaces that token file, or writes the preference when SDPath is empty.
				 */
				public static void setGoogleToken(Context _context, String token) {

					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "googleToken"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+token;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("googleToken", token);
						editor.commit();	
						}
					} 
				
				/**
				 * Returns a flag string from its own file or preference, "" when unset. Callers
				 * get the text exactly as it was stored.
				 */
				public static String getDisableHuawei(Context _context) {
					String temp = "";
					if (SDPath.length() > 0) {
							String filename = SDPath+"/lac110_/"+"disableHuawei.txt";

							try {
								FileReader infoReader = new FileReader(filename);
								BufferedReader buffer = new BufferedReader(infoReader);
								String str = "";

								while ((str = buffer.readLine()) != null) {
									temp = str;
								}
								buffer.close();
								infoReader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(_context);

							temp = preferences.getString("disableHuawei",
									"");
						}
						ValtaBexApplication.MyLog("e", "myu", "disableHuawei"+temp);
						return temp;
				}
				
				/**
				 * Stores the flag text, passed in a parameter named token, using the same
				 * replace-file steps.
				 */
				public static void setDisableHuawei(Context _context, String token) {

					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "disableHuawei"
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+token;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("disableHuawei", token);
						editor.commit();	
						}
					} 
				
				/**
				 * Looks up a sensor id per device and channel, one file for each pair. Example:
				 * devid "D1" and channel "2" read sensorID_D1_2.txt. There is no preference
				 * branch, so an empty SDPath returns "".
				 */
				public static String getChannelSensorID(Context _context, String devid, String channel) {
					String temp = "";
					if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"sensorID_"+devid+"_"+channel+".txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ValtaBexApplication.MyLog("e", "myu", "lastAlarmType"+temp);
					return temp;
				}
				
				/**
				 * One file per device: devid "D1" reads mdZone_D1.txt. Returns "" when SDPath is
				 * empty or the file is missing.
				 */
				public static String getDevMDZone(Context _context, String devid) {
					String temp = "";
					if (SDPath.length() > 0) {
						String filename = SDPath+"/lac110_/"+"mdZone_"+devid+".txt";

						try {
							FileReader infoReader = new FileReader(filename);
							BufferedReader buffer = new BufferedReader(infoReader);
							String str = "";

							while ((str = buffer.readLine()) != null) {
								temp = str;
							}
							buffer.close();
							infoReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ValtaBexApplication.MyLog("e", "myu", "lastAlarmType"+temp);
					return temp;
				}
				
				/**
				 * Writes mdZone_<devid>.txt; with an empty SDPath the call does nothing.
				 */
				public static void setDevMDZone(Context _context, String devid, String zone) {
					if (SDPath.length() > 0) {
							String filePath = SDPath+"/lac110_/"+ "mdZone_"+devid
									+ ".txt";
							File myFilePath = new File(filePath);
							try {
								if (!myFilePath.exists()) {
									myFilePath.createNewFile();					
								} else {
									myFilePath.delete();
									myFilePath.createNewFile();
								}

								RandomAccessFile raf = new RandomAccessFile(myFilePath,
										"rw");
								long fileLength = raf.length();
								raf.seek(fileLength);				
								String showName = ""+zone;
								raf.writeBytes(showName);
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} 
				 
				 
				 /**
				  * Writes the sensor id for one device channel into the same file name that
				  * getChannelSensorID builds. An empty SDPath makes the call a no-op.
				  */
				 public static void setChannelSensorID(Context _context, String devid, String channel, String sensorid) {

						if (SDPath.length() > 0) {
								String filePath = SDPath+"/lac110_/"+ "sensorID_"+devid+"_"+channel
										+ ".txt";
								File myFilePath = new File(filePath);
								try {
									if (!myFilePath.exists()) {
										myFilePath.createNewFile();					
									} else {
										myFilePath.delete();
										myFilePath.createNewFile();
									}

									RandomAccessFile raf = new RandomAccessFile(myFilePath,
											"rw");
									long fileLength = raf.length();
									raf.seek(fileLength);				
									String showName = ""+sensorid;
									raf.writeBytes(showName);
									raf.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} 
					 
					 
					 /**
					  * Reads <devid>_ver.txt, for example D1_ver.txt, and returns "" when the file
					  * is absent or SDPath is empty.
					  */
					 public static String getDeviceVersion(Context _context, String devid) {
							String temp = "";
							if (SDPath.length() > 0) {
								String filename = SDPath+"/lac110_/"+devid+"_ver.txt";

								try {
									FileReader infoReader = new FileReader(filename);
									BufferedReader buffer = new BufferedReader(infoReader);
									String str = "";

									while ((str = buffer.readLine()) != null) {
										temp = str;
									}
									buffer.close();
									infoReader.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							ValtaBexApplication.MyLog("e", "myu", "lastAlarmType"+temp);
							return temp;
						}
						
						/**
						 * Replaces the per-device version file; there is no preference fallback.
						 */
						public static void setDeviceVersion(Context _context, String devid, String version) {
							if (SDPath.length() > 0) {
								String filePath = SDPath+"/lac110_/"+ devid +"_ver"
										+ ".txt";
								File myFilePath = new File(filePath);
								try {
									if (!myFilePath.exists()) {
										myFilePath.createNewFile();					
									} else {
										myFilePath.delete();
										myFilePath.createNewFile();
									}

									RandomAccessFile raf = new RandomAccessFile(myFilePath,
											"rw");
									long fileLength = raf.length();
									raf.seek(fileLength);				
									String showName = ""+version;
									raf.writeBytes(showName);
									raf.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						
						 /**
						  * Builds the file name from the device id and the decimal sensor code.
						  * Device "D1" with sensorcode 5 reads D1_5_name.txt, and a negative code
						  * keeps its minus sign, as in D1_-5_name.txt.
						  */
						 public static String getSensorName(Context _context, String device_id , long sensorcode) {
								String temp = "";
								if (SDPath.length() > 0) {
									String filename = SDPath+"/lac110_/"+ device_id + "_" + sensorcode + "_name.txt";

									try {
										FileReader infoReader = new FileReader(filename);
										BufferedReader buffer = new BufferedReader(infoReader);
										String str = "";

										while ((str = buffer.readLine()) != null) {
											temp = str;
										}
										buffer.close();
										infoReader.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								ValtaBexApplication.MyLog("e", "myu", "sensor name"+temp);
								return temp;
							}
							
							/**
							 * Writes the name into the file that getSensorName reads; the call is
							 * a no-op when SDPath is empty.
							 */
							public static void setSensorName(Context _context, String device_id , long sensorcode, String name) {
								if (SDPath.length() > 0) {
									String filePath = SDPath+"/lac110_/"+ device_id + "_" + sensorcode + "_name"
											+ ".txt";
									File myFilePath = new File(filePath);
									try {
										if (!myFilePath.exists()) {
											myFilePath.createNewFile();					
										} else {
											myFilePath.delete();
											myFilePath.createNewFile();
										}

										RandomAccessFile raf = new RandomAccessFile(myFilePath,
												"rw");
										long fileLength = raf.length();
										raf.seek(fileLength);				
										String showName = ""+name;
										// Encodes as UTF-8, unlike the writeBytes setters, so
										// names outside Latin-1 keep all their bytes.
										// getSensorName decodes them with the platform default
										// charset through FileReader.
										raf.write(showName.getBytes("UTF-8"));
										raf.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} 
						 
							
							 /**
							  * Returns the last line of alarmbody.txt, so a body containing line
							  * breaks comes back as its final line only.
							  */
							 public static String getAlarmBody(Context _context) {
									String temp = "";
									if (SDPath.length() > 0) {
										String filename = SDPath+"/lac110_/"+"alarmbody.txt";

										try {
											FileReader infoReader = new FileReader(filename);
											BufferedReader buffer = new BufferedReader(infoReader);
											String str = "";

											while ((str = buffer.readLine()) != null) {
												temp = str;
											}
											buffer.close();
											infoReader.close();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									ValtaBexApplication.MyLog("mlog", "myu", "alarmbody"+temp);
									return temp;
								}
								
								/**
								 * Replaces alarmbody.txt. There is no preference fallback, so an
								 * empty SDPath stores nothing.
								 */
								public static void setAlarmBody(Context _context, String body) {
									if (SDPath.length() > 0) {
										String filePath = SDPath+"/lac110_/"+ "alarmbody"
												+ ".txt";
										File myFilePath = new File(filePath);
										try {
											if (!myFilePath.exists()) {
												myFilePath.createNewFile();					
											} else {
												myFilePath.delete();
												myFilePath.createNewFile();
											}

											RandomAccessFile raf = new RandomAccessFile(myFilePath,
													"rw");
											long fileLength = raf.length();
											raf.seek(fileLength);				
											String showName = ""+body;
											raf.writeBytes(showName);
											raf.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
								
								 /**
								  * One file per event and time: eventID "E9" with time 1000 reads
								  * alarmgpsE9_1000.txt. No method in this class deletes these
								  * files, so each distinct pair leaves its own file.
								  */
								 public static String getAlarmGPS(Context _context, String eventID, long time) {
										String temp = "";
										if (SDPath.length() > 0) {
											String filename = SDPath+"/lac110_/"+"alarmgps"+eventID+"_"+time+".txt";

											try {
												FileReader infoReader = new FileReader(filename);
												BufferedReader buffer = new BufferedReader(infoReader);
												String str = "";

												while ((str = buffer.readLine()) != null) {
													temp = str;
												}
												buffer.close();
												infoReader.close();
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										ValtaBexApplication.MyLog("mlog", "myu", "getAlarmGPS"+temp);
										return temp;
									}
									
									/**
									 * Writes the file that getAlarmGPS reads. Both calls must pass
									 * the same eventID and time, since both are part of the name.
									 */
									public static void setAlarmGPS(Context _context, String eventID, long time, String gps) {
										if (SDPath.length() > 0) {
											String filePath = SDPath+"/lac110_/"+ "alarmgps"+eventID+"_"+time
													+ ".txt";
											File myFilePath = new File(filePath);
											try {
												if (!myFilePath.exists()) {
													myFilePath.createNewFile();					
												} else {
													myFilePath.delete();
													myFilePath.createNewFile();
												}

												RandomAccessFile raf = new RandomAccessFile(myFilePath,
														"rw");
												long fileLength = raf.length();
												raf.seek(fileLength);				
												String showName = ""+gps;
												raf.writeBytes(showName);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								 
									/**
									 * Fixed value for every context; the file written by
									 * setMapOption is not read here.
									 */
									public static String getMapOption(Context context) {
										return "1";
									}
									
									/**
									 * From here on, the file-backed methods call getSDcardPath()
									 * each time instead of using SDPath, and have no empty-path
									 * check or preference branch. With an empty path the file
									 * becomes "/lac110_/myMap.txt".
									 */
									public static void setMapOption(Context context, String option) {
										String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myMap.txt";
										File masterFile = null;
										RandomAccessFile raf = null;
										try {
											masterFile = new File(path);
											if (!masterFile.exists()) {
												masterFile.createNewFile();					
											} else {
												masterFile.delete();
												masterFile.createNewFile();
											}
											ValtaBexApplication.MyLog("e", "", "Milo: Info:"+option);
											raf = new RandomAccessFile(masterFile, "rw");
											long fileLength = raf.length();
											raf.seek(fileLength);	
											// option is written as is. A null option throws
											// NullPointerException, which the IOException handler
											// does not catch, after the file has already been
											// emptied.
											raf.writeBytes(option);
											raf.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									
									 /**
									  * Joins every line with no separator: a file holding "a" and
									  * "b" on two lines returns "ab". A missing file returns "".
									  */
									 public static String getCallAlarmAction(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myCallAlarmAction.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) {
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces myCallAlarmAction.txt with the options text,
										 * logging it first.
										 */
										public static void setCallAlarmAction(Context context, String options) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myCallAlarmAction.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();	
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+options);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(options);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									 
									 /**
									  * Saves the account to myLastAccount.txt on the storage path.
									  * This is separate from the "myAccount" preference behind
									  * setAccount.
									  */
									 public static void setLastAccount(Context context, String account) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myLastAccount.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();	
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+account);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(account);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}

										/**
										 * Returns all lines of myLastAccount.txt joined together,
										 * or "" when the file is missing.
										 */
										public static String getLastAccount(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myLastAccount.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}
										
										/**
										 * Keeps the value per account in the app's private files
										 * directory instead of on the storage path.
										 */
										public static void setLastAccountPass(Context context, String account, String pass) {
											// Example: account "u1" maps to <filesDir>/myP_u1.txt;
											// the next line removes the file of the same name on
											// the storage path.
											String path = context.getFilesDir()+"/"+"my"+"P_"+account+".txt";
											// Deletes any copy under the storage path's lac110_
											// folder before writing the private one. delete()
											// simply returns false when there is nothing to
											// remove.
											new File(ValtaBexApplication.getSDcardPath()+"/lac110_/"+"my"+"P_"+account+".txt").delete();
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												// Unlike the neighbouring setters, this log line
												// carries no value.
												ValtaBexApplication.MyLog("e", "", "Milo: Info:");
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(pass);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}

										/**
										 * Reads <filesDir>/myP_<account>.txt with its lines
										 * joined, and "" when nothing was stored for that account.
										 */
										public static String getLastAccountPass(Context context, String account) {
											String path = context.getFilesDir()+"/"+"my"+"P_"+account+".txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}
										
										/**
										 * Returns 1 when the file is missing or empty. Otherwise
										 * the joined text is parsed, so "3" gives 3, and a
										 * non-numeric text throws NumberFormatException, which the
										 * catch blocks do not handle.
										 */
										public static int getAlarmSound(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myAlarmSound.txt";
											StringBuffer sb = new StringBuffer();
											int sound = 1;
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
												// The length check keeps an empty file at the
												// default instead of parsing "".
												if(sb.length() > 0) sound = Integer.parseInt(sb.toString());
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sound;
										}

										/**
										 * Writes the sound number as decimal text, for example 2
										 * becomes "2", which getAlarmSound parses back.
										 */
										public static void setAlarmSound(Context context, int sound) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myAlarmSound.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												String temp = ""+sound;
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+temp);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(temp);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										/**
										 * Returns myNoDndPrompt.txt joined into one string, or ""
										 * when the file is absent.
										 */
										public static String getNoDNDPrompt(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myNoDndPrompt.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces myNoDndPrompt.txt. A null prompt throws
										 * NullPointerException after the file is emptied.
										 */
										public static void setNoDNDPrompt(Context context, String prompt) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myNoDndPrompt.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+prompt);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(prompt);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										/**
										 * Returns myStopMedia.txt joined into one string, or ""
										 * when the file is absent.
										 */
										public static String getStopMedia(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myStopMedia.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces myStopMedia.txt with the given text, logging it
										 * first.
										 */
										public static void setStopMedia(Context context, String stop) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myStopMedia.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+stop);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(stop);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										/**
										 * Returns myShowCall.txt joined into one string, or ""
										 * when the file is absent.
										 */
										public static String getShowCall(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myShowCall.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) { 
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces myShowCall.txt with the given text.
										 */
										public static void setShowCall(Context context, String show) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myShowCall.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+show);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(show);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										/**
										 * Returns myAISession.txt joined into one string, or ""
										 * when the file is absent.
										 */
										public static String getAISession(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myAISession.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) {
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces myAISession.txt with the session text, logging
										 * it first.
										 */
										public static void setAISession(Context context, String session) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myAISession.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+session);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(session);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										/**
										 * Returns mydirectview.txt joined into one string, or ""
										 * when the file is absent.
										 */
										public static String getDirectViewPortrait(Context context) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/mydirectview.txt";
											StringBuffer sb = new StringBuffer();
											FileReader reader = null;
											BufferedReader buffer = null;
											try {
												reader = new FileReader(path);
												buffer = new BufferedReader(reader);
												String str = "";
												while ((str = buffer.readLine()) != null) {
													sb.append(str);
												}
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											return sb.toString();
										}

										/**
										 * Replaces mydirectview.txt with the view text.
										 */
										public static void setDirectViewPortrait(Context context, String view) {
											String path = ValtaBexApplication.getSDcardPath()+"/lac110_/mydirectview.txt";
											File masterFile = null;
											RandomAccessFile raf = null;
											try {
												masterFile = new File(path);
												if (!masterFile.exists()) {
													masterFile.createNewFile();
												} else {
													masterFile.delete();
													masterFile.createNewFile();
												}
												ValtaBexApplication.MyLog("e", "", "Milo: Info:"+view);
												raf = new RandomAccessFile(masterFile, "rw");
												long fileLength = raf.length();
												raf.seek(fileLength);	
												raf.writeBytes(view);
												raf.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										
										 /**
										  * The file name is the device id followed directly by
										  * "sharev320.txt", with no separator: "D1" reads
										  * D1sharev320.txt. Lines are joined, and "" means nothing
										  * was stored.
										  */
										 public static String getShareV320(Context context, String device_id) {
												ValtaBexApplication.MyLog("mlog", "myu", "getShareV320 "+device_id);
												String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+device_id+"sharev320.txt";
												StringBuffer sb = new StringBuffer();
												FileReader reader = null;
												BufferedReader buffer = null;
												try {
													reader = new FileReader(path);
													buffer = new BufferedReader(reader);
													String str = "";
													while ((str = buffer.readLine()) != null) {
														sb.append(str);
													}
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
												ValtaBexApplication.MyLog("mlog", "myu", "getShareV320 "+device_id+"XXX"+sb.toString());
												return sb.toString();
											}

											/**
											 * Writes the token to the per-device file that
											 * getShareV320 reads, logging both id and token.
											 */
											public static void setShareV320(Context context, String device_id, String token) {
												ValtaBexApplication.MyLog("mlog", "myu", "setShareV320 "+device_id+"XXX"+token);
												String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+device_id+"sharev320.txt";
												File masterFile = null;
												RandomAccessFile raf = null;
												try {
													masterFile = new File(path);
													if (!masterFile.exists()) {
														masterFile.createNewFile();
													} else {
														masterFile.delete();
														masterFile.createNewFile();
													}
													ValtaBexApplication.MyLog("e", "", "Milo: Info:"+token);
													raf = new RandomAccessFile(masterFile, "rw");
													long fileLength = raf.length();
													raf.seek(fileLength);	
													raf.writeBytes(token);
													raf.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											
											/**
											 * Reads the per-device file <device_id>_sos.txt with
											 * its lines joined into one string, and "" when
											 * absent.
											 */
											public static String getSosList(Context context, String device_id) {
												ValtaBexApplication.MyLog("mlog", "myu", "getSosList "+device_id);
												String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+device_id+"_sos.txt";
												StringBuffer sb = new StringBuffer();
												FileReader reader = null;
												BufferedReader buffer = null;
												try {
													reader = new FileReader(path);
													buffer = new BufferedReader(reader);
													String str = "";
													while ((str = buffer.readLine()) != null) {
														sb.append(str);
													}
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
												ValtaBexApplication.MyLog("mlog", "myu", "getSosList "+device_id+"XXX"+sb.toString());
												return sb.toString();
											}

											/**
											 * Replaces <device_id>_sos.txt with the given list
											 * text.
											 */
											public static void setSosList(Context context, String device_id, String token) {
												ValtaBexApplication.MyLog("mlog", "myu", "setSosList "+device_id+"XXX"+token);
												String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+device_id+"_sos.txt";
												File masterFile = null;
												RandomAccessFile raf = null;
												try {
													masterFile = new File(path);
													if (!masterFile.exists()) {
														masterFile.createNewFile();
													} else {
														masterFile.delete();
														masterFile.createNewFile();
													}
													ValtaBexApplication.MyLog("e", "", "Milo: Info:"+token);
													raf = new RandomAccessFile(masterFile, "rw");
													long fileLength = raf.length();
													raf.seek(fileLength);	
													raf.writeBytes(token);
													raf.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											
											
											 /**
											  * Reads showSipCall.txt with its lines joined, and ""
											  * when absent.
											  */
											 public static String getShowSipCalled(Context context) {
													ValtaBexApplication.MyLog("mlog", "myu", "getShowSipCalled ");
													String path = ValtaBexApplication.getSDcardPath()+"/lac110_/showSipCall.txt";
													StringBuffer sb = new StringBuffer();
													FileReader reader = null;
													BufferedReader buffer = null;
													try {
														reader = new FileReader(path);
														buffer = new BufferedReader(reader);
														String str = "";
														while ((str = buffer.readLine()) != null) {
															sb.append(str);
														}
													} catch (FileNotFoundException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
													ValtaBexApplication.MyLog("mlog", "myu", "getShowSipCalled XXX"+sb.toString());
													return sb.toString();
												}

												/**
												 * Replaces showSipCall.txt with the given text.
												 */
												public static void setShowSipCalled(Context context, String token) {
													ValtaBexApplication.MyLog("mlog", "myu", "setShowSipCalled "+token);
													String path = ValtaBexApplication.getSDcardPath()+"/lac110_/showSipCall.txt";
													File masterFile = null;
													RandomAccessFile raf = null;
													try {
														masterFile = new File(path);
														if (!masterFile.exists()) {
															masterFile.createNewFile();
														} else {
															masterFile.delete();
															masterFile.createNewFile();
														}
														ValtaBexApplication.MyLog("e", "", "Milo: Info:"+token);
														raf = new RandomAccessFile(masterFile, "rw");
														long fileLength = raf.length();
														raf.seek(fileLength);	
														raf.writeBytes(token);
														raf.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												
												
												 /**
												  * Reads adweburl.txt, the file setAdWebUrl writes,
												  * with its lines joined.
												  */
												 public static String getsetAdWebUrl(Context context) {
														ValtaBexApplication.MyLog("mlog", "myu", "getsetAdWebUrl ");
														String path = ValtaBexApplication.getSDcardPath()+"/lac110_/adweburl.txt";
														StringBuffer sb = new StringBuffer();
														FileReader reader = null;
														BufferedReader buffer = null;
														try {
															reader = new FileReader(path);
															buffer = new BufferedReader(reader);
															String str = "";
															while ((str = buffer.readLine()) != null) {
																sb.append(str);
															}
														} catch (FileNotFoundException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
														ValtaBexApplication.MyLog("mlog", "myu", "getsetAdWebUrl XXX"+sb.toString());
														return sb.toString();
													}

													/**
													 * Replaces adweburl.txt with the given text.
													 */
													public static void setAdWebUrl(Context context, String token) {
														ValtaBexApplication.MyLog("mlog", "myu", "setAdWebUrl "+token);
														String path = ValtaBexApplication.getSDcardPath()+"/lac110_/adweburl.txt";
														File masterFile = null;
														RandomAccessFile raf = null;
														try {
															masterFile = new File(path);
															if (!masterFile.exists()) {
																masterFile.createNewFile();
															} else {
																masterFile.delete();
																masterFile.createNewFile();
															}
															ValtaBexApplication.MyLog("e", "", "Milo: Info:"+token);
															raf = new RandomAccessFile(masterFile, "rw");
															long fileLength = raf.length();
															raf.seek(fileLength);	
															raf.writeBytes(token);
															raf.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
													
													/**
													 * Reads the per-account file
													 * <account>_auto_token.txt. The log lines name the
													 * account but not the token.
													 */
													public static String getAutoToken(Context context, String account) {
														ValtaBexApplication.MyLog("mlog", "myu", "getAutoToken account "+account);
														String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+account+"_auto_token.txt";
														StringBuffer sb = new StringBuffer();
														FileReader reader = null;
														BufferedReader buffer = null;
														try {
															reader = new FileReader(path);
															buffer = new BufferedReader(reader);
															String str = "";
															while ((str = buffer.readLine()) != null) {
																sb.append(str);
															}
														} catch (FileNotFoundException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
														ValtaBexApplication.MyLog("mlog", "myu", "getAutoToken "+account);
														return sb.toString();
													}

													/**
													 * Replaces the account's token file. The log line
													 * after the recreate omits the token.
													 */
													public static void setAutoToken(Context context, String account, String token) {
														ValtaBexApplication.MyLog("mlog", "myu", "setAutoToken "+account);
														String path = ValtaBexApplication.getSDcardPath()+"/lac110_/"+account+"_auto_token.txt";
														File masterFile = null;
														RandomAccessFile raf = null;
														try {
															masterFile = new File(path);
															if (!masterFile.exists()) {
																masterFile.createNewFile();
															} else {
																masterFile.delete();
																masterFile.createNewFile();
															}
															ValtaBexApplication.MyLog("e", "", "Milo: Info:");
															raf = new RandomAccessFile(masterFile, "rw");
															long fileLength = raf.length();
															raf.seek(fileLength);	
															raf.writeBytes(token);
															raf.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
													
													 /**
													  * Returns the stored time as text and leaves parsing
													  * to the caller; "" means nothing was stored.
													  */
													 public static String getLastLoginTime(Context context) {
														 	ValtaBexApplication.MyLog("mlog", "myu", "getLastLoginTime ");
														 	String path = ValtaBexApplication.getSDcardPath()+"/lac110_/lastLoginTime.txt";
														    StringBuffer sb = new StringBuffer();
														    FileReader reader = null;
														    BufferedReader buffer = null;
														    try {
														      reader = new FileReader(path);
														      buffer = new BufferedReader(reader);
														      String str = "";
														      while ((str = buffer.readLine()) != null) {	
														        sb.append(str);
														      }
														    } catch (FileNotFoundException e) {
														      e.printStackTrace();
														    } catch (IOException e) {
														      e.printStackTrace();
														    }
														    ValtaBexApplication.MyLog("mlog", "myu", "getLastLoginTime "+sb.toString());
														    return sb.toString();
														  }

														  /**
														   * Writes the long in decimal, so 12345 becomes the
														   * five ASCII bytes "12345".
														   */
														  public static void setLastLoginTime(Context context, long time) {
														 	ValtaBexApplication.MyLog("mlog", "myu", "setLastLoginTime XXX"+time);
														 	String path = ValtaBexApplication.getSDcardPath()+"/lac110_/lastLoginTime.txt";
														    File masterFile = null;
														    RandomAccessFile raf = null;
														    try {
														      masterFile = new File(path);
														      if (!masterFile.exists()) {
														        masterFile.createNewFile();
														      }
														      else {
														        masterFile.delete();
														        masterFile.createNewFile();
														      }
														      String temp = "" + time;
														      ValtaBexApplication.MyLog("e", "", "Milo: Info:" + temp);
														      raf = new RandomAccessFile(masterFile, "rw");
														      long fileLength = raf.length();
														      raf.seek(fileLength);
														      raf.writeBytes(temp);
														      raf.close();
														    } catch (IOException e) {
														      e.printStackTrace();
														    }
														  }
			
														  /**
														   * Unlike the other readers, each line is followed by
														   * System.lineSeparator(), so a non-empty result ends
														   * with a separator. Returns "" when the file is
														   * missing.
														   */
														  public static String getGPS(Context context) {
											 	 	 		 String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myGPS.txt";
											 			    StringBuffer sb = new StringBuffer();
											 			    FileReader reader = null;
											 			    BufferedReader buffer = null;
											 			    try {
											 			      reader = new FileReader(path);
											 			      buffer = new BufferedReader(reader);
											 			      String str = "";
											 			      while ((str = buffer.readLine()) != null) {
											 			        sb.append(str + System.lineSeparator());
											 			      }
											 			    } catch (FileNotFoundException e) {
											 			      e.printStackTrace();
											 			    } catch (IOException e) {
											 			      e.printStackTrace();
											 			    }
											 			    return sb.toString();
											 			  }

													// Inserts bytes at pos by moving the file's tail into a "~" side file and back.
													public static void insert(String fileName, long pos, byte inserted[]) 
													{
													// The whole operation sits in one try, and the catch
													// below discards any exception silently. After an
													// I/O error, or a pos beyond the file length (which
													// makes the transfer count negative), the file stays
													// as the last completed step left it.
													try
													{
													// Mode "rw" creates the file when it does not exist,
													// so the first setGPS call starts from an empty
													// file.
													RandomAccessFile rfile = new RandomAccessFile(new File(fileName),"rw");
													// The side file is fileName plus "~". It stays on
													// disk after the call and is reopened without
													// truncation next time.
													RandomAccessFile middle = new RandomAccessFile(new File(fileName + "~"),"rw");
													long rfileLength = rfile.length();

													FileChannel rchan = rfile.getChannel();
													FileChannel middleChan = middle.getChannel();

													// Copies the tail from pos to the end into the side
													// file, starting at its position 0. Example: with
													// file "ABCDEF" and pos 2, the 4 bytes "CDEF" go to
													// the side file.
													rchan.transferTo(pos,rfileLength-pos, middleChan);

													// Cuts the file back to pos, leaving "AB" in the
													// example, so the inserted bytes can be written
													// where the tail was.
													rchan.truncate(pos);

													rfile.seek(pos);
													// Writes the inserted bytes at pos; with "xy" the
													// file now reads "ABxy".
													rfile.write(inserted);


													// The pointer now sits just after the inserted
													// bytes, pos + inserted.length = 4 in the example,
													// which is where the tail must resume.
													long newPos = rfile.getFilePointer();

													// Rewinds the side channel so the read starts at the
													// copied tail. Leftover bytes past that length from
													// an earlier, longer call are not read, because the
													// count below is exact.
													middleChan.position(0);

													// Copies exactly the original tail length back,
													// giving "ABxyCDEF". With pos 0, as setGPS uses, the
													// whole old content follows the new bytes.
													rchan.transferFrom(middleChan, newPos, rfileLength-pos);

													rchan.close();
													middleChan.close();
													}
													catch(Exception e)
													{


													}
													}
														  
												/**
												 * Prepends the new text to myGPS.txt through insert
												 * at offset 0, so the newest entry comes first. No
												 * separator is added between entries.
												 */
												public static void setGPS(Context context, String gps) {
													String path = ValtaBexApplication.getSDcardPath()+"/lac110_/myGPS.txt";
													// getBytes uses the platform default charset. A null
													// gps throws NullPointerException here, before
													// insert is reached.
													insert(path,0,gps.getBytes());
												 }
		 
}
