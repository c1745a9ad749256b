/*
 * Stores the app's local data in SQLite through SQLiteOpenHelper: login accounts grouped by a
 * group id, typed IP history, saved device entries, per-camera video settings, cloud keys, alarm
 * proofs, camera and channel names, ad and own-camera id lists, groups, low-voltage sensors,
 * cameras being upgraded, and the alarm record list. The data methods all take an SQLiteDatabase
 * from the caller, so opening, closing and any transaction stay with the caller. Each Write...
 * method first queries for a matching row and then either updates it or inserts a new one. That
 * check-then-write pattern only holds if no other writer changes the table between the two steps.
 * Methods that return a Cursor leave closing it to the caller, while the get... methods copy rows
 * into caller-supplied lists by column position.
 */
package my.fun.cam.lac110;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Table and column names live in the constants below, and both onCreate and the query methods
 * build their SQL from them. Changing a constant's value changes the SQL but not a table already
 * on disk, because onCreate only creates tables that are missing.
 */
public class dbHelper extends SQLiteOpenHelper 
{
    
    private final static String IP_TB_NAME="table_ip";
    private final static String GROUP_ID_TB_NAME="table_group_id";
    /**
     * Row key column of the IP, group/account, saved-entry and video-quality tables.
     * updateCollectInfo, DeleteCollectInfo and getCollectInfoById match saved entries on it.
     */
    private final static String ID="_id";
    private final static String IP_CONTENT="ip_content";
    private final static String GROUP_ID_CONTENT="group_id_content";
    private final static String ACCOUNT_CONTENT="account_content";
    private final static String PASSWORD_CONTENT="password_content";
    
    private final static String COLLECTION_INFO_DB_NAME="table_collection_info";
    
    private final static String COLLECTION_INFO_GROUPNAME_CONTENT = "info_groupname_content";
    private final static String COLLECTION_INFO_NICK_NAME = "info_nick_name_content";
    
    
    private final static String VIDEO_QUALITY_TABLE_NAME = "table_video_quality";
    private final static String VIDEO_QUALITY_CAMID = "video_quality_camid";
    private final static String VIDEO_QUALITY_CODERATE = "video_quality_coderate";
    private final static String VIDEO_QUALITY_FRAMERATE = "video_quality_framerate";
    private final static String VIDEO_QUALITY_DYNAMICADJUST = "video_quality_dynamicadjust";
    private final static String VIDEO_QUALITY_RP = "video_quality_rp";
    
    private final static String CAMERA_PCS_KEY_TABLE_NAME = "table_camera_pcs_key";
    private final static String CAMERA_ALARM_PROOF_TABLE_NAME = "table_camera_alarm_proof";
    private final static String DB_NVTID = "nvtid";
    private final static String DB_KEY1 = "key1";
    private final static String DB_KEY2 = "key2";
    private final static String DB_PCS_TYPE = "pcstype";
    private final static String DB_EXPIRY_TIME = "expirytime";
    private final static String DB_PROOF = "proofName";
    
    private final static String ACCOUNT_PASSWORD_TABLE_NAME = "table_account_password";
    private final static String DB_ACCOUNT_ID = "accountID";
    private final static String DB_ACCOUNT_PASSWORD = "accountPassword";
    private final static String ACCOUNT_CAMERA_LIST_TABLE_NAME = "table_account_camera";
    private final static String DB_ACCOUNT_CAMERA_ID = "cameraID";
    private final static String DB_ACCOUNT_CAMERA_NAME = "cameraName";
    
    private final static String ACCOUNT_AD_LIST_TABLE_NAME = "table_account_ad";
    private final static String ACCOUNT_AD_LIST_TABLE_NAME_en = "table_account_ad_en";
    private final static String DB_ACCOUNT_AD_ID = "adID";
    
    private final static String ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME = "table_module_name";
    private final static String DB_CHANNEL_ID = "channelID";
    private final static String DB_CHANNEL_NAME = "channelName";
    
    private final static String ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_2 = "table_module_id_name";
    private final static String ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3 = "table_module_id_name_cat";
    private final static String DB_MODULE_ID = "moduleID";
    private final static String DB_CAT_TYPE = "catType";
    
    private final static String ACCOUNT_OWN_CAMERA_LIST_TABLE_NAME = "table_account_camera_own";
    
    private final static String ACCOUNT_ALARM_RECORD_TABLE_NAME = "table_alarm_record";
    private final static String NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME = "table_alarm_record_new";
    private final static String NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2 = "table_alarm_record_new2";
    private final static String DB_ALARM_READ = "alarmRead";
    private final static String DB_ALARM_RECORD = "alarmRecord";
    private final static String DB_ALARM_DEVID = "alarmDevID";
    private final static String DB_ALARM_TYPE = "alarmType";
    private final static String DB_ALARM_CHANNEL = "alarmChannel";
    private final static String DB_ALARM_CATEGORY = "alarmCategory";
    private final static String DB_ALARM_EXTERNAL_ID = "alarmExternalID";
    private final static String DB_ALARM_VIDEO = "alarmVideo";
    private final static String DB_ALARM_SNAP = "alarmSnap";
    private final static String DB_ALARM_DATA = "alarmData";
    private final static String DB_ALARM_CLOUD_FLAG = "alarmCloudFlag";
    private final static String DB_ALARM_TIMESTAMP = "alarmTimestamp";
    private final static String DB_ALARM_ACCOUNT = "alarmAccount";
    private final static String DB_ALARM_MSG_ID = "alarmMsgID";
    private final static String DB_ALARM_NFlag = "alarmNFlag";
    
    /**
     * Holds the same column name as DB_ALARM_TIMESTAMP. The upgrading-time table is created with
     * this constant, but insertCameraUpdrading writes through DB_ALARM_TIMESTAMP, so the two
     * strings must stay equal for those inserts to find the column.
     */
    private final static String DB_TIMESTAMP = "alarmTimestamp";
    
    private final static String ACCOUNT_GROUP_NAME_LIST_TABLE_NAME = "table_group_name";
    private final static String DB_GROUP_ID = "groupID";
    private final static String DB_GROUP_NAME = "groupName";
    private final static String DB_GROUP_FLAG = "groupFlag";
    
    private final static String ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME = "table_sensor_low_voltage";
    private final static String ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME_NEW = "table_sensor_low_voltage_new";
    
    private final static String ACCOUNT_CAMERA_UPGRADING_TABLE_NAME = "table_camera_upgrading";
    private final static String ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2 = "table_camera_upgrading_time";
    
    private final static String ACCOUNT_DEVICE_CHANNEL_SENSOR_ID_TABLE_NAME = "table_channel_sensor_id";
    
    /**
     * Schema version number. The constructor does not read it; it takes its version from the
     * caller. SQLiteOpenHelper calls onUpgrade when the version passed in is higher than the one
     * stored in the database file.
     */
    public final static int myVersion=22;
    
    /**
     * Hands the file name, cursor factory and version to SQLiteOpenHelper. onCreate runs the first
     * time a database is obtained from this helper and the file has no schema yet.
     */
    public dbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) 
    {
        super(context, name, factory, version);
    } 
            
    /**
     * Each table is created with IF NOT EXISTS, so this method can safely run again on a database
     * that already has some of the tables. Existing tables and their rows are left untouched and
     * only missing ones are added. Each statement goes through its own execSQL call, because
     * execSQL runs a single SQL statement.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String create_table_sql="create table IF NOT EXISTS "+IP_TB_NAME+
        "("+ID+" integer primary key autoincrement, "+
        IP_CONTENT+" varchar)";
        
        db.execSQL(create_table_sql);
        
        // Holds one row per account within a group. A row may carry only the group id, as
        // InsertGroupID leaves it, or have its account and password set to null again by
        // DeleteAccount.
        create_table_sql="create table IF NOT EXISTS "+GROUP_ID_TB_NAME+
        "("+ID+" integer primary key, "+
        GROUP_ID_CONTENT+" varchar, "+
        ACCOUNT_CONTENT+" varchar, "+
        PASSWORD_CONTENT+" varchar)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+COLLECTION_INFO_DB_NAME+
        "("+ID+" integer primary key, "+
        COLLECTION_INFO_GROUPNAME_CONTENT+" varchar, "+ 
        ACCOUNT_CONTENT+" varchar, "+
        PASSWORD_CONTENT+" varchar, "+
        COLLECTION_INFO_NICK_NAME+" varchar)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+VIDEO_QUALITY_TABLE_NAME+
        "("+ID+" integer primary key autoincrement, "+
        VIDEO_QUALITY_CAMID+" varchar, "+
        VIDEO_QUALITY_CODERATE+" Integer, "+
        VIDEO_QUALITY_FRAMERATE+" Integer, "+
        VIDEO_QUALITY_DYNAMICADJUST+" Integer, "+
        VIDEO_QUALITY_RP+" varchar)";
        
        db.execSQL(create_table_sql);
        
        
        // nvtid is the primary key, so this table holds at most one key set per device id.
        // WriteCloudKeyInfo relies on this by updating an existing row instead of inserting a
        // second one.
        create_table_sql="create table IF NOT EXISTS "+CAMERA_PCS_KEY_TABLE_NAME+
        "("+DB_NVTID+" Integer primary key not null, "+
        DB_KEY1+" varchar, "+
        DB_KEY2+" varchar, "+
        DB_PCS_TYPE+" Integer, "+
        DB_EXPIRY_TIME+" Integer)";
        
        db.execSQL(create_table_sql);
        
        
        // This table has no key, so the same id and proof pair could be stored twice. Only the
        // check in WriteCameraAlarmProof keeps pairs unique.
        create_table_sql="create table IF NOT EXISTS "+CAMERA_ALARM_PROOF_TABLE_NAME+
        "("+DB_NVTID+" Integer, "+
        DB_PROOF+" varchar)";
        
        db.execSQL(create_table_sql);
        
        // The account id is the primary key, so each id has one password row. WriteAccountPassword
        // updates that row instead of inserting again.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_PASSWORD_TABLE_NAME+
        "("+DB_ACCOUNT_ID+" varchar primary key not null, "+
        DB_ACCOUNT_PASSWORD+" varchar)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CAMERA_LIST_TABLE_NAME+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar primary key not null, "+
        DB_ACCOUNT_CAMERA_NAME+" varchar)";
        
        db.execSQL(create_table_sql);
        
        // adID is the primary key in both ad tables, so inserting an id that is already present is
        // rejected by SQLite.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_AD_LIST_TABLE_NAME+
        "("+DB_ACCOUNT_AD_ID+" varchar primary key not null)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_AD_LIST_TABLE_NAME_en+
        "("+DB_ACCOUNT_AD_ID+" varchar primary key not null)";
        
        db.execSQL(create_table_sql);
        
        // This table has no key. The pair of camera id and channel id stays unique only because
        // WriteChannelName checks for it before inserting.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar,"+
        DB_CHANNEL_ID+" Integer,"+
        DB_CHANNEL_NAME+" varchar)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_2+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar,"+
        DB_MODULE_ID+" Integer,"+
        DB_CHANNEL_NAME+" varchar)";
        
        db.execSQL(create_table_sql);
        
        // Channel names are keyed by module id here and carry a category type. GetChannelName2,
        // GetCatType2 and WriteChannelName2 all use this table.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar,"+
        DB_MODULE_ID+" Integer,"+
        DB_CHANNEL_NAME+" varchar,"+
        DB_CAT_TYPE+" Integer)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_OWN_CAMERA_LIST_TABLE_NAME+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar primary key not null)";
        
        db.execSQL(create_table_sql);
        
        // This table has no key, so the group list is kept consistent by clearing it with
        // clearGroup and then reinserting every group.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_GROUP_NAME_LIST_TABLE_NAME+
        "("+DB_GROUP_ID+" Integer,"+
        DB_GROUP_NAME+" varchar,"+
        DB_GROUP_FLAG+" Integer)";
        
        db.execSQL(create_table_sql);
        
        // the alarm record tables use a column named "ID", not "_id"
        create_table_sql="create table IF NOT EXISTS "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+
        "(ID integer primary key autoincrement, "+
        DB_ALARM_READ+" Integer,"+
        DB_ALARM_RECORD+" varchar,"+
        DB_ALARM_DEVID+" varchar,"+
        DB_ALARM_TYPE+" Integer,"+
        DB_ALARM_CHANNEL+" Integer,"+
        DB_ALARM_CATEGORY+" Integer,"+
        DB_ALARM_EXTERNAL_ID+" varchar,"+
        DB_ALARM_VIDEO+" varchar,"+
        DB_ALARM_SNAP+" varchar,"+
        DB_ALARM_DATA+" varchar,"+
        DB_ALARM_CLOUD_FLAG+" Integer,"+
        DB_ALARM_TIMESTAMP+" Integer,"+
        DB_ALARM_ACCOUNT+" varchar,"+
        DB_ALARM_MSG_ID+" Integer,"+
        DB_ALARM_NFlag+" varchar)";
        
        // Every alarm method in this class reads and writes this one table. Compared with the
        // layout created further down, it adds the account, message id and NFlag columns.
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CAMERA_UPGRADING_TABLE_NAME+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar primary key not null)";
        
        db.execSQL(create_table_sql);
        
        // The camera id is the primary key. Inserting the same camera a second time fails, so
        // clearCameraUpdrading must run first to replace a stored timestamp.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2+
        "("+DB_ACCOUNT_CAMERA_ID+" varchar primary key not null, "+
        DB_TIMESTAMP+" Integer)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_ALARM_RECORD_TABLE_NAME+
        "(ID integer primary key autoincrement, "+
        DB_ALARM_READ+" Integer,"+
        DB_ALARM_RECORD+" varchar,"+
        DB_ALARM_DEVID+" varchar,"+
        DB_ALARM_TYPE+" Integer,"+
        DB_ALARM_CHANNEL+" Integer,"+
        DB_ALARM_CATEGORY+" Integer,"+
        DB_ALARM_EXTERNAL_ID+" varchar,"+
        DB_ALARM_VIDEO+" varchar,"+
        DB_ALARM_SNAP+" varchar,"+
        DB_ALARM_DATA+" varchar,"+
        DB_ALARM_CLOUD_FLAG+" Integer,"+
        DB_ALARM_TIMESTAMP+" Integer)";
        
        db.execSQL(create_table_sql);
        
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME+
        "("+DB_MODULE_ID+" Integer primary key not null)";
        
        db.execSQL(create_table_sql);
        
        // This table has no key. Each row pairs a device id with a module id, and
        // clearSensorLowVoltageNew removes a row only when both values match.
        create_table_sql="create table IF NOT EXISTS "+ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME_NEW+
        "("+DB_ALARM_DEVID+" varchar,"+
        DB_MODULE_ID+" Integer)";
        
        db.execSQL(create_table_sql);
        
        ValtaBexApplication.MyLog("mlog", "myu", "create sql db");
    } 

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {        
        ValtaBexApplication.MyLog("mlog", "myu", "update sql db");
        // Calls onCreate again instead of migrating. Since every statement there uses IF NOT
        // EXISTS, tables added in a newer schema get created, while existing tables keep their old
        // columns and rows. oldVersion and newVersion are not consulted.
        onCreate(db);
    }

        /**
         * Returns _id, account and password for every row whose group id equals group_id exactly.
         * Rows emptied by DeleteAccount are still listed, with null account and password. The
         * caller must close the cursor.
         */
        public Cursor getAllAccounts(SQLiteDatabase db,String group_id)
        {
            return db.rawQuery("select "+ID+","+ACCOUNT_CONTENT+","+PASSWORD_CONTENT+
                    " from "+GROUP_ID_TB_NAME+" where "+GROUP_ID_CONTENT+" = ?", new String[]{String.valueOf(group_id)});
        }
        
        /**
         * Matches accounts by prefix, because a "%" is appended to the input. For example, "adm"
         * finds "admin" and also "Admin", since SQLite LIKE ignores ASCII case by default. Any "%"
         * or "_" typed by the user also acts as a wildcard.
         */
        public Cursor getAccounts(SQLiteDatabase db,String group_id,String account)
        {
            return db.rawQuery("select "+ID+","+ACCOUNT_CONTENT+","+PASSWORD_CONTENT+
                    " from "+GROUP_ID_TB_NAME+" where "+GROUP_ID_CONTENT+" = ? and "+ACCOUNT_CONTENT+" like ?", new String[]{String.valueOf(group_id), account+"%"});
        }
        
        public Cursor getAllIPs(SQLiteDatabase db) 
        {
            // Returns all columns of every stored IP, _id first, in no guaranteed order.
            return db.rawQuery("select * from "+IP_TB_NAME, null);
        }
        
        public Cursor getIP(SQLiteDatabase db,String ip)
        {
            // Prefix match used for suggestions. For example, "192.168." returns every stored
            // address that begins with it, whereas hasIP needs an exact match.
            return db.rawQuery("select * from "+IP_TB_NAME+" where "+IP_CONTENT+" like ?", new String[]{ip+"%"});
        }
        
        public Cursor getAllGroupIDs(SQLiteDatabase db)
        {
            return db.rawQuery("select * from "+GROUP_ID_TB_NAME, null);
        }
        
        public Cursor getGroupID(SQLiteDatabase db,String group_id)
        {
            // Returns one row for each distinct group id that starts with the given text. With a
            // bare group by, SQLite takes the other columns from one of that group's rows, so
            // account and password here are not tied to any particular account.
            String sqlstring = "select * from "+GROUP_ID_TB_NAME+" where "+GROUP_ID_CONTENT+" like ? group by "+GROUP_ID_CONTENT;
            ValtaBexApplication.MyLog("i", "", sqlstring);
            return db.rawQuery(sqlstring, new String[]{group_id+"%"});
        }
        
        /**
         * Overwrites the account of every row in the group, not just one of them, and leaves the
         * password column as it is.
         */
        public void updateAccount(SQLiteDatabase db,String group_id, String account)
        {
            db.execSQL("update "+GROUP_ID_TB_NAME+" set "+ACCOUNT_CONTENT+" = ?"+" where "+GROUP_ID_CONTENT+" = ?", new Object[]{account, group_id});   
        }
        
        /**
         * Sets both account and password on every row of the group. The bound values follow the
         * order of the placeholders: account, then password, then group id.
         */
        public void updateAccount(SQLiteDatabase db,String group_id, String account, String password)
        {
            db.execSQL("update "+GROUP_ID_TB_NAME+" set "+ACCOUNT_CONTENT+" = ?"+" ,"+PASSWORD_CONTENT+" = ?"+" where "+GROUP_ID_CONTENT+" = ?", new Object[]{account, password, group_id});   
        }
        
        /**
         * Inserts without checking for duplicates, so callers check hasIP first if they want each
         * address stored once. _id is assigned by autoincrement.
         */
        public void InsertIP(SQLiteDatabase db,String ip)
        {
            ContentValues cv = new ContentValues();
            cv.put(IP_CONTENT, ip);
            db.insert(IP_TB_NAME, null, cv);
        }
        
        /**
         * Creates a row that holds only the group id. Account and password stay null until
         * updateAccount or updatePassword fills them.
         */
        public void InsertGroupID(SQLiteDatabase db,String group_id)
        {
            ContentValues cv = new ContentValues();
            cv.put(GROUP_ID_CONTENT, group_id);
            db.insert(GROUP_ID_TB_NAME, null, cv);
        }
        
        /**
         * Adds a further row for the same group instead of changing an existing one, so one group
         * can hold several accounts. getAllAccounts then lists all of them.
         */
        public void insertAccount(SQLiteDatabase db,String group_id, String account)
        {
            ContentValues cv = new ContentValues();
            cv.put(GROUP_ID_CONTENT, group_id);
            cv.put(ACCOUNT_CONTENT, account);
            db.insert(GROUP_ID_TB_NAME, null, cv);
        }
        
        public void insertAccount(SQLiteDatabase db,String group_id, String account, String password)
        {
            ContentValues cv = new ContentValues();
            cv.put(GROUP_ID_CONTENT, group_id);
            cv.put(ACCOUNT_CONTENT, account);
            cv.put(PASSWORD_CONTENT, password);
            db.insert(GROUP_ID_TB_NAME, null, cv);
        }

        /**
         * A non-null password is bound as a parameter, while null writes the SQL NULL literal into
         * the statement. Both branches change only the row for this account in this group.
         */
        public void updatePassword(SQLiteDatabase db,String group_id, String account, String password)
        {
            if (password != null)
            {
                db.execSQL("update "+GROUP_ID_TB_NAME+" set "+PASSWORD_CONTENT+" = ?"+" where "+ACCOUNT_CONTENT+" = ? "+" and "+GROUP_ID_CONTENT+" = ?", new Object[]{password, account, group_id});
            }
            else
            {
                db.execSQL("update "+GROUP_ID_TB_NAME+" set "+PASSWORD_CONTENT+" = "+"null"+" where "+ACCOUNT_CONTENT+" = ? "+" and "+GROUP_ID_CONTENT+" = ?", new Object[]{account, group_id});
            }
        }
        
        public void DeleteAccount(SQLiteDatabase db,String group_id, String account)
        {
            // The row is kept with account and password cleared rather than removed; only the
            // given group's row is matched, so other groups holding this account keep it.
            db.execSQL("update "+GROUP_ID_TB_NAME+" set "+ACCOUNT_CONTENT+" = "+"null"+","+PASSWORD_CONTENT+" = "+"null"+" where "+ACCOUNT_CONTENT+" = ? "+" and "+GROUP_ID_CONTENT+" = ?", new Object[]{account, group_id});  
        }
        
        public void DeleteIP(SQLiteDatabase db,String ip)
        {
            // Exact match, so every stored copy of the same text is deleted in one call.
            db.execSQL("delete from "+IP_TB_NAME+" where "+IP_CONTENT+" = ?", new Object[]{ip});
        }
        
        public void DeleteGroupID(SQLiteDatabase db,String group_id)
        {
            // Deletes every row of the group, including all of its accounts and passwords, which
            // is unlike DeleteAccount, which keeps the row.
            db.execSQL("delete from "+GROUP_ID_TB_NAME+" where "+GROUP_ID_CONTENT+" = ?", new Object[]{group_id});
        }
        
        /**
         * String.valueOf turns a null account into the text "null", which compares as that
         * four-letter string. Rows emptied by DeleteAccount hold SQL NULL, which "= ?" never
         * matches, so they do not count as having the account.
         */
        public boolean hasAccount(SQLiteDatabase db,String group_id, String account)
        {
            boolean result=false;
            
            Cursor cursor=db.rawQuery("select * from "+GROUP_ID_TB_NAME+" where "+ACCOUNT_CONTENT+" = ? "+" and "+GROUP_ID_CONTENT+" = ?"
                                      , new String[]{String.valueOf(account), String.valueOf(group_id)});
            
            if (cursor.getCount()>0)
            {
                result=true;
            }
            
            cursor.close();
            
            return result;
        }
        
        
        /**
         * Returns a cursor even when no row matches. The caller has to check the row count and
         * whether the password column is null, and must close the cursor.
         */
        public Cursor hasPassword(SQLiteDatabase db,String group_id, String account)
        {
            Cursor cursor=db.rawQuery("select "+PASSWORD_CONTENT+" from "+GROUP_ID_TB_NAME+" where "+ACCOUNT_CONTENT+" = ?"+" and "+GROUP_ID_CONTENT+" = ?"
                                      , new String[]{String.valueOf(account), String.valueOf(group_id)});
            
            return cursor;
        }
        
        /**
         * Exact comparison, unlike the prefix search in getIP. The cursor is closed here before
         * the result is returned.
         */
        public boolean hasIP(SQLiteDatabase db,String ip)
        {
            boolean result=false;
            
            Cursor cursor=db.rawQuery("select * from "+IP_TB_NAME+" where "+IP_CONTENT+" = ?"
                                      , new String[]{String.valueOf(ip)});
            
            if (cursor.getCount()>0)
            {
                result=true;
            }
            
            cursor.close();
            
            return result;
        }
        
        public boolean hasGroupID(SQLiteDatabase db,String group_id)
        {
            boolean result=false;
            
            Cursor cursor=db.rawQuery("select * from "+GROUP_ID_TB_NAME+" where "+GROUP_ID_CONTENT+" = ?"
                                      , new String[]{String.valueOf(group_id)});
            
            if (cursor.getCount()>0)
            {
                result=true;
            }
            
            cursor.close();
            
            return result;
        }
        
        
        /**
         * Returns the new row's _id, or -1 if SQLite rejects the insert. That _id, passed as text,
         * is the key that updateCollectInfo, DeleteCollectInfo and getCollectInfoById expect.
         */
        public long insertCollectInfo(SQLiteDatabase db,String Info_group_name, String account, String password, String info_nick_name)
        {
            ContentValues cv = new ContentValues();
            cv.put(COLLECTION_INFO_GROUPNAME_CONTENT, Info_group_name);
            cv.put(ACCOUNT_CONTENT, account);
            cv.put(PASSWORD_CONTENT, password);
            cv.put(COLLECTION_INFO_NICK_NAME, info_nick_name);
            
            return db.insert(COLLECTION_INFO_DB_NAME, null, cv);
        }
        
        public void updateCollectInfo(SQLiteDatabase db,String Info_group_name, String account, String password, String info_nick_name, String info_id)
        {
            // The values in the Object array must follow the order of the placeholders: group
            // name, account, nickname, password, and then the id. Reordering the SET clause
            // without reordering the array would write values into the wrong columns.
            db.execSQL("update "+COLLECTION_INFO_DB_NAME+" set "+
            
            COLLECTION_INFO_GROUPNAME_CONTENT+" = ?"+" ,"+
            ACCOUNT_CONTENT+" = ?"+" ,"+
            COLLECTION_INFO_NICK_NAME+" = ?"+" ,"+
            PASSWORD_CONTENT+" = ?"+
            
            " where "+ID+" = ?", new Object[]{Info_group_name, account, info_nick_name, password, info_id});
            
        }
        
        public Cursor getAllCollectInfo(SQLiteDatabase db) 
        {
            return db.rawQuery("select * from "+COLLECTION_INFO_DB_NAME, null);
        }
        
        public void DeleteCollectInfo(SQLiteDatabase db,String info_id)
        {
            // The id arrives as text. Because _id has integer affinity, SQLite converts a numeric
            // string such as "7" before comparing, so it matches row 7.
            String delete_sql = "delete from "+COLLECTION_INFO_DB_NAME+" where "+ID+" = ?"; 
            ValtaBexApplication.MyLog("e", "myu", delete_sql);
            db.execSQL(delete_sql, new Object[]{info_id});
        }
                
        public Cursor getCollectInfoById(SQLiteDatabase db,String info_id)
        {
            return db.rawQuery("select * from "+COLLECTION_INFO_DB_NAME+" where "+ID+" = ?", new String[]{String.valueOf(info_id)});
        }
        
        public Cursor getCollectInfoByGroupname(SQLiteDatabase db,String Info_group_name)
        {
            // Exact match on the group name. The cursor holds every saved entry with that name,
            // and the caller must close it.
            return db.rawQuery("select * from "+COLLECTION_INFO_DB_NAME+" where "+COLLECTION_INFO_GROUPNAME_CONTENT+" = ?", new String[]{String.valueOf(Info_group_name)});
        }
        
        public boolean hasCollectGroupName(SQLiteDatabase db,String Info_group_name)
        {
            boolean result=false;
            
            Cursor cursor=db.rawQuery("select * from "+COLLECTION_INFO_DB_NAME+" where "+COLLECTION_INFO_GROUPNAME_CONTENT+" = ?"
                                      , new String[]{String.valueOf(Info_group_name)});
            
            if (cursor.getCount()>0)
            {
                result=true;
            }
            
            cursor.close();
            
            return result;
        }
        
        public boolean hasCollectInfo(SQLiteDatabase db, String info_nick_name)
        {
            boolean result=false;
            
            // Checks for a saved entry by nickname only, ignoring group name and account.
            Cursor cursor=db.rawQuery("select * from "+COLLECTION_INFO_DB_NAME+" where "+COLLECTION_INFO_NICK_NAME+" = ?"
                                      , new String[]{String.valueOf(info_nick_name)});
            
            if (cursor.getCount()>0)
            {
                result=true;
            }
            
            cursor.close();
            
            return result;
        }
        
        //video quality db operation
        public boolean hasVideoQualityCamID(SQLiteDatabase db,String nvt)
        {
            // Any exception thrown by the query or by the count is caught and reported as false,
            // the same answer as when no row exists.
            boolean result=false;
            
            try 
            {
                Cursor cursor=db.rawQuery("select * from "+VIDEO_QUALITY_TABLE_NAME+" where "+VIDEO_QUALITY_CAMID+" = ?"
                                          , new String[]{String.valueOf(nvt)});
                
                if (cursor.getCount()>0)
                {
                    result=true;
                }
                
                cursor.close();
            }
            catch (Exception e) 
            {
            }
            
            return result;
        }
        
        public void insertVideoQuality(SQLiteDatabase db,String nvt,int coderate,int framerate,int dynamicadjust, String rp)
        {
            // Always adds a new row without checking for an existing one. Calling this twice for
            // the same camera leaves two rows, both returned by selectVideoQuality, unless
            // deleteVideoQuality removes the old one first.
            ContentValues cv = new ContentValues();
            cv.put(VIDEO_QUALITY_CAMID, nvt);
            cv.put(VIDEO_QUALITY_CODERATE, coderate);
            cv.put(VIDEO_QUALITY_FRAMERATE, framerate);
            cv.put(VIDEO_QUALITY_DYNAMICADJUST, dynamicadjust);
            cv.put(VIDEO_QUALITY_RP, rp);
            
            db.insert(VIDEO_QUALITY_TABLE_NAME, null, cv);
        }
        
        public void deleteVideoQuality(SQLiteDatabase db,String nvt)
        {
            // Removes every settings row stored for this camera id.
            String delete_sql = "delete from "+VIDEO_QUALITY_TABLE_NAME+" where "+VIDEO_QUALITY_CAMID+" = ?"; 
            db.execSQL(delete_sql, new Object[]{nvt});
        }
        
        public Cursor selectVideoQuality(SQLiteDatabase db,String nvt)
        {
            // Columns come back in creation order: _id, camera id, code rate, frame rate, dynamic
            // adjust, rp.
            return db.rawQuery("select * from "+VIDEO_QUALITY_TABLE_NAME+" where "+VIDEO_QUALITY_CAMID+" = ?", new String[]{String.valueOf(nvt)});
        }
        
        
        public void WriteCameraAlarmProof(SQLiteDatabase db,int nvtid,String proof)
        {
            // The integer id is concatenated into the SQL while the proof text is bound. A new row
            // is written only when this exact id and proof pair is absent, so one device can
            // collect several different proofs.
            boolean hasKey=false;
            Cursor cursor=db.rawQuery("select * from "+CAMERA_ALARM_PROOF_TABLE_NAME+" where "+DB_NVTID+"="+nvtid+" and "+DB_PROOF+"=?"
                                      , new String[]{String.valueOf(proof)});
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == false)
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_NVTID, nvtid);
                cv.put(DB_PROOF, proof);
                
                db.insert(CAMERA_ALARM_PROOF_TABLE_NAME, null, cv);
            }
        }
        
        public Cursor GetCameraAlarmProof(SQLiteDatabase db,String nvtid)
        {
            // Returns every proof stored for the device. The id is passed as text and compared
            // against the integer column, so a numeric string such as "12" matches device 12.
            String qry=DB_NVTID+"=?";
                    
            return db.rawQuery("select * from "+CAMERA_ALARM_PROOF_TABLE_NAME+" where "+qry, new String[]{String.valueOf(nvtid)});
            
        }
        
        public Cursor GetCloudKeyInfo(SQLiteDatabase db,int nvt)
        {
            // Returns at most one row, because nvtid is the table's primary key. The id is written
            // straight into the SQL text.
            return db.rawQuery("select * from "+CAMERA_PCS_KEY_TABLE_NAME+" where "+DB_NVTID+" = "+"\""+nvt+"\"", null);
        }
        
        
        public void WriteCloudKeyInfo(SQLiteDatabase db,int nvtid,String key1, String key2,int pcsType,int expiryTime)
        {
            // Behaves as an upsert. When a row for the id exists, the expiry time, both keys and
            // the type are replaced. Otherwise all five columns are inserted as a new row.
            boolean hasKey=false;
            Cursor cursor=db.rawQuery("select * from "+CAMERA_PCS_KEY_TABLE_NAME+" where "+DB_NVTID+" = "+nvtid
                                      , null);
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == true)
            {
                db.execSQL("update "+CAMERA_PCS_KEY_TABLE_NAME+" set "+DB_EXPIRY_TIME+" = "+"\""+expiryTime+"\""+" ,"+DB_KEY1+" = ?"+" ,"+DB_KEY2+" = ?"+" ,"+DB_PCS_TYPE+" = "+"\""+pcsType+"\""+" where "+DB_NVTID+" = "+"\""+nvtid+"\"", new Object[]{key1, key2});
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_NVTID, nvtid);
                cv.put(DB_KEY1, key1);
                cv.put(DB_KEY2, key2);
                cv.put(DB_PCS_TYPE, pcsType);
                cv.put(DB_EXPIRY_TIME, expiryTime);
                
                db.insert(CAMERA_PCS_KEY_TABLE_NAME, null, cv);
            }
            
        }
        
        //account and camera db operation
        public Cursor GetAccountCameraName(SQLiteDatabase db,String nvt)
        {
            // Returns only the name column, with at most one row, because the camera id is the
            // primary key.
            return db.rawQuery("select "+DB_ACCOUNT_CAMERA_NAME+" from "+ACCOUNT_CAMERA_LIST_TABLE_NAME+" where "+DB_ACCOUNT_CAMERA_ID+" = ?", new String[]{String.valueOf(nvt)});
        }
        
        public void WriteAccountCameraName(SQLiteDatabase db,String nvt,String camera_name)
        {
            // Behaves as an upsert on the camera id: it updates the name if the id is stored and
            // inserts the pair otherwise.
            boolean hasKey=false;
            Cursor cursor=db.rawQuery("select * from "+ACCOUNT_CAMERA_LIST_TABLE_NAME+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"
                                      , new String[]{String.valueOf(nvt)});
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == true)
            {
                db.execSQL("update "+ACCOUNT_CAMERA_LIST_TABLE_NAME+" set "+DB_ACCOUNT_CAMERA_NAME+" = ?"+
                        "  where "+DB_ACCOUNT_CAMERA_ID+" = ?", new Object[]{camera_name, nvt});
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_ACCOUNT_CAMERA_ID, nvt);
                cv.put(DB_ACCOUNT_CAMERA_NAME, camera_name);
                
                db.insert(ACCOUNT_CAMERA_LIST_TABLE_NAME, null, cv);
            }
        }
        
        //account and password db operation
        public Cursor GetAccountPassword(SQLiteDatabase db,String nvt)
        {
            // The cursor holds the password column for the id. A row may exist whose password is
            // null if null was written.
            return db.rawQuery("select "+DB_ACCOUNT_PASSWORD+" from "+ACCOUNT_PASSWORD_TABLE_NAME+" where "+DB_ACCOUNT_ID+" = ?", new String[]{String.valueOf(nvt)});
        }
        
        public Cursor CheckAccountPasswordSet(SQLiteDatabase db,String nvt)
        {
            // Selects only the id column, so the row count alone tells whether a row exists for
            // this id, whatever its password.
            return db.rawQuery("select "+DB_ACCOUNT_ID+" from "+ACCOUNT_PASSWORD_TABLE_NAME+" where "+DB_ACCOUNT_ID+" = ?", new String[]{String.valueOf(nvt)});
        }
        
        public void WriteAccountPassword(SQLiteDatabase db,String nvt,String password)
        {
            // Only the id is logged, never the password. The method then updates the existing row
            // or inserts a new one, keyed on the id.
            ValtaBexApplication.MyLog("mlog", "myu", "WriteAccountPassword: "+nvt);
            boolean hasKey=false;
            Cursor cursor=db.rawQuery("select * from "+ACCOUNT_PASSWORD_TABLE_NAME+" where "+DB_ACCOUNT_ID+" = ?"
                                      , new String[]{String.valueOf(nvt)});
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == true)
            {
                db.execSQL("update "+ACCOUNT_PASSWORD_TABLE_NAME+" set "+DB_ACCOUNT_PASSWORD+" = ?"+
                        "  where "+DB_ACCOUNT_ID+" = ?", new Object[]{password, nvt});
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_ACCOUNT_ID, nvt);
                cv.put(DB_ACCOUNT_PASSWORD, password);
                
                db.insert(ACCOUNT_PASSWORD_TABLE_NAME, null, cv);
            }
        }
        
        //account and ad db operation
        public void clearAD(SQLiteDatabase db)
        {
            // Deleting with a null where clause removes every row. Callers are expected to
            // reinsert the full list afterwards with insertAD.
            db.delete(ACCOUNT_AD_LIST_TABLE_NAME, null, null);
        }
        
        public void insertAD(SQLiteDatabase db,String ad_id)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_ACCOUNT_AD_ID, ad_id);
            
            // insert returns the new row id, or -1 when the id is already present and the primary
            // key rejects it. The log line records which of the two happened.
            ValtaBexApplication.MyLog("mlog", "myu", "insertAD"+db.insert(ACCOUNT_AD_LIST_TABLE_NAME, null, cv));
        }
        
        //account and ad db operation
        public void clearAD_en(SQLiteDatabase db)
        {
            // Same as clearAD, but for the second ad list table, which is kept separately from the
            // first.
            db.delete(ACCOUNT_AD_LIST_TABLE_NAME_en, null, null);
        }
        
        public void insertAD_en(SQLiteDatabase db,String ad_id)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_ACCOUNT_AD_ID, ad_id);
            
            // Inserts into the second ad table. The logged value is the row id, or -1 when the id
            // is already stored.
            ValtaBexApplication.MyLog("mlog", "myu", "insertAD"+db.insert(ACCOUNT_AD_LIST_TABLE_NAME_en, null, cv));
        }
        
        
      //account and camera db operation
        public void clearOwnCamera(SQLiteDatabase db)
        {
            // Empties the own-camera list so it can be rebuilt by insertOwnCamera.
            db.delete(ACCOUNT_OWN_CAMERA_LIST_TABLE_NAME, null, null);
        }
        
        public void insertOwnCamera(SQLiteDatabase db,String CameraID)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_ACCOUNT_CAMERA_ID, CameraID);
            
            // The camera id is the primary key, so inserting the same id twice adds no second row;
            // insert returns -1 instead.
            db.insert(ACCOUNT_OWN_CAMERA_LIST_TABLE_NAME, null, cv);
        }
        
        public void getOwnCamera(SQLiteDatabase db,ArrayList<String> cameraList)
        {
            // The list is emptied first, so after the call it holds exactly the stored ids, read
            // from column 0. An empty table leaves it empty.
            cameraList.clear();
            Cursor cursor_ad=db.rawQuery("select * from "+ACCOUNT_OWN_CAMERA_LIST_TABLE_NAME, null);
            
            if (cursor_ad != null)
            {
                if (cursor_ad.getCount() > 0)
                {
                    cursor_ad.moveToFirst() ;
                    
                    while ( !cursor_ad.isAfterLast() ) 
                      {
                          String adid=cursor_ad.getString(0);
                          
                          cameraList.add(adid);
                          
                          cursor_ad.moveToNext();
                      }
                }
            }
        }
        
        
        
        //sensor low voltage db operation
        public void clearSensorLowVoltageNew(SQLiteDatabase db,String alarmDevID,long channelID)
        {
            // The module id is concatenated into the where clause and the device id is bound. A
            // row is removed only when both values match.
            db.delete(ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME_NEW, DB_MODULE_ID+"="+channelID+" and "+DB_ALARM_DEVID+"=?", new String[]{String.valueOf(alarmDevID)});
        }
        
        public void insertSensorLowVoltageNew(SQLiteDatabase db,String alarmDevID,long channelID)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_ALARM_DEVID, alarmDevID);
            cv.put(DB_MODULE_ID, channelID);
            
            // Inserts without a duplicate check, so the same device and module pair can appear
            // more than once.
            db.insert(ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME_NEW, null, cv);
        }
        
        public void getSensorLowVoltageNew(SQLiteDatabase db,ArrayList<String> cameraList,ArrayList<Long> moduleidList)
        {
            moduleidList.clear();
            // Column 0 is read as the device id and column 1 as the module id, following the
            // creation order. Each row appends one entry to both lists, so entries at the same
            // index belong together.
            Cursor cursor_ad=db.rawQuery("select * from "+ACCOUNT_CAMERA_SENSOR_LOWV_TABLE_NAME_NEW, null);
            
            if (cursor_ad != null)
            {
                if (cursor_ad.getCount() > 0)
                {
                    cursor_ad.moveToFirst() ;
                    
                    while ( !cursor_ad.isAfterLast() ) 
                      {
                          String dev_id=cursor_ad.getString(0);
                          long adid=cursor_ad.getLong(1);
                          
                          cameraList.add(dev_id);
                          moduleidList.add(adid);
                          
                          cursor_ad.moveToNext();
                      }
                }
            }
        }
        
        
      //camera upgrading db operation
        public void clearCameraUpdrading(SQLiteDatabase db,String camera_id)
        {
            // Removes only the given camera's upgrade row. insertCameraUpdrading needs this first
            // if the camera is already listed.
            db.delete(ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2, DB_ACCOUNT_CAMERA_ID+"=?", new String[]{String.valueOf(camera_id)});
        }
        
        public void clearCameraUpdradingAll(SQLiteDatabase db)
        {
            // Empties the whole upgrade-time table.
            db.execSQL("delete from "+ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2);
        }
        
        public void insertCameraUpdrading(SQLiteDatabase db,String camera_id,long timestamp)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_ACCOUNT_CAMERA_ID, camera_id);
            cv.put(DB_ALARM_TIMESTAMP, timestamp);
            
            // Writes the camera id and timestamp. Because the camera id is the primary key, this
            // fails if that camera already has a row.
            db.insert(ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2, null, cv);
        }
        
        public void getCameraUpgrading(SQLiteDatabase db,ArrayList<String> cameraList,ArrayList<Integer> timestampList)
        {
            // Both lists are cleared so timestamps stay in step with the camera ids.
            cameraList.clear();
            timestampList.clear();
            // Reads by position: column 0 is the camera id and column 1 is the timestamp column.
            Cursor cursor_ad=db.rawQuery("select * from "+ACCOUNT_CAMERA_UPGRADING_TABLE_NAME_2, null);
            
            if (cursor_ad != null)
            {
                if (cursor_ad.getCount() > 0)
                {
                    cursor_ad.moveToFirst() ;
                    
                    while ( !cursor_ad.isAfterLast() ) 
                      {
                          String dev_id=cursor_ad.getString(0);
                          int adid=cursor_ad.getInt(1);
                          
                          cameraList.add(dev_id);
                          timestampList.add(adid);
                          
                          cursor_ad.moveToNext();
                      }
                }
            }
        }
        
        
        public void getAD(SQLiteDatabase db,ArrayList<String> adList)
        {
            // Clears the list first and then copies every stored ad id from column 0, in row
            // order.
            adList.clear();
            Cursor cursor_ad=db.rawQuery("select * from "+ACCOUNT_AD_LIST_TABLE_NAME, null);
            
            if (cursor_ad != null)
            {
                if (cursor_ad.getCount() > 0)
                {
                    cursor_ad.moveToFirst() ;
                    
                    while ( !cursor_ad.isAfterLast() ) 
                      {
                          String adid=cursor_ad.getString(0);
                          
                          adList.add(adid);
                          
                          cursor_ad.moveToNext();
                      }
                }
            }
        }
        
        //account and ad db operation
        public void getAD_en(SQLiteDatabase db,ArrayList<String> adList)
        {
            // Same as getAD, but reads the second ad table.
            adList.clear();
            Cursor cursor_ad=db.rawQuery("select * from "+ACCOUNT_AD_LIST_TABLE_NAME_en, null);
            
            if (cursor_ad != null)
            {
                if (cursor_ad.getCount() > 0)
                {
                    cursor_ad.moveToFirst() ;
                    
                    while ( !cursor_ad.isAfterLast() ) 
                      {
                          String adid=cursor_ad.getString(0);
                          
                          adList.add(adid);
                          
                          cursor_ad.moveToNext();
                      }
                }
            }
        }
        
        
        //account and camera channel db operation
        public Cursor GetChannelName(SQLiteDatabase db,String nvt,int channelID)
        {
            // The channel id is concatenated into the SQL and the camera id is bound. The cursor
            // holds only the name column.
            return db.rawQuery("select "+DB_CHANNEL_NAME+" from "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_CHANNEL_ID+" = "+channelID, new String[]{String.valueOf(nvt)});
        }
        
        public void WriteChannelName(SQLiteDatabase db,String nvt,int channelID,String camera_name)
        {
            boolean hasKey=false;
            
            // Behaves as an upsert keyed on the camera id and channel id pair, which the table
            // itself does not enforce.
            Cursor cursor=db.rawQuery("select "+DB_CHANNEL_NAME+" from "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_CHANNEL_ID+" = "+channelID+"", new String[]{String.valueOf(nvt)});
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == true)
            {
                db.execSQL("update "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME+" set "+DB_CHANNEL_NAME+" = ?"+"  where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_CHANNEL_ID+" = "+channelID+"", new Object[]{camera_name, nvt});
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_ACCOUNT_CAMERA_ID, nvt);
                cv.put(DB_CHANNEL_ID, channelID);
                cv.put(DB_CHANNEL_NAME, camera_name);
                
                db.insert(ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME, null, cv);
            }
        }
        
      //account and camera channel2 db operation
        public Cursor GetChannelName2(SQLiteDatabase db,String nvt,long channelID)
        {
            // module IDs of one channel share all bits except the lowest four
            long lowMask = 0xF;
            long highMask = ~lowMask;
            // For example, a module id of 0x25 (37) gives begin 0x20 (32) and end 0x2F (47). The
            // query then returns names for module ids 32 to 47 of that camera, so the cursor can
            // hold several rows.
            long begin_channelID = channelID&highMask;
            long end_channelID = channelID|lowMask;
            ValtaBexApplication.MyLog("mlog", "myu", "GetChannelName2 "+nvt+" "+channelID+" "+(channelID&highMask)+" "+end_channelID);
            return db.rawQuery("select "+DB_CHANNEL_NAME+" from "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_MODULE_ID+" >= "+begin_channelID+" and "+DB_MODULE_ID+" <= "+end_channelID, new String[]{String.valueOf(nvt)});
        }
        
      //account and camera channel2 db operation
        public Cursor GetCatType2(SQLiteDatabase db,String nvt,long channelID)
        {
            
            ValtaBexApplication.MyLog("mlog", "myu", "GetCatType2 "+nvt+" "+channelID);
            
            // Exact module id match, unlike the range used by GetChannelName2. It returns the
            // category type column.
            return db.rawQuery("select "+DB_CAT_TYPE+" from "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_MODULE_ID+" = "+channelID, new String[]{String.valueOf(nvt)});
        }
        
        public void WriteChannelName2(SQLiteDatabase db,String nvt,long channelID,String camera_name, int cat_type)
        {
            
            // An existing camera and module pair only has its name updated. cat_type is stored
            // only when the row is first inserted and is not changed afterwards by this method.
            ValtaBexApplication.MyLog("mlog", "myu", "WriteChannelName2 "+nvt+" "+channelID+" "+camera_name);
            boolean hasKey=false;
            
            Cursor cursor=db.rawQuery("select "+DB_CHANNEL_NAME+" from "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3+" where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_MODULE_ID+" = "+channelID+"", new String[]{String.valueOf(nvt)});
            if (cursor.getCount()>0)
            {
                hasKey=true;
            }
            cursor.close();
            
            if (hasKey == true)
            {
                db.execSQL("update "+ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3+" set "+DB_CHANNEL_NAME+" = ?"+"  where "+DB_ACCOUNT_CAMERA_ID+" = ?"+" and "+DB_MODULE_ID+" = "+channelID+"", new Object[]{camera_name, nvt});
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put(DB_ACCOUNT_CAMERA_ID, nvt);
                cv.put(DB_MODULE_ID, channelID);
                cv.put(DB_CHANNEL_NAME, camera_name);
                cv.put(DB_CAT_TYPE, cat_type);
                
                db.insert(ACCOUNT_CHANNEL_NAME_LIST_TABLE_NAME_3, null, cv);
            }
        }
        
      //account and group db operation
        public void clearGroup(SQLiteDatabase db)
        {
            // Empties the group list so it can be rebuilt with insertGroup.
            db.delete(ACCOUNT_GROUP_NAME_LIST_TABLE_NAME, null, null);
            ValtaBexApplication.MyLog("mlog", "myu", "clearGroup");
        }
        
        public void insertGroup(SQLiteDatabase db,int groupid,String groupname,int groupflag)
        {
            ContentValues cv = new ContentValues();
            cv.put(DB_GROUP_ID, groupid);
            cv.put(DB_GROUP_NAME, groupname);
            cv.put(DB_GROUP_FLAG, groupflag);
            
            // Inserts without a duplicate check, since the table has no key. The log line carries
            // the new row id, or -1 on failure.
            ValtaBexApplication.MyLog("mlog", "myu", "insertGroup"+db.insert(ACCOUNT_GROUP_NAME_LIST_TABLE_NAME, null, cv));
        }
        
        public void getGroup(SQLiteDatabase db,ArrayList<Integer> groupidList,ArrayList<String> groupNameList,ArrayList<Integer> groupFlagList)
        {
            // All three lists are cleared so they stay the same length across calls.
            groupidList.clear();
            groupNameList.clear();
            groupFlagList.clear();
            // Reads by position: column 0 is the group id, column 1 the name and column 2 the
            // flag. Each row adds one entry to each list at the same index.
            Cursor cursor_group=db.rawQuery("select * from "+ACCOUNT_GROUP_NAME_LIST_TABLE_NAME, null);
            
            if (cursor_group != null)
            {
                if (cursor_group.getCount() > 0)
                {
                    cursor_group.moveToFirst() ;
                    
                    while ( !cursor_group.isAfterLast() ) 
                      {
                          int group_id=cursor_group.getInt(0);
                          String group_name=cursor_group.getString(1);
                          int group_flag=cursor_group.getInt(2);
                          
                          groupidList.add(group_id);
                          groupNameList.add(group_name);
                          groupFlagList.add(group_flag);
                          
                          cursor_group.moveToNext();
                      }
                }
            }
        }
        
      //account and alarm record db operation
        public void DeleteAlarmRecord(SQLiteDatabase db,long msgID)
        {
            // Deletes every alarm row that carries this message id. The id is concatenated into
            // the SQL as a number.
            String delete_sql = "delete from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" where "+DB_ALARM_MSG_ID+" = "+msgID; 
            db.execSQL(delete_sql);
        }
        
        public void DeleteAlarmRecordAll(SQLiteDatabase db)
        {
            // Removes all alarm records of every account.
            String delete_sql = "delete from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2; 
            db.execSQL(delete_sql);
        }
        
        /**
         * Treats device id, channel and timestamp together as one alarm's identity. It returns 1
         * when a new row is inserted and 0 when the alarm already exists, in which case only some
         * columns of the stored row are refreshed.
         */
        public int insertAlarmRecord(SQLiteDatabase db,String record,String eid,int type,int channel,int category, String externID, String videoURL,String snapURL,String alarmData, long timestamp, int flag,String account,long msgID,String sNFlag)
        {
            ValtaBexApplication.MyLog("mlog", "myu", "insertAlarmRecord "+eid+" "+type+" "+channel+" "+category+" "+externID+" "+videoURL+" "+snapURL+" "+alarmData+" "+timestamp+" "+flag+" "+account+" "+msgID+"XXX"+sNFlag);
            
            boolean hasAlarm=false;
            int id=-1;
            // The device id is bound, while the channel and timestamp are concatenated into the
            // SQL as numbers.
            Cursor cursor=db.rawQuery("select ID from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" where "+DB_ALARM_DEVID+" = ?"+" and "+DB_ALARM_CHANNEL+" = "+channel+" and "+DB_ALARM_TIMESTAMP+" = "+timestamp, new String[]{String.valueOf(eid)});
            if (cursor.getCount()>0)
            {
                cursor.moveToFirst() ;
                
                // If several rows share the same identity, the loop leaves id holding the last
                // row's ID, and only that row is updated below.
                while ( !cursor.isAfterLast() ) 
                  {
                      id=cursor.getInt(0);
                      cursor.moveToNext();
                  }
                hasAlarm=true;
            }
            cursor.close();
            
            int retValue = 0;
            if (hasAlarm == true)
            {
                ValtaBexApplication.MyLog("mlog", "myu", "insertAlarmRecord Exist "+eid+" "+type+" "+channel+" "+category+" "+externID+" "+videoURL+" "+snapURL+" "+alarmData+" "+timestamp+" "+flag+" "+account+" "+msgID);
                
                if (id != -1)
                {
                    // An existing alarm gets the new account, message id and external id. Its read
                    // state, URLs, data and the other columns keep their stored values.
                    String sqlUpdate = "update "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" set "+DB_ALARM_ACCOUNT+" = ?, "+DB_ALARM_MSG_ID+"="+msgID+" , "+DB_ALARM_EXTERNAL_ID+"=? where ID = "+id;
                    ValtaBexApplication.MyLog("mlog", "myu", "insertAlarmRecord sqlUpdate "+sqlUpdate);
                    db.execSQL(sqlUpdate, new Object[]{account, externID});
                    // sNFlag must not be null when a matching row exists, or equals throws. The
                    // flag column is overwritten only when sNFlag equals "n1".
                    if (sNFlag.equals("n1"))
                    {
                        sqlUpdate = "update "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" set "+DB_ALARM_NFlag+" = ?, "+DB_ALARM_MSG_ID+"="+msgID+" where ID = "+id;
                        db.execSQL(sqlUpdate, new Object[]{sNFlag});
                    }
                }
                
                retValue = 0;
            }
            else
            {
                ValtaBexApplication.MyLog("mlog", "myu", "insertAlarmRecord Not Exist "+eid+" "+type+" "+channel+" "+category+" "+externID+" "+videoURL+" "+snapURL+" "+alarmData+" "+timestamp+" "+flag+" "+account+" "+msgID+"XXX"+sNFlag);
                
                ContentValues cv = new ContentValues();
                // New rows start unread (0). ReadAlarmRecord later sets this column to 1.
                cv.put(DB_ALARM_READ, 0);
                cv.put(DB_ALARM_RECORD, record);
                cv.put(DB_ALARM_DEVID, eid);
                cv.put(DB_ALARM_TYPE, type);
                cv.put(DB_ALARM_CHANNEL, channel);
                cv.put(DB_ALARM_CATEGORY, category);
                cv.put(DB_ALARM_EXTERNAL_ID, externID);
                cv.put(DB_ALARM_VIDEO, videoURL);
                cv.put(DB_ALARM_SNAP, snapURL);
                cv.put(DB_ALARM_DATA, alarmData);
                cv.put(DB_ALARM_TIMESTAMP, timestamp);
                cv.put(DB_ALARM_CLOUD_FLAG, flag);
                cv.put(DB_ALARM_ACCOUNT, account);
                cv.put(DB_ALARM_MSG_ID, msgID);
                cv.put(DB_ALARM_NFlag, sNFlag);
                
                ValtaBexApplication.MyLog("mlog", "myu", "insertAlarmRecord"+db.insert(NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2, null, cv));
                
                retValue = 1;
            }
            
            
            return retValue;
        }
        
      //account and alarm record db operation
        public void ReadAlarmRecord(SQLiteDatabase db,int id)
        {
            String sqlUpdate;
            
            // Marks one row as read, using the row ID that GetAlarmRecord puts into
            // MyAlarmStruct.ID.
            sqlUpdate = "update "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" set "+DB_ALARM_READ+" = 1"+" where ID = "+id;
            
            ValtaBexApplication.MyLog("mlog", "myu", "sqlUpdate "+sqlUpdate);
            
            db.execSQL(sqlUpdate);
        }
        
      //account and alarm record db operation
        public int CheckAlarmRecordRead(SQLiteDatabase db,String account,String devid)
        {
            int retValue = 0;
            
            String sqlUpdate;
            
            // Only the 30 newest unread rows of the account are fetched. Counting happens in Java,
            // so the result never exceeds 30. For example, 50 unread alarms from one device return
            // 30, and none are counted if they fall outside those 30.
            sqlUpdate = "select "+DB_ALARM_DEVID+" from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" where "+DB_ALARM_READ+"=0 and "+DB_ALARM_ACCOUNT+"=? order by "+DB_ALARM_TIMESTAMP+" desc limit 30";
            ValtaBexApplication.MyLog("mlog", "myu", "CheckAlarmRecordRead sql "+sqlUpdate);
            Cursor tmpCursor=db.rawQuery(sqlUpdate, new String[]{String.valueOf(account)});
            ValtaBexApplication.MyLog("mlog", "myu", "CheckAlarmRecordRead tmpCursor "+tmpCursor);
            
            if (tmpCursor != null)
            {
                if (tmpCursor.getCount() > 0)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "CheckAlarmRecordRead  tmpCursor.getCount() "+tmpCursor.getCount());
                    
                    tmpCursor.moveToFirst() ;
                    
                    while ( !tmpCursor.isAfterLast() ) 
                      {
                        String tmpString = tmpCursor.getString(0);
                        // A null device id stored in a row would make this call throw, so rows are
                        // expected to carry one.
                        if (tmpString.equals(devid))
                        {
                            ++retValue;
                        }
                        
                        tmpCursor.moveToNext();
                      }
                }
                tmpCursor.close();
            }
            
            ValtaBexApplication.MyLog("mlog", "myu", "CheckAlarmRecordRead retValue "+account+" "+devid+" "+retValue);
            
            return retValue;
        }
        
        public boolean CheckAlarmRecordExist(SQLiteDatabase db,String devid,int channelID,long AlarmTime)
        {
            boolean isExist = false;
            
            ValtaBexApplication.MyLogS("mlog", "myu", "CheckAlarmRecordExist "+devid+"XXX"+channelID+"XXX"+AlarmTime);
            
            // Uses the same identity as insertAlarmRecord, so a true result means that method
            // would update the row instead of inserting a new one.
            Cursor cursor=db.rawQuery("select ID from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2+" where "+DB_ALARM_DEVID+" = ?"+" and "+DB_ALARM_CHANNEL+" = "+channelID+" and "+DB_ALARM_TIMESTAMP+" = "+AlarmTime, new String[]{String.valueOf(devid)});
            if (cursor.getCount()>0)
            {
                cursor.moveToFirst() ;
                
                while ( !cursor.isAfterLast() ) 
                  {
                    cursor.getInt(0);
                    cursor.moveToNext();
                  }
                
                isExist = true;
            }
            cursor.close();
            
            ValtaBexApplication.MyLog("myu", "mlog", "CheckAlarmRecordExist isExist "+devid+"XXX"+channelID+"XXX"+AlarmTime+"YYY"+isExist);
            
            return isExist;
        }
       
        /**
         * This is an inner class, not a static one, so creating an instance needs an enclosing
         * dbHelper, as in helper.new MyAlarmStruct(). GetAlarmRecord fills one instance per row.
         */
        public class MyAlarmStruct
        {
            public int ID;
            
            public int isRead;
            public String alarmRecord;
            public String alarmDevID;
            public int alarmType;
            public int alarmChannel;
            public int alarmCategory;
            public String alarmExternalID;
            public String alarmVideo;
            public String alarmSnap;
            public String alarmData;
            public int cloudFlag;
            public long alarmTime;
            
            public String account;
            
            public long messageID;
            public String sNFlag;
        }
        
      //account and alarm record db operation
        public void GetAlarmRecord(SQLiteDatabase db,ArrayList<MyAlarmStruct> mList, String account)
        {
            mList.clear();
            
            // The select list fixes the column positions read below, from 0 for ID to 14 for
            // NFlag. Adding or reordering a column here means shifting every index in the loop.
            String sqlSelect = "select ID,"+DB_ALARM_RECORD+","+DB_ALARM_DEVID+","+DB_ALARM_TYPE+","+DB_ALARM_CHANNEL+","+DB_ALARM_CATEGORY+","+DB_ALARM_EXTERNAL_ID+","+DB_ALARM_VIDEO+","+DB_ALARM_SNAP+","+DB_ALARM_DATA+","+DB_ALARM_CLOUD_FLAG+","+DB_ALARM_TIMESTAMP+","+DB_ALARM_READ
                                 +","+DB_ALARM_MSG_ID+","+DB_ALARM_NFlag+" from "+NEW_ACCOUNT_ALARM_RECORD_TABLE_NAME_2;
            
            sqlSelect += " where "+DB_ALARM_ACCOUNT+"=?";
            
            // Newest first. Only rows of the given account are selected, and that account is
            // copied into each struct instead of being read from the row.
            sqlSelect += " order by "+DB_ALARM_TIMESTAMP+" desc";
            
            ValtaBexApplication.MyLog("mlog", "myu", "GetAlarmRecord sql "+sqlSelect);
            Cursor tmpCursor=db.rawQuery(sqlSelect, new String[]{String.valueOf(account)});
            ValtaBexApplication.MyLog("mlog", "myu", "GetAlarmRecord tmpCursor "+tmpCursor);
            
            if (tmpCursor != null)
            {
                if (tmpCursor.getCount() > 0)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "GetAlarmRecord  tmpCursor.getCount() "+tmpCursor.getCount());
                    
                    tmpCursor.moveToFirst() ;
                    
                    while ( !tmpCursor.isAfterLast() ) 
                      {
                        MyAlarmStruct mTempStruct = new MyAlarmStruct();
                        
                        mTempStruct.ID = tmpCursor.getInt(0);
                        
                        mTempStruct.alarmRecord = tmpCursor.getString(1);
                        mTempStruct.alarmDevID = tmpCursor.getString(2);
                        mTempStruct.alarmType = tmpCursor.getInt(3);
                        mTempStruct.alarmChannel = tmpCursor.getInt(4);
                        mTempStruct.alarmCategory = tmpCursor.getInt(5);
                        mTempStruct.alarmExternalID = tmpCursor.getString(6);
                        mTempStruct.alarmVideo = tmpCursor.getString(7);
                        mTempStruct.alarmSnap = tmpCursor.getString(8);
                        mTempStruct.alarmData = tmpCursor.getString(9);
                        mTempStruct.cloudFlag = tmpCursor.getInt(10);
                        mTempStruct.alarmTime = tmpCursor.getInt(11);
                        
                        mTempStruct.isRead = tmpCursor.getInt(12);
                        
                        mTempStruct.messageID = tmpCursor.getInt(13);
                        mTempStruct.sNFlag = tmpCursor.getString(14);
                        
                        mTempStruct.account = account;
                        
                        // Looks up a shared setting for each row's device, so the same device is
                        // queried again for every one of its alarms.
                        String strV320Type = SystemParameterUtil.getShareV320(ValtaBexApplication.mContext,mTempStruct.alarmDevID);
                        
                        // records of devices flagged "1" are left out
                        if (strV320Type.equals("1") == false)
                        {
                            mList.add(mTempStruct);
                        }
                        
                        tmpCursor.moveToNext();
                      }
                }
                tmpCursor.close();
            }
        }
}
