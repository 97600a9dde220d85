/*
 * Defines the app's local SQLite schema and the read and write methods the rest of the program
 * uses to cache server data per account, with most rows keyed by account_name. Writers usually
 * clear the old rows for an account or scope, then insert the new list inside one transaction with
 * a reused compiled statement; the group tables rely on delete triggers to drop their members.
 * Readers walk a cursor by its row count, turn each row into a data object through fromCursor or
 * CursorHelper, and several drop duplicates by id or by name. Every method works on the database
 * held by this helper. Callers of the public transaction wrappers must call beginTransaction, then
 * setTransactionSuccessful, then always endTransaction.
 */
package com.ralsarex.mobile72.gsnew.datasource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.Album;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.DynamicComment;
import com.ralsarex.mobile72.gsnew.data.LinkmanGroupList;
import com.ralsarex.mobile72.gsnew.data.LinkmanMemberList;
import com.ralsarex.mobile72.gsnew.data.LocalSmsMeta;
import com.ralsarex.mobile72.gsnew.data.Notice;
import com.ralsarex.mobile72.gsnew.data.P2pDialGroup;
import com.ralsarex.mobile72.gsnew.data.P2pDialUser;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.ResourceConditionClass;
import com.ralsarex.mobile72.gsnew.data.SchoolNews;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.data.SmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContactGroup;
import com.ralsarex.mobile72.gsnew.data.SpecialAppInfo;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 此类提供读写本地SQLite数据库便捷方法<br>
 */
public class SchoolDB extends SQLiteOpenHelper implements DataSchema 
{
    
    // DBHelper构造函数，指定数据库名为school_hj.db，版本为12
    public SchoolDB(Context context) 
    {
        // The name and version come from the DataSchema constants, and the null factory keeps the
        // default cursor type. Raising the version makes the framework call onUpgrade on the next
        // open, which drops the tables and rebuilds the schema, so cached rows and saved accounts
        // are lost.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 创建所有表
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
    {        
        // 账户列表，c
        String SQL = "create table account(" + "_id integer primary key autoincrement," + "account_name text not null,"
                + "account_password text,"
                + "xxt_access_token text," + "sq_access_token text,"
                + "cs_access_token text,"
                + "user_id integer," 
                + "cs_user_id integer," 
                + "user_name text," 
                + "nickname text,"
                // user_id|type: 1=教师，2=家长
                + "user_type integer," 
                + "flag_is_default integer,"
                + "last_login_date integer,"
                // user_id,type=1时 class_id,class_name表明当前选中的班级
                + "current_class_id integer,"
                + "current_class_name text,"
                // 同步时间
                + "last_sync_teacher_class_date integer,"
                // 上次同步家长通讯录
                + "last_sync_home_sms_contact integer,"
                // 上次同步教工通讯录
                + "last_sync_job_sms_contact integer,"
                // 记住密码选择
                + "remember integer,"
                // IM登录token
                + "im_token text,"
                // 账户头像，小/中/大
                + "avatar_small_url text,"
                + "avatar_mid_url text," 
                + "avatar_big_url text,"
                + "personal_center_bg text,"
                + "im_id integer,"
                + "unique (account_name)"
                + ");";
        // account_name is UNIQUE, so a plain insert of a name that already exists fails with a
        // constraint error. The last_sync_* columns have integer affinity, so the string
        // timestamps that updateAccountSyncTime writes are stored back as integers when they are
        // numeric.
        db.execSQL(SQL);
        
        // Before any row is inserted into account, every existing row with flag_is_default = 1 is
        // reset to 0. If the new row itself carries 1, it becomes the only default, which is the
        // single-row condition getDefaultAccount checks for.
        String trigger = "create trigger account_insert before insert on account " + // 
                "begin " + // 
                "update account set flag_is_default = 0 where flag_is_default = 1; " + // 
                "end;";
        db.execSQL(trigger);
        
        // 家长班级和孩子列表，c
        SQL = "create table parent_class(" + "_id integer primary key autoincrement," 
                + "account_name text," 
                + "id integer,"
                + "name text," 
                + "class_id integer," 
                + "class_name text" 
                + ");";
        // No uniqueness is enforced here; insertParentClass avoids duplicates by deleting all of
        // an account's rows before inserting the new list.
        db.execSQL(SQL);
        
        // 老师班级列表，c
        SQL = "create table teacher_class(" + "_id integer primary key autoincrement," 
                + "account_name text not null,"
                + "class_id integer not null," 
                + "class_name text not null" 
                + ");";
        // All three data columns are NOT NULL. A null name reaching insertTeacherClass fails at
        // bind time, before SQLite sees it.
        db.execSQL(SQL);
        
        // 短信主表，c
        SQL = "create table sms(" + "_id integer primary key autoincrement,"
                // 账户名称
                + "account_name text not null,"
                // 短信ID
                + "sms_id integer,"
                // 短信类型，0=家长留言，1=班级提醒，2=校园资讯，3=系统通知
                + "sms_type integer,"
                // 箱类型，0=收件箱，1=发件箱，2=草稿箱，7＝待家长审核,8:定时发送
                + "sms_box_type integer,"
                // 短信内容
                + "sms_content text,"
                // 短信时间
                + "sms_timestamp text,"
                // 短信接收方名字
                + "sms_receiver_name text,"
                // 短信发送方ID
                + "sms_sender_id integer,"
                // 短信发送方名字
                + "sms_sender_name text,"
                // 短信关联学生ID
                + "sms_student_id integer,"
                // 是否已读
                + "sms_flag_read INTEGER,"
                // 是否收藏
                + "sms_flag_favorite INTEGER,"
                // 短信所属月份，如：201305
                + "sms_month text" + ");";
        // Rows are addressed by the four-part key of account, sms_month, sms_type and
        // sms_box_type, which is exactly what clearSms deletes and getSms reads. No column is
        // unique, so repeated append inserts can duplicate a message.
        db.execSQL(SQL);
        
        // 联系人组，c
        // 1=家校互动, 2=工作通信
        SQL = "create table sms_contact_group(" + "_id integer primary key autoincrement,"
                + "account_name TEXT NOT NULL," 
                + "id INTEGER," 
                + "name TEXT," 
                + "member_count INTEGER," 
                + "contact_type integer" 
                + ");";
        // id is the server's group id and is not unique. The same id can appear more than once,
        // which is why the group readers filter out repeated ids. contact_type separates the home
        // and job lists of one account.
        db.execSQL(SQL);
        
        // 联系人，c
        SQL = "CREATE TABLE sms_contact(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "group_id INTEGER,"
                + "id INTEGER," 
                + "name TEXT," 
                + "province TEXT," 
                + "telphone TEXT," 
                + "order_state INTEGER," 
                + "order_desc TEXT," 
                + "type INTEGER" 
                + ");";
        // group_id holds the server id of the owning group, not its _id. The type column is the
        // one the readers exclude with "type!=?".
        db.execSQL(SQL);
        
        // 群组删除时用户信息也删除
        trigger = "create trigger group_delete after delete on sms_contact_group " + "begin "
                + " delete from sms_contact where group_id=old.id; " + "end;";
        // Each removed group deletes the members whose group_id equals its id. Matching is on
        // group_id alone, so members with that group id under another account or contact type are
        // removed too. insertSmsContact and deleteSmsContactGroup rely on this instead of deleting
        // members themselves.
        db.execSQL(trigger);
        
        // 班级微博，c
        SQL = "create TABLE discuss(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "class_id INTEGER," 
                + "discuss BLOB," // 
                + "forwarded_discuss BLOB" // 
                + ");";
        // Each microblog entry and its forwarded entry are stored whole as byte arrays from
        // SerializableUtils.toByteArray. Only account_name and class_id can be used in a WHERE
        // clause.
        db.execSQL(SQL);
        
        // 班级相册，c
        SQL = "create table album(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,"
                + "class_id INTEGER," 
                + "album BLOB" 
                + ");";
        // Albums are stored the same way, one serialized object per row, scoped by account and
        // class.
        db.execSQL(SQL);
        // 校务信息，c
        SQL = "create table schoolnews(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,"
                + "school_news BLOB"
                + ");";
        // School news rows are scoped only by account; there is no class column.
        db.execSQL(SQL);
        // 老师亲情，c
        SQL = "create TABLE teacherfnum(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "number INTEGER,"
                + "teacherfnum BLOB" 
                + ");";
        // number is copied out of each serialized object so that one entry can be deleted by
        // number without reading the blob.
        db.execSQL(SQL);
        
        // 语音黄页组
        SQL = "create TABLE p2pdialgroup(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "id INTEGER,"
                + "P2pDialGroup BLOB" 
                + ");";
        // id is the group id that the p2pgroup_delete trigger matches against
        // p2pdialuser.group_id; the group itself is a blob.
        db.execSQL(SQL);
        
        // 语音黄页联系人
        SQL = "create TABLE p2pdialuser(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "group_id INTEGER,"
                + "P2pDialUser BLOB" 
                + ");";
        // group_id ties each serialized user to its group row; it is the only link between the two
        // tables.
        db.execSQL(SQL);
        
        // 语音黄页组删除时联系人也删除
        trigger = "create trigger p2pgroup_delete after delete on p2pdialgroup " + "begin "
                + " delete from p2pdialuser where group_id=old.id; " + "end;";
        // Deleting voice directory groups removes their users by group id, so insertP2pDialGroup
        // only has to delete groups.
        db.execSQL(trigger);
        
        // 班友圈联系人组
        SQL = "create table clazzwork_contact_group(" + "_id integer primary key autoincrement,"
                + "account_name TEXT NOT NULL," 
                + "id INTEGER," 
                + "name TEXT," 
                + "type TEXT," 
                + "desc TEXT," 
                + "role INTEGER," 
                + "member_count INTEGER" 
                + ");";
        // desc is never written by insertContacts, so it stays NULL for every inserted group.
        db.execSQL(SQL);
        
        // 班友圈联系人
        SQL = "CREATE TABLE clazzwork_contact(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT," 
                + "group_id INTEGER,"
                + "id INTEGER," 
                + "remote_id INTEGER," 
                + "name TEXT," 
                + "type INTEGER," 
                + "usertype TEXT" 
                + ");";
        // usertype is a TEXT column although insertContacts binds a long, so getContacts sorts it
        // as text.
        db.execSQL(SQL);
        
        // 班友圈联系人组删除时联系人也删除
        trigger = "create trigger clgroup_delete after delete on clazzwork_contact_group " + "begin "
                + " delete from clazzwork_contact where group_id=old.id; " + "end;";
        // Removing a class-circle group deletes its contacts through group_id, which covers both
        // insertContacts and deleteContactGroup.
        db.execSQL(trigger);
        
        // smsid is UNIQUE, so inserting a notice id twice raises a constraint error;
        // insertSMSNotice turns that into a false result.
        SQL = "CREATE TABLE smsnotice(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "smsid text  not null,"
                + "unique (smsid)" + ");";
        db.execSQL(SQL);
        // 资源中心选择的版本和年级
        SQL = "create table resource_condition(" + "_id integer primary key autoincrement,"// 0
                + "account_name text not null," // 1
                + "select_version text not null," // 2
                + "select_grade text not null" // 3
                + ");";
        // The numbered column comments give the positions that getResourceConditionClass reads
        // with getString(1) to getString(3), because it queries with a null projection. Reordering
        // these columns changes what those indexes return.
        db.execSQL(SQL);
        
        // 班级动态列表
        SQL = "create table T_DYNAMIC(" + "_id integer primary key autoincrement,"// 0
                + "dynamic_id integer," // 1
                + "sender_id integer," // 2
                + "sender_type text," // 3
                + "sender_name text," // 4
                + "sender_nickname text," // 5
                + "user_id integer," // 6
                + "dynamic_content text," // 7
                + "audio_attachment_path text," // 8
                + "image_attachment_path text," // 9
                + "video_attachment_path text," // 10
                + "dynamic_type text," // 11
                + "send_time text," // 12
                + "user_avatar text," // 13
                + "voice_length text," // 14
                + "video_length text," // 15
                + "status text," // 16 用来标识是否已读
                + "like_count integer," // 17 点赞数
                + "reply_count integer," // 18 评论数
                + "like_flag integer" // 19 点赞标志 标识当前用户是否点赞
                + ");";
        // status is written as "1" for every inserted dynamic and set to "0" by
        // updateDynamicStatus, and getUnreadDynamicCount counts status '1'. So "1" means unread in
        // this code. video_length is never filled by insertDynamics.
        db.execSQL(SQL);
        
        // 班级动态评论列表
        SQL = "create table T_DYNAMIC_COMMENT(" + "_id integer primary key autoincrement,"// 0
                + "dynamic_id integer," // 1
                + "sender_id integer," // 2
                + "comment_id integer," // 3
                + "sender_name text," // 4
                + "sender_nickname text," // 5
                + "comment_content text," // 6
                + "sender_avatar text," // 7
                + "send_time text," // 8
                + "user_id text" // 9
                + ");";
        // user_id is TEXT while insertDynamicComments binds a long. Text affinity stores it as its
        // decimal string, which still matches the String.valueOf arguments used in the delete.
        db.execSQL(SQL);
        // 特殊应用
        SQL = "create table spec(" + "appid text not null," + "appname text not null," + "appicon text not null,"
                + "appurl text not null," + "apppackagename text " + ");";
        // spec has no primary key, so the same appid can be stored more than once; delSpec removes
        // every row that carries it.
        db.execSQL(SQL);
        
        // 刷卡通知列表
        // read_status = 0: 未读
        // read_status = 1: 已读
        SQL = "create table T_NOTICE(" + "_id integer primary key autoincrement,"// 0
                + "notice_id integer," // 1
                + "user_id integer," // 2
                + "notice_title text," // 3
                + "notice_content text," // 4
                + "notice_time text," // 5
                + "read_status text" // 6刷卡通知的已读状态
                + ");";
        // read_status is text, and the readers compare it with the string "0".
        db.execSQL(SQL);
        
        // 通讯录群组，group_type: 0=默认群, 1=自建群
        SQL = "create table linkman_group(" + "_id integer primary key autoincrement,"
                + "account_name text not null," + "id text," + "name text," + "group_type integer,"
                + "member_count integer" + ");";
        // Group ids are stored as text here, unlike the integer ids of the other group tables. No
        // trigger links this table to linkman_member, so insertLinkman clears both tables itself.
        db.execSQL(SQL);
        
        // 通讯录联系人，member_type: 1=教师, 2=家长, 0=群成员(group_id为所属群)
        SQL = "create table linkman_member(" + "_id integer primary key autoincrement,"
                + "account_name text not null," + "group_id text," + "userid text," + "name text,"
                + "phone text," + "student_id text," + "member_type integer" + ");";
        // group_id is NULL for direct teacher and parent rows and set only for members of a group.
        db.execSQL(SQL);
    }
    
    /**
     * No migration is attempted: on any version change the tables are dropped, including the saved
     * accounts, and onCreate builds the current schema from scratch. Dropping a table also drops
     * the triggers attached to it, so onCreate can create them again without a name clash.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        deleteAllTable(db);
        onCreate(db);
    }
    
    // 清空所有本地数据库数据，但保留account表
    private void deleteAllTableExceptAccount(SQLiteDatabase db) 
    {
        // Each statement uses IF EXISTS, so running this on a database that lacks some of these
        // tables does not fail.
        String SQL = "DROP TABLE IF EXISTS parent_class";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS teacher_class";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS sms";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS sms_contact_group";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS sms_contact";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS discuss";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS album";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS schoolnews";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS teacherfnum";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS p2pdialgroup";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS p2pdialuser";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS clazzwork_contact_group";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS clazzwork_contact";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS smsnotice";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS resource_condition";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS spec";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS linkman_group";
        db.execSQL(SQL);
        SQL = "DROP TABLE IF EXISTS linkman_member";
        db.execSQL(SQL);
    }
    
    // 清空所有本地数据库数据，包含account表
    private void deleteAllTable(SQLiteDatabase db) 
    {
        // account is dropped first, then the remaining tables through the shared helper.
        String SQL = "DROP TABLE IF EXISTS account";
        db.execSQL(SQL);
        deleteAllTableExceptAccount(db);
    }
    
    /**
     * Android transactions nest: a begin inside an open transaction starts an inner level, and the
     * outer commit only takes effect if every level was marked successful. Callers must pair each
     * call with endTransaction in a finally block.
     */
    public void beginTransaction() 
    {
        getWritableDatabase().beginTransaction();
    }
    
    /**
     * Ending without a prior setTransactionSuccessful rolls the transaction back, including any
     * nested levels.
     */
    public void endTransaction() 
    {
        getWritableDatabase().endTransaction();
    }
    
    /**
     * This marks only the current level; nothing is committed until the matching endTransaction.
     */
    public void setTransactionSuccessful() 
    {
        getWritableDatabase().setTransactionSuccessful();
    }
    
    /**
     * The update runs in its own transaction and returns the number of changed rows. Any exception
     * is printed and swallowed, the transaction rolls back, and 0 is returned. A caller therefore
     * cannot tell "no matching row" from a failure. Called inside an outer transaction, a failure
     * here also prevents the outer commit.
     */
    protected int update(String table, ContentValues values, String where, String[] whereArgs) 
    {
        int numRows = 0;
        try 
        {
            beginTransaction();
            numRows = getWritableDatabase().update(table, values, where, whereArgs);
            setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return numRows;
    }
    
    /**
     * SQLiteDatabase.insert returns the new rowid, or -1 when SQLite rejects the row. The initial
     * 0 is returned only if an exception escapes that call, and in that case the transaction rolls
     * back.
     */
    protected long insert(String table, ContentValues values) 
    {
        long rowId = 0;
        try 
        {
            beginTransaction();
            rowId = getWritableDatabase().insert(table, null, values);
            setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return rowId;
    }
    
    /**
     * The caller owns the returned cursor and must close it. The readable database normally
     * returns the same instance as the writable one.
     */
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) 
    {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
    
    /**
     * A null where clause deletes every row of the table. The return value is the number of rows
     * removed, or 0 after a swallowed exception.
     */
    protected int delete(String table, String where, String[] whereArgs) 
    {
        int numRows = 0;
        try 
        {
            beginTransaction();
            numRows = getWritableDatabase().delete(table, where, whereArgs);
            setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return numRows;
    }
    
    // 替换用户(account_name相同)
    public long replaceAccount(ContentValues cv) 
    {
        // The row is matched by its unique account_name. DBUtils.replaceValues runs on the
        // writable database outside the transaction helpers; any insert it performs fires the
        // account_insert trigger that clears the other default flags.
        return DBUtils.replaceValues(getWritableDatabase(), "account", cv);
    }
    
    /**
     * 插入刷卡通知ID
     */
    public long replaceSMSNotice(ContentValues cv) 
    {
        // The unique smsid column is what makes a replace collapse repeated notice ids into one
        // row.
        return DBUtils.replaceValues(getWritableDatabase(), "smsnotice", cv);
    }
    
    /**
     * 插入刷卡通知
     */
    public boolean insertSMSNotice(String SMSID) 
    {
        // Returns true only when the row was written. A duplicate id (unique constraint) or a null
        // id (bindString rejects null) throws, the exception is caught, the transaction is ended
        // without success, and the result is false.
        boolean succed = false;
        try 
        {
            int idx = 0;
            beginTransaction();
            String sql = "insert into smsnotice(smsid) values (?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            
            // Pre-incrementing from 0 makes the first bind index 1, since statement parameters are
            // numbered from 1.
            insert.bindString(++idx, SMSID);
            
            insert.execute();
            insert.close();
            setTransactionSuccessful();
            succed = true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            succed = false;
        } 
        finally 
        {
            endTransaction();
        }
        return succed;
    }
    
    /**
     * 刷卡通知ID是否重复
     */
    public Boolean isSMSNoticeStored(String SMSID) 
    {
        // Returns true when at least one row already holds this id. If reading the cursor throws,
        // the result stays false, which reads as "not stored".
        Boolean bReturn = false;// false表示不重复，可以添加
        
        Cursor cursor = getReadableDatabase().query("smsnotice", null, "smsid=?",
                new String[] { SMSID }, null, null, null);
        try 
        {
            if (cursor.getCount() > 0) 
            {
                // 重复
                bReturn = true;
            }
            else 
            {
                bReturn = false;
            }
            // The cursor is closed inside the try block, so an exception thrown by getCount skips
            // the close.
            cursor.close();
        } 
        catch (Exception e) 
        {
        }
        
        return bReturn;
    }
    
    /**
     * 删除特殊应用
     */
    public void delSpec(String appid) 
    {
        // Every row with this appid is removed, since spec has no key that would limit it to one.
        // Errors are printed and the transaction is rolled back without telling the caller.
        try 
        {
            beginTransaction();
            getWritableDatabase().delete("spec", "appid=?",
                    new String[] { appid });
            setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
    }
    
    /**
     * 插入特殊应用
     */
    public boolean insertSpec(SpecialAppInfo sai) 
    {
        // Returns false instead of throwing when the insert fails. That includes any null field,
        // because bindString rejects null even for the nullable apppackagename column.
        boolean succed = false;
        try 
        {
            int idx = 0;
            beginTransaction();
            // The bind order below must follow this column list: id, name, icon, url, package
            // name.
            String sql = "insert into spec(appid,appname,appicon,appurl,apppackagename) values (?,?,?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            insert.bindString(++idx, sai.getAppid());
            insert.bindString(++idx, sai.getAppname());
            insert.bindString(++idx, sai.getAppicon());
            insert.bindString(++idx, sai.getAppurl());
            insert.bindString(++idx, sai.getApppackname());
            insert.execute();
            insert.close();
            setTransactionSuccessful();
            succed = true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            succed = false;
        } 
        finally 
        {
            endTransaction();
        }
        return succed;
    }
    
    /**
     * 特殊应用取得数据
     */
    public List<SpecialAppInfo> getNowSpec() 
    {
        // Rows are read by position count rather than by checking moveToNext. With no rows the
        // loop body never runs and an empty list is returned, not null.
        List<SpecialAppInfo> list = null;
        Cursor cursor = query("spec", null, null, null, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        list = new ArrayList<SpecialAppInfo>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            SpecialAppInfo item = new SpecialAppInfo();
            // A new CursorHelper wraps the same cursor for each row and reads the columns by name,
            // so column order in the table does not matter here.
            CursorHelper ch = new CursorHelper(cursor);
            item.setAppid(ch.getString("appid"));
            item.setAppname(ch.getString("appname"));
            item.setAppicon(ch.getString("appicon"));
            item.setAppurl(ch.getString("appurl"));
            item.setApppackname(ch.getString("apppackagename"));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        
        return list;
    }
    
    // 设置指定帐号为默认帐号# 如果账号存在则成功（1），否则失败(0)
    public int setDefaultAccount(String accountName, boolean isDefault) 
    {
        // Returns 1 when the account exists and 0 otherwise, because account_name is unique. Other
        // accounts keep their flag, so to keep getDefaultAccount working the caller must clear the
        // other defaults first, for example with clearDefaultAccount.
        int flagIsDefault = isDefault ? AccountTable.FLAG_IS_DEFAULT_ACCOUNT : AccountTable.FLAG_NOT_DEFAULT_ACCOUNT;
        ContentValues values = new ContentValues();
        values.put("flag_is_default", flagIsDefault);
        return update("account", values, "account_name=?",
                new String[] { accountName });
    }
    
    // 将所有帐号的flagIsDefault设为0# 返回帐号数
    public int clearDefaultAccount() 
    {
        ContentValues values = new ContentValues();
        values.put("flag_is_default", AccountTable.FLAG_NOT_DEFAULT_ACCOUNT);
        // A null where clause updates every row, so the return value equals the number of stored
        // accounts, or 0 if the update failed.
        return update("account", values, null, null);
    }
    
    /**
     * 方法描述：更新社区的token
     */
    public void updateSheQuAccessToken(String accountName, String accessToken) 
    {
        // The write goes straight to the database without the transaction helper, and its row
        // count is dropped. An unknown account name changes nothing and reports nothing.
        ContentValues cv = new ContentValues();
        cv.put("sq_access_token", accessToken);
        getWritableDatabase().update("account", cv, "account_name=?",
                new String[] { accountName });
    }
    
    // 修改老师班级同步时间
    public int updateAccountSyncTeacherClassTime(String accountName, long time) 
    {
        // Each of these wrappers only chooses which account column receives the time.
        return updateAccountSyncTime(accountName, "last_sync_teacher_class_date", time);
    }
    
    // 修改家长通讯录同步时间
    public int updateAccountSyncHSContactTime(String accountName, long time) 
    {
        return updateAccountSyncTime(
                accountName, "last_sync_home_sms_contact", time);
    }
    
    // 修改教工通讯录同步时间
    public int updateAccountSyncJSContactTime(String accountName, long time) 
    {
        return updateAccountSyncTime(
                accountName, "last_sync_job_sms_contact", time);
    }
    
    /**
     * The long is turned into its decimal string, and the column's integer affinity stores it as a
     * number again; for example 12345 becomes "12345" and is stored as the integer 12345.
     */
    public int updateAccountSyncTime(String accountName, String syncWhat, long time) 
    {
        return updateAccountSyncTime(accountName, syncWhat, String.valueOf(time));
    }
    
    /**
     * syncWhat is used as a column name in ContentValues, so any account column can be written
     * this way. An unknown column makes the update throw, which update() swallows and reports as
     * 0.
     */
    public int updateAccountSyncTime(String accountName, String syncWhat, String time) 
    {
        ContentValues values = new ContentValues();
        values.put(syncWhat, time);
        return update("account", values, "account_name=?",
                new String[] { accountName });
    }
    
    // 删除指定帐号# 如果账号存在则成功（1），否则失败(0)
    public int deleteAccount(String accountName) 
    {
        // Only the account row is removed. Rows keyed by this name in the other tables stay until
        // their own delete methods are called.
        return delete("account", "account_name=?", new String[] { accountName });
    }
    
    // 返回所有帐号
    public Account[] getAccounts() 
    {
        // The projection order fixes the indexes used below: 0 is the name, 1 the password, 2 the
        // remember flag.
        Cursor cursor = getReadableDatabase().query("account",
                new String[] { "account_name", "account_password", "remember" },
                null, null, null, null, null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        // The array has exactly one slot per row, so an empty table yields a zero-length array,
        // never null.
        Account[] accounts = new Account[numRows];
        for (int i = 0; i < numRows; i++) 
        {
            accounts[i] = new Account();
            accounts[i].setAccountName(cursor.getString(0));
            accounts[i].setAccountPassword(cursor.getString(1));
            accounts[i].setRemember(cursor.getInt(2)); // 记住密码
            cursor.moveToNext();
        }
        cursor.close();
        return accounts;
    }
    
    /*
     * 返回默认帐号# 注意：当且仅当isDefault=1的行数为1才有意义，否则返回null
     */
    public Account getDefaultAccount() 
    {
        Account account = null;
        // All columns are requested because Account.fromCursor builds the object from the full
        // row.
        Cursor cursor = getReadableDatabase().query("account", null,
                "flag_is_default = ?", new String[] { String.valueOf(AccountTable.FLAG_IS_DEFAULT_ACCOUNT) }, null, null, null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        // 判断是否只有1个默认用户
        if (numRows == 1) 
        {
            // Only exactly one flagged row produces an account; zero or several rows leave it
            // null. The current row is read after moveToFirst, then both class lists are loaded by
            // account name whatever the user type is.
            account = Account.fromCursor(cursor);
            String accountName = account.getAccountName();
            account.setTeacherClass(getTeacherClass(accountName));
            account.setParentClass(getParentClass(accountName));
            cursor.close();
        }
        else 
        {
            cursor.close();
        }
        return account;
    }
    
    public ParentClass[] getParentClass(String accountName) 
    {
        // The projection order fixes the indexes below: 0 child id, 1 child name, 2 class id, 3
        // class name.
        Cursor cursor = getReadableDatabase().query("parent_class",
                new String[] { "id", "name", "class_id", "class_name" }, "account_name = ?",
                new String[] { accountName }, null, null, null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        // No matching rows gives a zero-length array, never null.
        ParentClass[] pcs = new ParentClass[numRows];
        for (int i = 0; i < numRows; i++) 
        {
            pcs[i] = new ParentClass();
            pcs[i].setChildId(cursor.getLong(0));
            pcs[i].setChildName(cursor.getString(1));
            pcs[i].setClassId(cursor.getLong(2));
            pcs[i].setClassName(cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        return pcs;
    }
    
    public TeacherClass[] getTeacherClass(String accountName) 
    {
        // Index 0 is class_id and index 1 is class_name, in the order of this projection.
        Cursor cursor = getReadableDatabase().query("teacher_class",
                new String[] { "class_id", "class_name" },
                "account_name = ?", new String[] { accountName }, null, null, null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        TeacherClass[] tcs = new TeacherClass[numRows];
        for (int i = 0; i < numRows; i++) 
        {
            tcs[i] = new TeacherClass();
            tcs[i].setId(cursor.getLong(0));
            tcs[i].setName(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        return tcs;
    }
    
    /*------------------------------账户基本信息处理完成--------------------------------*/

    public void insertParentClass(String accountName, List<ParentClass> clsses) 
    {
        // 删除老班级列表
        getWritableDatabase().delete("parent_class", "account_name=?",
                new String[] { accountName });
        try 
        {
            
            // One compiled statement is reused for every row; each bind overwrites the previous
            // row's value at that index. A null child or class name makes bindString throw
            // IllegalArgumentException, which the SQLException catch does not handle, so it
            // propagates after the finally block rolls back the inserts.
            beginTransaction();
            String sql = "insert into parent_class(account_name,id,name,class_id,class_name) values (?,?,?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            // An empty list inserts nothing and still commits, leaving the account with no parent
            // classes.
            final int size = clsses.size();
            for (int i = 0; i < size; ++i) 
            {
                final ParentClass item = clsses.get(i);
                insert.bindString(1, accountName);
                insert.bindLong(2, item.getChildId());
                insert.bindString(3, item.getChildName());
                insert.bindLong(4, item.getClassId());
                insert.bindString(5, item.getClassName());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
    }
    
    /**
     * 插入老师班级列表#
     */
    public boolean insertTeacherClass(String accountName, List<TeacherClass> clsses) 
    {
        // 删除老班级列表
        getWritableDatabase().delete("teacher_class", "account_name=?",
                new String[] { accountName });
        try 
        {
            // Returns true after all rows are committed and false after an SQLException. A null
            // class name throws IllegalArgumentException instead, which is not caught here and
            // reaches the caller.
            beginTransaction();
            String sql = "insert into teacher_class(account_name,class_id,class_name) values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            final int size = clsses.size();
            for (int i = 0; i < size; ++i) 
            {
                // idx is reset for each row so that every row binds parameters 1 to 3.
                int idx = 0;
                final TeacherClass item = clsses.get(i);
                insert.bindString(++idx, accountName);
                insert.bindLong(++idx, item.getId());
                insert.bindString(++idx, item.getName());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }
    
    // 插入家长通讯录列表
    public boolean insertHomeSmsContact(String accountName, List<SmsContactGroup> groupList) 
    {
        // The contact_type stored for this list is SmsContactGroupTable.TYPE_HOME, which is how
        // the readers tell the home list apart from the job list.
        return insertSmsContact(accountName, SmsContactGroupTable.TYPE_HOME, groupList);
    }
    
    // 插入教工通讯录列表
    public boolean insertJobSmsContact(String accountName, List<SmsContactGroup> groupList) 
    {
        // Same replacement as the home list, tagged with SmsContactGroupTable.TYPE_JOB.
        return insertSmsContact(accountName, SmsContactGroupTable.TYPE_JOB, groupList);
    }
    
    /**
     * 插入联系人列表，先删除后插入
     * 
     * @return true表示成功, false表示失败
     */
    private boolean insertSmsContact(String accountName, int type, List<SmsContactGroup> groupList) 
    {
        // 删除老全部联系人和群组
        getWritableDatabase().delete("sms_contact_group", "account_name=? and contact_type = ?", new String[] {
                accountName, String.valueOf(type) });
        
        // Only groups are deleted above; their members go through the group_delete trigger, which
        // matches each deleted group's id.
        String groupSql = "insert into sms_contact_group(account_name,id,name,member_count,contact_type) values (?,?,?,?,?)";
        
        String memberSql = "insert into sms_contact(account_name,group_id,id,name,province,telphone,order_state,order_desc,type) values (?,?,?,?,?,?,?,?,?)";
        try 
        {
            
            // Groups and members are written in one transaction, so an SQLException anywhere rolls
            // back every insert and returns false.
            beginTransaction();
            SQLiteStatement insertGroup = getWritableDatabase().compileStatement(groupSql);
            SQLiteStatement insertMember = getWritableDatabase().compileStatement(memberSql);
            // 插入
            final int groupNum = groupList.size();
            for (int i = 0; i < groupNum; ++i) 
            {
                final SmsContactGroup groupItem = groupList.get(i);
                int idx = 0;
                insertGroup.bindString(++idx, accountName);
                insertGroup.bindLong(++idx, groupItem.getId());
                insertGroup.bindString(++idx, groupItem.getName());
                // member_count comes from the group's own reported number, not from the size of
                // its contact list, so the two can differ.
                insertGroup.bindLong(++idx, groupItem.getMemberNum());
                insertGroup.bindLong(++idx, type);
                insertGroup.execute();
                // A null contact list throws NullPointerException, which is not an SQLException,
                // so it reaches the caller after the rollback.
                List<SmsContact> contactList = groupItem.getContact();
                final int contactNum = contactList.size();
                for (int j = 0; j < contactNum; ++j) 
                {
                    final SmsContact contactItem = contactList.get(j);
                    idx = 0;
                    insertMember.bindString(++idx, accountName);
                    // Each member takes the group's server id as group_id; that value is what the
                    // trigger and getSmsContactsByGroup match on.
                    insertMember.bindLong(++idx, groupItem.getId());
                    insertMember.bindLong(++idx, contactItem.getId());
                    insertMember.bindString(++idx, contactItem.getName());
                    insertMember.bindString(++idx, contactItem.getProvince());
                    insertMember.bindString(++idx, contactItem.getTelphone());
                    insertMember.bindLong(++idx, contactItem.getOrderStatus());
                    insertMember.bindString(++idx, contactItem.getOrderDes());
                    insertMember.bindLong(++idx, contactItem.getType());
                    insertMember.execute();
                }
            }
            insertGroup.close();
            insertMember.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }
    
    /**
     * 插入通讯录（教师、家长、默认群、自建群），先删除该帐号的旧通讯录后插入
     * 
     * @return true表示成功, false表示失败
     */
    public boolean insertLinkman(String accountName, List<LinkmanMemberList> teachers,
            List<LinkmanMemberList> parents, List<LinkmanGroupList> defaultGroups,
            List<LinkmanGroupList> createGroups) 
    {
        // linkman_member has no trigger tied to linkman_group, so both tables are cleared for the
        // account.
        getWritableDatabase().delete("linkman_group", "account_name=?", new String[] { accountName });
        getWritableDatabase().delete("linkman_member", "account_name=?", new String[] { accountName });
        try 
        {
            // All four lists are written in one transaction. The helpers use insertOrThrow, so any
            // rejected row raises SQLException, the whole refresh rolls back, and false is
            // returned.
            beginTransaction();
            // Direct teachers get member_type 1 and parents 2, both with a NULL group_id; group
            // members are written by insertLinkmanGroups with type 0.
            insertLinkmanMembers(accountName, null, 1, teachers);
            insertLinkmanMembers(accountName, null, 2, parents);
            insertLinkmanGroups(accountName, 0, defaultGroups);
            insertLinkmanGroups(accountName, 1, createGroups);
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }
    
    // 插入通讯录群组及群成员，服务器未返回的列表(null)不插入
    private void insertLinkmanGroups(String accountName, int groupType, List<LinkmanGroupList> groups) 
    {
        // A null list means the server sent nothing and is skipped; an empty list also inserts
        // nothing.
        if (groups == null) 
        {
            return;
        }
        for (LinkmanGroupList group : groups) 
        {
            List<LinkmanMemberList> users = group.getUserList();
            ContentValues cv = new ContentValues();
            cv.put("account_name", accountName);
            cv.put("id", group.getId());
            cv.put("name", group.getName());
            cv.put("group_type", groupType);
            // member_count is derived from the member list, so a group with a null list is stored
            // with 0 members.
            cv.put("member_count", users == null ? 0 : users.size());
            getWritableDatabase().insertOrThrow("linkman_group", null, cv);
            // Members of a group are stored with member_type 0 and the group's id, after the group
            // row itself.
            insertLinkmanMembers(accountName, group.getId(), 0, users);
        }
    }
    
    // 插入通讯录联系人
    private void insertLinkmanMembers(String accountName, String groupId, int memberType, List<LinkmanMemberList> members) 
    {
        // A null member list is skipped without error.
        if (members == null) 
        {
            return;
        }
        for (LinkmanMemberList member : members) 
        {
            ContentValues cv = new ContentValues();
            cv.put("account_name", accountName);
            // groupId is null for direct members; ContentValues stores that as SQL NULL.
            cv.put("group_id", groupId);
            cv.put("userid", member.getUserid());
            cv.put("name", member.getName());
            cv.put("phone", member.getPhone());
            cv.put("student_id", member.getStudentId());
            cv.put("member_type", memberType);
            // insertOrThrow raises SQLException on a rejected row instead of returning -1, which
            // is what lets insertLinkman roll back.
            getWritableDatabase().insertOrThrow("linkman_member", null, cv);
        }
    }
    
    public List<SmsContactGroup> getHomeSmsContactGroups(String accountName, boolean onlyGroup, int type) 
    {
        // Passes type through as the contact type to exclude when members are filled in.
        return getSmsContactGroups(accountName, SmsContactGroupTable.TYPE_HOME,
                onlyGroup, type);
    }
    
    public List<SmsContactGroup> getHomeSmsContactGroups(String accountName, boolean onlyGroup) 
    {
        // This overload reads members without any type filter.
        return getSmsContactGroups(accountName, SmsContactGroupTable.TYPE_HOME,
                onlyGroup);
    }
    
    // 获取家校联系人组, onlyGroup= true表示只取分组详细联系人就不取了
    private List<SmsContactGroup> getSmsContactGroups(String accountName, int type, boolean onlyGroup) 
    {
        // Groups are filtered by account and contact_type. Repeated server ids keep only the first
        // row: for ids 5, 5, 7 the list holds the first 5 and then 7.
        Cursor cursor = query("sms_contact_group", null,
                "account_name=? and contact_type = ?", new String[] { accountName,
                        String.valueOf(type) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContactGroup group = SmsContactGroup.fromCursorHelper(new CursorHelper(cursor));
            // Members are loaded before the duplicate check, so a repeated group row still costs
            // one member query even though it is then dropped.
            if (!onlyGroup) 
            {
                // 填充每组下的通讯人
                group.setContact(getSmsContactsByGroup(accountName, group.getId()));
            }
            if (!set.contains(group.getId())) 
            {
                groups.add(group);
                set.add(group.getId());
            }
            cursor.moveToNext();
        }
        
        cursor.close();
        return groups;
    }
    
    // 由组ID取得组下的通信人
    private List<SmsContact> getSmsContactsByGroup(String accountName, long groupId) 
    {
        // Members of one group are returned without duplicates by contact id; set.add returns
        // false for an id already seen, so only the first row is kept.
        Cursor cursor = query("sms_contact", null,
                "account_name=? and group_id=?", new String[] {
                        accountName, String.valueOf(groupId) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        HashSet<Long> set = new HashSet<Long>();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
            if (set.add(sms.getId())) 
            {
                contacts.add(sms);
            }
            
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }
    
    /**
     * Job contact groups, with members of the given type left out.
     */
    public List<SmsContactGroup> getJobSmsContactGroups(String accountName, boolean onlyGroup, int type) 
    {
        return getSmsContactGroups(accountName, SmsContactGroupTable.TYPE_JOB, onlyGroup,
                type);
    }
    
    // 获取工作通信联系人组, onlyGroup= true表示只取分组详细联系人就不取了
    public List<SmsContactGroup> getJobSmsContactGroups(String accountName, boolean onlyGroup) 
    {
        // Job contact groups without a type filter on members.
        return getSmsContactGroups(accountName, SmsContactGroupTable.TYPE_JOB,
                onlyGroup);
    }
    
    // 取家校互动所有联系人，包括散发的和组下的
    public List<SmsContact> getHomeSmsContacts(String accountName, int type) 
    {
        // Delegates to getSmsContacts, which filters by account and excluded type only; no group
        // contact type is passed.
        return getSmsContacts(accountName, type);
    }
    
    // 获取工作通信所有联系人，包括散发的和组下的
    public List<SmsContact> getJobSmsContacts(String accountName, int type) 
    {
        // Takes the same path as getHomeSmsContacts, so with the same arguments both return the
        // same list.
        return getSmsContacts(accountName, type);
    }
    
    // 获取家校联系人组, onlyGroup= true表示只取分组详细联系人就不取了
    private List<SmsContactGroup> getSmsContactGroups(String accountName, int type, boolean onlyGroup,
            int type_n) 
    {
        // Matches the three-argument version except that type_n is passed on to exclude members of
        // that type.
        Cursor cursor = query("sms_contact_group", null,
                "account_name=? and contact_type = ?", new String[] { accountName,
                        String.valueOf(type) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContactGroup group = SmsContactGroup.fromCursorHelper(new CursorHelper(cursor));
            if (!onlyGroup) 
            {
                // 填充每组下的通讯人
                group.setContact(getSmsContactsByGroup(accountName, group.getId(), type_n));
            }
            if (!set.contains(group.getId())) 
            {
                groups.add(group);
                set.add(group.getId());
            }
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }
    
    // 由组ID取得组下的通信人
    private List<SmsContact> getSmsContactsByGroup(String accountName, long groupId, int type) 
    {
        // Members whose type equals the argument are left out. Duplicates are judged by name, not
        // id: two different contacts both named "Li" keep only the first row returned.
        Cursor cursor = query("sms_contact", null,
                "account_name=? and group_id=?"
                        + " and type!=?", new String[] { accountName, String.valueOf(groupId),
                        String.valueOf(type) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        HashMap<String, String> map = new HashMap<String, String>();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
            if (!map.containsKey(sms.getName())) 
            {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }
    
    // 取有帐号，获取所有联系人，包括散发的和组下的
    private List<SmsContact> getSmsContacts(String accountName, int type) 
    {
        // Covers every contact of the account across all groups and both contact types, minus the
        // excluded type, de-duplicated by name.
        Cursor cursor = query("sms_contact", null, "account_name=?"
                + " and type!=?", new String[] { accountName, String.valueOf(type) }, null,
                null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        HashMap<String, String> map = new HashMap<String, String>();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
            if (!map.containsKey(sms.getName())) 
            {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }
    
    // 家校互动组联系人
    public List<SmsContactGroup> getHomeSmsContactGroupsWithTel(String accountName, boolean onlyGroup) 
    {
        // Home groups that have at least one member with a telephone value.
        return getSmsContactGroupsWithTel(accountName, SmsContactGroupTable.TYPE_HOME,
                onlyGroup);
    }
    
    // 工作通信组联系人
    public List<SmsContactGroup> getJobSmsContactGroupsWithTel(String accountName, boolean onlyGroup) 
    {
        // Job groups that have at least one member with a telephone value.
        return getSmsContactGroupsWithTel(accountName, SmsContactGroupTable.TYPE_JOB,
                onlyGroup);
    }
    
    // 取家互动校联系人，包括散发的和组下的
    public List<SmsContact> getHomeSmsContactsWithTel(String accountName) 
    {
        // withTel is always true here, so the "is not null" clause is added.
        return getSmsContactsWithTel(accountName, SmsContactGroupTable.TYPE_HOME, true);
    }
    
    // 获取工作通信所有联系人，包括散发的和组下的
    public List<SmsContact> getJobSmsContactsWithTel(String accountName) 
    {
        // Same filter as the home version, calling the shared reader with TYPE_JOB.
        return getSmsContactsWithTel(accountName, SmsContactGroupTable.TYPE_JOB, true);
    }
    
    // 获取有电话的联系人组, onlyGroup= true表示只取分组详细联系人就不取了
    private List<SmsContactGroup> getSmsContactGroupsWithTel(String accountName, int type, boolean onlyGroup) 
    {
        // A group is returned only when it has at least one member with a telephone. Empty groups
        // are dropped even when onlyGroup is true, and repeated group ids keep their first row.
        Cursor cursor = query("sms_contact_group", null,
                "account_name=? and contact_type = ? ", new String[] {
                        accountName, String.valueOf(type) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContactGroup group = SmsContactGroup.fromCursorHelper(new CursorHelper(cursor));
            
            // Members are always read, because their count decides whether the group is kept;
            // onlyGroup only decides whether they are attached.
            List<SmsContact> cs = getSmsContactsWithTelAndAccountNameByGroup(group.getId(), accountName);
            
            if (cs.size() > 0) 
            {
                if (!onlyGroup) 
                {
                    // 填充每组下的通讯人
                    group.setContact(cs);
                }
                if (!set.contains(group.getId())) 
                {
                    groups.add(group);
                    set.add(group.getId());
                }
            }
            
            cursor.moveToNext();
        }
        
        cursor.close();
        return groups;
    }
    
    // 取有电话，获取所有联系人，包括散发的和组下的
    private List<SmsContact> getSmsContactsWithTel(String accountName, int type, boolean withTel) 
    {
        // The "telphone!=?" comparison with the string "null" drops rows that literally hold the
        // text null. SQL NULL also fails that comparison, so NULL phones are excluded with or
        // without this extra clause. The filter uses account and telephone only.
        String telConditon = withTel ? " and telphone is not null" : "";
        Cursor cursor = query("sms_contact", null, "telphone!=? and account_name=? " + telConditon,
                new String[] { "null", accountName },
                null, null, null, null);
        HashMap<String, String> map = new HashMap<String, String>();
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
            if (!map.containsKey(sms.getName())) 
            {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }
    
    // 取有电话，账号，由组ID取得组下的通信人
    private List<SmsContact> getSmsContactsWithTelAndAccountNameByGroup(long groupId,
            String accountName) 
    {
        // Same telephone filter as above, limited to one group id and de-duplicated by name.
        Cursor cursor = query("sms_contact", null,
                "group_id=? and telphone!=? and account_name=? and telphone is not null",
                new String[] { String.valueOf(groupId), "null", accountName },
                null, null, null, null);
        HashMap<String, String> map = new HashMap<String, String>();
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
            if (!map.containsKey(sms.getName())) 
            {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }
    
    /*
     * --------------------------短信相关数据库操作--------------------------------
     */
    
    /**
     * 清除指定短信
     * 
     * @param smsBox 收件箱：0，发件箱：1，待家长审核：7
     * @param month 短信所属月份：201305
     * @param smsType 短信类型：0=家长留言，1=班级提醒，2=学校通知
     * @return 删除的条数
     */
    public int clearSms(String accountName, int smsBox, String month, int smsType) 
    {
        // Deletes directly, outside the transaction helpers, and returns the number of rows
        // removed. When insertSms calls it, it runs inside insertSms's transaction, so a failed
        // insert also restores these rows.
        return getWritableDatabase().delete(
                "sms",
                "account_name=? AND sms_month=? AND sms_type=? AND sms_box_type=?",
                new String[] { accountName, month, String.valueOf(smsType), String.valueOf(smsBox) });
    }
    
    /**
     * 插入短信列表
     * 
     * @param boxType 收件箱：0，发件箱：1，待家长审核：7
     * @param smsType 短信类型：0=家长留言，1=班级提醒，2=学校通知
     * @param month 短信所属月份：201305
     * @param append true表示增量插入，即不清除数据； false表示全部更新，即先清除数据后插入数据
     */
    public boolean insertSms(String accountName, int boxType, int smsType, String month, List<Sms> smsList,
            boolean append) 
    {
        // The bind order in the loop must match this column list; the read and favorite flags are
        // left NULL on insert.
        String sql = "insert into sms(account_name,sms_box_type,sms_month,sms_id,sms_content,sms_type,sms_timestamp,sms_student_id,sms_receiver_name,sms_sender_id,sms_sender_name) values (?,?,?,?,?,?,?,?,?,?,?)";
        try 
        {
            beginTransaction();
            // A non-append call clears the same account, box, month and type before inserting, so
            // the call replaces exactly that slice of messages.
            if (!append) 
            {
                // 删除老短信
                clearSms(accountName, boxType, month, smsType);
            }
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            final int size = smsList.size();
            for (int i = 0; i < size; ++i) 
            {
                final Sms item = smsList.get(i);
                int idx = 0;
                insert.bindString(++idx, accountName);
                insert.bindLong(++idx, boxType);
                insert.bindString(++idx, month);
                insert.bindLong(++idx, item.getId());
                insert.bindString(++idx, item.getContent());
                insert.bindLong(++idx, smsType);
                insert.bindString(++idx, item.getTimestamp());
                insert.bindLong(++idx, item.getStudentId());
                // receiver
                insert.bindString(++idx, item.getReceiver() == null ? "" : item.getReceiver());
                insert.bindLong(++idx, item.getSenderId());
                insert.bindString(++idx, item.getSender() == null ? "" : item.getSender());
                insert.execute();
            }
            insert.close();
            
            setTransactionSuccessful();
            return true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        // Reached only after an exception, when the transaction has been rolled back.
        return false;
    }
    
    /**
     * 取出本地指定短信
     * 
     * @param smsBox 收件箱：0，发件箱：1，待家长审核：7
     * @param month 短信所属月份：201305
     * @param smsType 短信类型：-1所有，0=家长留言，1=班级提醒，2=学校通知
     * @return 返回指定的短信，包括是否已读
     */
    public List<LocalSmsMeta> getSms(String accountName, int smsBox, String month, int smsType) 
    {
        // The where clause starts with the three fixed conditions; smsType -1 adds no type
        // condition and so matches every type.
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[] { accountName, month, String.valueOf(smsBox) };
        where.append("account_name=? AND sms_month=? AND sms_box_type=?");
        if (smsType != -1) 
        {
            where.append(" AND sms_type=?");
            // The argument array grows by one slot for the type. For box 0 and type 2 the
            // arguments become name, month, "0", "2"; with -1 they stay name, month, "0".
            selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = String.valueOf(smsType);
        }
        Cursor cursor = query("sms", null, where.toString(), selectionArgs, null, null,
                null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            // Each row is mapped through LocalSmsMeta, which per this method's doc also carries
            // the read flag.
            final LocalSmsMeta item = LocalSmsMeta.fromCursorHelper(new CursorHelper(cursor));
            list.add(item);
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }
    
    /**
     * 查询待家长审核箱（箱类型7）中的短信
     */
    public List<LocalSmsMeta> getPAInboxSms(String accountName, String month, int smsType) 
    {
        // Reads box type SmsTable.TYPE_PA_INBOX through getSms; smsType -1 still means all types.
        return getSms(accountName, SmsTable.TYPE_PA_INBOX, month, smsType);
    }
    
    /**
     * 插入班级微博列表#
     */
    public boolean insertDiscusses(String accountName, long classId, List<Discuss> discussList,
            boolean append) 
    {
        try 
        {
            // The delete for a full refresh runs inside the transaction, so if serialization or an
            // insert fails the old entries for the class are restored on rollback.
            beginTransaction();
            if (!append) 
            {
                getWritableDatabase().delete("discuss", "account_name=? AND class_id=?",
                        new String[] { accountName, String.valueOf(classId) });
            }
            
            String sql = "insert into discuss(account_name,class_id,discuss,forwarded_discuss) values (?,?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            int idx = 0;
            for (int i = 0; i < discussList.size(); i++) 
            {
                final Discuss item = discussList.get(i);
                idx = 0;
                insert.bindString(++idx, accountName);
                insert.bindLong(++idx, classId);
                // The entry and its forwarded entry are stored as separate blobs from
                // SerializableUtils.toByteArray.
                insert.bindBlob(++idx, SerializableUtils.toByteArray(item));
                insert.bindBlob(++idx, SerializableUtils.toByteArray(item.getForwardedDiscuss()));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            // An empty list with append false still commits, leaving the class with no cached
            // entries.
            return true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return false;
    }
    
    public List<Discuss> getDiscusses(String accountName, long classId) 
    {
        Cursor cursor = query("discuss", null, "account_name=? AND class_id=?",
                new String[] { accountName, String.valueOf(classId) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<Discuss> list = new ArrayList<Discuss>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            // Rows for which Discuss.fromCursor returns null are skipped, so the list can be
            // shorter than the row count.
            final Discuss item = Discuss.fromCursor(cursor);
            if (item != null) 
            {
                list.add(item);
            }
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }
    
    // 增量插入或者全部更新
    public boolean insertAlbumes(String accountName, long classId, List<Album> albums, boolean append) 
    {
        try 
        {
            // The delete runs inside the transaction, so a failed insert restores the old albums.
            beginTransaction();
            
            if (!append) 
            {
                getWritableDatabase().delete("album", "account_name=? AND class_id=?",
                        new String[] { accountName, String.valueOf(classId) });
            }
            String sql = "insert into album(account_name,class_id,album) values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            int idx = 0;
            for (int i = 0; i < albums.size(); i++) 
            {
                idx = 0;
                final Album album = albums.get(i);
                insert.bindString(++idx, accountName);
                insert.bindLong(++idx, classId);
                insert.bindBlob(++idx, SerializableUtils.toByteArray(album));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return false;
    }
    
    // 全部查询
    public List<Album> getAlbumes(String accountName, long classId) 
    {
        // The writable database is used for this read; it allows reads the same way the readable
        // one does.
        Cursor cursor = getWritableDatabase().query("album", null,
                "account_name=? AND class_id=?",
                new String[] { accountName, String.valueOf(classId) }, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<Album> albums = new ArrayList<Album>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            albums.add(Album.fromCursor(cursor));
            cursor.moveToNext();
        }
        
        cursor.close();
        return albums;
    }
    
    // 增量插入或者全部更新
    public boolean insertSchoolNews(String accountName, List<SchoolNews> news, boolean append) 
    {
        try 
        {
            // A full refresh clears every news row of the account. Only SQLException is caught
            // here, so other exceptions reach the caller after rollback.
            beginTransaction();
            if (!append) 
            {
                getWritableDatabase().delete("schoolnews", "account_name=?",
                        new String[] { accountName });
            }
            
            String sql = "insert into schoolnews(account_name,school_news) values (?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            int idx = 0;
            for (int i = 0; i < news.size(); i++) 
            {
                idx = 0;
                insert.bindString(++idx, accountName);
                insert.bindBlob(++idx, SerializableUtils.toByteArray(news.get(i)));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return false;
    }
    
    public List<SchoolNews> getSchoolNews(String accountName) 
    {
        // Rows are returned in storage order, with no ORDER BY.
        Cursor cursor = getReadableDatabase().query("schoolnews", null,
                "account_name=?", new String[] { accountName }, null, null,
                null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SchoolNews> news = new ArrayList<SchoolNews>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final SchoolNews item = SchoolNews.fromCursor(cursor);
            news.add(item);
            cursor.moveToNext();
        }
        
        cursor.close();
        return news;
    }

    // 插入老师亲情号码，先删除后插入
    public boolean insertTeacherFamiliarityNumbers(String accountName, List<TeacherFamiliarityNumber> numbers) 
    {
        try 
        {
            // The old rows are removed inside the transaction, so a failed insert leaves the
            // previous list in place.
            beginTransaction();
            getWritableDatabase().delete("teacherfnum", "account_name=?", new String[] { accountName });
            String sql = "insert into teacherfnum(account_name,number,teacherfnum) values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            int idx = 0;
            for (int i = 0; i < numbers.size(); i++) 
            {
                idx = 0;
                insert.bindString(++idx, accountName);
                // The number is stored in its own column next to the blob, which is what
                // deleteTeacherFamiliarityNumber matches on.
                insert.bindLong(++idx, numbers.get(i).getNumber());
                insert.bindBlob(++idx, SerializableUtils.toByteArray(numbers.get(i)));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    /**
     * A null entry returns 0 without touching the database; otherwise the result is the number of
     * rows with that account and number.
     */
    public int deleteTeacherFamiliarityNumber(String accountName, TeacherFamiliarityNumber number) 
    {
        if (number == null) 
        {
            return 0;
        }
        return getWritableDatabase().delete("teacherfnum", "account_name=? AND number=?",
                new String[] { accountName, String.valueOf(number.getNumber()) });
    }

    public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(String accountName) 
    {
        // Each row is turned back into an object by TeacherFamiliarityNumber.fromCursor.
        Cursor cursor = getReadableDatabase().query("teacherfnum", null,
                "account_name=?", new String[] { accountName }, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<TeacherFamiliarityNumber> numbers = new ArrayList<TeacherFamiliarityNumber>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            numbers.add(TeacherFamiliarityNumber.fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return numbers;
    }

    /**
     * 插入语音黄页组及其联系人，先删除后插入
     */
    public boolean insertP2pDialGroup(String accountName, List<P2pDialGroup> groupList) 
    {
        // Deleting the groups removes their users through the p2pgroup_delete trigger, so users
        // are not deleted here.
        getWritableDatabase().delete("p2pdialgroup", "account_name=?", new String[] { accountName });
        String groupSql = "insert into p2pdialgroup(account_name,id,P2pDialGroup) values (?,?,?)";
        String memberSql = "insert into p2pdialuser(account_name,group_id,P2pDialUser) values (?,?,?)";
        try 
        {
            beginTransaction();
            SQLiteStatement insertGroup = getWritableDatabase().compileStatement(groupSql);
            SQLiteStatement insertMember = getWritableDatabase().compileStatement(memberSql);
            final int groupNum = groupList.size();
            for (int i = 0; i < groupNum; ++i) 
            {
                final P2pDialGroup groupItem = groupList.get(i);
                int idx = 0;
                insertGroup.bindString(++idx, accountName);
                insertGroup.bindLong(++idx, groupItem.getGroup_id());
                insertGroup.bindBlob(++idx, SerializableUtils.toByteArray(groupItem));
                insertGroup.execute();
                List<P2pDialUser> contactList = groupItem.getList();
                // A group with a null user list is stored with no users instead of failing.
                if (contactList != null) 
                {
                    final int contactNum = contactList.size();
                    for (int j = 0; j < contactNum; ++j) 
                    {
                        final P2pDialUser contactItem = contactList.get(j);
                        idx = 0;
                        insertMember.bindString(++idx, accountName);
                        insertMember.bindLong(++idx, groupItem.getGroup_id());
                        insertMember.bindBlob(++idx, SerializableUtils.toByteArray(contactItem));
                        insertMember.execute();
                    }
                }
            }
            insertGroup.close();
            insertMember.close();
            setTransactionSuccessful();
            // The true result means every group and user was committed; any SQLException rolls all
            // of them back and returns false.
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    /**
     * 用列表中第一个组的联系人替换该组下的语音黄页联系人
     */
    public boolean insertP2pDialUser(String accountName, List<P2pDialGroup> groupList) 
    {
        // An empty list returns false without touching the database; only the first group's users
        // are used, and the other groups are ignored.
        if (groupList.size() <= 0) 
        {
            return false;
        }
        final P2pDialGroup group = groupList.get(0);
        // Only users of that one group id are replaced; other groups of the account keep their
        // users.
        getWritableDatabase().delete("p2pdialuser", "account_name=? AND group_id=?",
                new String[] { accountName, String.valueOf(group.getGroup_id()) });
        String memberSql = "insert into p2pdialuser(account_name,group_id,P2pDialUser) values (?,?,?)";
        try 
        {
            beginTransaction();
            SQLiteStatement insertMember = getWritableDatabase().compileStatement(memberSql);
            List<P2pDialUser> contactList = group.getList();
            if (contactList != null) 
            {
                final int contactNum = contactList.size();
                for (int i = 0; i < contactNum; ++i) 
                {
                    final P2pDialUser contactItem = contactList.get(i);
                    int idx = 0;
                    insertMember.bindString(++idx, accountName);
                    insertMember.bindLong(++idx, group.getGroup_id());
                    insertMember.bindBlob(++idx, SerializableUtils.toByteArray(contactItem));
                    insertMember.execute();
                }
            }
            insertMember.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    // 获取语音黄页组, onlyGroup= true表示只取分组信息
    public List<P2pDialGroup> getP2pDialGroups(String accountName, boolean onlyGroup) 
    {
        // Groups come back in storage order; with onlyGroup false, each group's users are loaded
        // with one query per group.
        Cursor cursor = query("p2pdialgroup", null, "account_name=?", new String[] { accountName },
                null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<P2pDialGroup> groups = new ArrayList<P2pDialGroup>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final P2pDialGroup group = P2pDialGroup.fromCursor(cursor);
            if (!onlyGroup) 
            {
                // 填充每组下的联系人
                group.setList(getP2pDialUsersByGroupId(accountName, group.getGroup_id()));
            }
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    // 由组ID取得组下的语音黄页联系人
    private List<P2pDialUser> getP2pDialUsersByGroupId(String accountName, long groupId) 
    {
        // Users are read by account and group id and returned in storage order.
        Cursor cursor = query("p2pdialuser", null, "account_name=? AND group_id=?",
                new String[] { accountName, String.valueOf(groupId) }, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<P2pDialUser> contacts = new ArrayList<P2pDialUser>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            contacts.add(P2pDialUser.fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    /**
     * 插入联系人列表，先删除后插入
     */
    public synchronized boolean insertContacts(String accountName, List<ClazzWorkContactGroup> groupList) 
    {
        // 删除老全部联系人和群组
        getWritableDatabase().delete("clazzwork_contact_group", "account_name=?", new String[] { accountName });
        // The synchronized modifier only serializes this method against the other synchronized
        // methods of the same instance. The delete above removes members through the
        // clgroup_delete trigger.
        L.e(SchoolDB.class, "插入开始" + accountName);
        String groupSql = "insert into clazzwork_contact_group(account_name,id,name,type,member_count,role) values (?,?,?,?,?,?)";

        String memberSql = "insert into clazzwork_contact(account_name,group_id,id,remote_id,name,type,usertype) values (?,?,?,?,?,?,?)";
        try 
        {
            beginTransaction();
            SQLiteStatement insertGroup = getWritableDatabase().compileStatement(groupSql);
            SQLiteStatement insertMember = getWritableDatabase().compileStatement(memberSql);
            // 插入
            final int groupNum = groupList.size();
            for (int i = 0; i < groupNum; ++i) 
            {
                final ClazzWorkContactGroup groupItem = groupList.get(i);
                int idx = 0;
                insertGroup.bindString(++idx, accountName);
                insertGroup.bindLong(++idx, groupItem.group_id);
                insertGroup.bindString(++idx, groupItem.group_name);
                // The group type is bound as a string because the type column is TEXT.
                insertGroup.bindString(++idx, String.valueOf(groupItem.type));
                insertGroup.bindLong(++idx, groupItem.group_members_count);
                insertGroup.bindLong(++idx, groupItem.role);
                insertGroup.execute();
                // A null member list throws NullPointerException, which is not caught here and
                // reaches the caller after rollback.
                List<ClazzWorkContact> contactList = groupItem.group_members;
                final int contactNum = contactList.size();
                for (int j = 0; j < contactNum; ++j) 
                {
                    final ClazzWorkContact contactItem = contactList.get(j);
                    idx = 0;
                    insertMember.bindString(++idx, accountName);
                    insertMember.bindLong(++idx, groupItem.group_id);
                    insertMember.bindLong(++idx, contactItem.id);
                    insertMember.bindLong(++idx, contactItem.remoteId);
                    insertMember.bindString(++idx, contactItem.name);
                    insertMember.bindLong(++idx, contactItem.type);
                    // userType is bound as a long into the TEXT usertype column, which stores it
                    // as its decimal string.
                    insertMember.bindLong(++idx, contactItem.userType);
                    insertMember.execute();
                }
            }
            insertGroup.close();
            insertMember.close();
            L.e(SchoolDB.class, "插入结束");
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    /**
     * 获取班友圈联系人组, onlyGroup= true表示只取分组信息!
     */
    public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup) 
    {
        // All groups of the account; with onlyGroup false, members are read with one query per
        // group.
        Cursor cursor = query("clazzwork_contact_group", null
                , "account_name=?"
                , new String[] { accountName }
                , null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<ClazzWorkContactGroup> groups = new ArrayList<ClazzWorkContactGroup>(rowNums);
        for (int i = 0; i < rowNums; i++) 
        {
            final ClazzWorkContactGroup group = ClazzWorkContactGroup.fromCursorHelper(new CursorHelper(cursor));
            if (!onlyGroup) 
            {
                //填充每组下的通讯人
                group.group_members = getContactsByGroup(accountName, group.group_id);
            }
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * 获取指定组ID的班友圈联系人组, onlyGroup= true表示只取分组信息!
     */
    public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup, long groupid)
    {
        // Same as the two-argument version, limited to one group id. The result is a list because
        // the id is not unique.
        Cursor cursor = query("clazzwork_contact_group", null
                , "account_name=? and id=?"
                , new String[] { accountName, String.valueOf(groupid) }
                , null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<ClazzWorkContactGroup> groups = new ArrayList<ClazzWorkContactGroup>(rowNums);
        for (int i = 0; i < rowNums; i++)
        {
            final ClazzWorkContactGroup group = ClazzWorkContactGroup.fromCursorHelper(new CursorHelper(cursor));
            if (!onlyGroup)
            {
                //填充每组下的通讯人
                group.group_members = getContactsByGroup(accountName, group.group_id);
            }
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * 由组ID获取组下的联系人
     */
    public List<ClazzWorkContact> getContactsByGroup(String accountName, long groupId)
    {
        // Members of one group in storage order, with no de-duplication.
        Cursor cursor = query("clazzwork_contact", null
                , "account_name=? and group_id=?"
                , new String[] { accountName, String.valueOf(groupId) }
                , null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<ClazzWorkContact> contacts = new ArrayList<ClazzWorkContact>(rowNums);
        for (int i = 0; i < rowNums; i++)
        {
            final ClazzWorkContact user = ClazzWorkContact.fromCursorHelper(new CursorHelper(cursor));
            contacts.add(user);
            cursor.moveToNext();
        }

        cursor.close();
        return contacts;
    }

    /**
     * 根据账户获取联系人信息
     */
    public List<ClazzWorkContact> getContacts(String accountName)
    {
        // usertype is TEXT, so the sort is textual: "10" sorts before "2".
        Cursor cursor = query("clazzwork_contact", null
                , "account_name = ? "
                , new String[] { accountName }
                , null, null
                , "usertype asc, name asc "
                , null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<ClazzWorkContact> contacts = new ArrayList<ClazzWorkContact>(rowNums);
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++)
        {
            final ClazzWorkContact user = ClazzWorkContact.fromCursorHelper(new CursorHelper(cursor));
            // A contact found in several groups is kept once, as its first row in the sorted
            // order.
            if(!set.contains(user.id)){
            set.add(user.id);
            contacts.add(user);}
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    /**
     * 通过组ID，查询联系人组！
     * @param id 联系人组id
     */
    public synchronized ClazzWorkContactGroup getContactGroupById(
            String accountName, long id, Boolean onlyGroup)
    {
        ClazzWorkContactGroup group = null;
        Cursor cursor = null;
        try
        {
            // Only the first matching row is used when the id appears more than once.
            cursor = query("clazzwork_contact_group", null
                    , "account_name=? and id=?"
                    , new String[] { accountName, String.valueOf(id) }
                    , null, null, null, null);
            if(cursor.moveToFirst())
            {
               group = ClazzWorkContactGroup.fromCursorHelper(new CursorHelper(cursor));
            }
            // A null onlyGroup throws on unboxing. The catch prints it, and the method returns the
            // group without members.
            if(!onlyGroup && group != null)
            {
                group.group_members = getContactsByGroup(accountName, group.group_id);
            }
            // The finally block closes the cursor before this value is returned.
            return group;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return group;
    }


    /**
     * 通过联系人ID，查询联系人！
     * @param id 联系人id
     */
    public synchronized ClazzWorkContact getContactById(
            String accountName, long id)
    {
        Cursor cursor = null;
        ClazzWorkContact contact = null;
        try
        {
            // Only the first row is read; no match returns null.
            cursor = query("clazzwork_contact", null
                    , "account_name=? and id=?"
                    , new String[] { accountName, String.valueOf(id)  }
                    , null, null, null, null);
            if(cursor.moveToFirst())
            {
                contact = ClazzWorkContact.fromCursorHelper(new CursorHelper(cursor));
            }
            return contact;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * 删除指定账号的ContactGroup
     */
    public int deleteContactGroup(String accountName)
    {
        // The clgroup_delete trigger also removes the contacts of every deleted group.
        return delete("clazzwork_contact_group",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteContact(String accountName)
    {
        // Removes contacts directly, leaving the group rows in place.
        return delete("clazzwork_contact",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteParentClass(String accountName)
    {
       return delete("parent_class",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteTeacherClass(String accountName)
    {
       return delete("teacher_class",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteSms(String accountName)
    {
       return delete("sms",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteSmsContactGroup(String accountName)
    {
       // Each deleted group fires group_delete, which removes its members by group id.
       return delete("sms_contact_group",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteSmsContact(String accountName)
    {
       return  delete("sms_contact",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteDiscuss(String accountName)
    {
       return delete("discuss",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteAlbum(String accountName)
    {
       return delete("album",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteSchoolNews(String accountName)
    {
       return delete("schoolnews",
                "account_name=?",
                new String[] { accountName });
    }

    public int deleteTeacherFamiliarityNumber(String accountName)
    {
       return delete("teacherfnum",
                "account_name=?",
                new String[] { accountName });
    }

    // 先删除后插入
    public boolean insertResourceCondition(String accountName,
            String selectVersion, String selectGrade) 
    {

        // 先删除该账号的全部记录
        getWritableDatabase().delete("resource_condition",
                "account_name=?",
                new String[] { accountName });

        try 
        {
            // The account's old row is deleted before this point, so one row per account is kept.
            // A null version or grade throws at bind time, which is not an SQLException and
            // reaches the caller.
            beginTransaction();

            String sql = "insert into resource_condition(account_name,select_version,select_grade) values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(
                    sql);
            int idx = 0;
            insert.bindString(++idx, accountName);
            insert.bindString(++idx, selectVersion);
            insert.bindString(++idx, selectGrade);
            insert.execute();
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    /**
     * 全部查询
     */
    public ResourceConditionClass getResourceConditionClass(String accountName) 
    {
        ResourceConditionClass obj = null;
        // With no row the result is null. Otherwise only the first row is read, by the column
        // positions fixed in onCreate: 1 account name, 2 version, 3 grade.
        Cursor cursor = getReadableDatabase().query(
                "resource_condition", null,
                "account_name=?",
                new String[] { accountName }, null, null, null);
        if (cursor.getCount() == 0) 
        {

        } 
        else 
        {
            cursor.moveToFirst();
            obj = new ResourceConditionClass();

            cursor.moveToFirst();
            obj.setAccountName(cursor.getString(1));
            obj.setSelectedVersion(cursor.getString(2));
            obj.setSelectedGrade(cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        return obj;
    }

    /**
     * 根据用户ID动态列表
     */
    public List<Dynamic> getDynamicsByUserId(long userId) 
    {
        // A new cursor starts before the first row, so the while loop over moveToNext reads every
        // row and handles an empty result.
        Cursor cursor = getReadableDatabase().query("T_DYNAMIC",
                null, "user_id=?",
                new String[] { String.valueOf(userId) }, null, null, null);
        List<Dynamic> dynamics = new ArrayList<Dynamic>();
        while (cursor.moveToNext()) 
        {
            dynamics.add(Dynamic.fromCursor(cursor));
        }
        cursor.close();
        return dynamics;
    }

    /**
     * 查询刷卡通知列表
     */
    public List<Notice> getNotices() 
    {
        // Notices of every user are returned, in storage order.
        Cursor cursor = getReadableDatabase().query("T_NOTICE",
                null, null, null, null, null, null);
        List<Notice> notices = new ArrayList<Notice>();
        while (cursor.moveToNext()) 
        {
            notices.add(Notice.fromCursor(cursor));
        }
        cursor.close();
        return notices;
    }

    /**
     * 得到指定用户最近的未读通知
     */
    public Notice getLastUnreadNoticeByUserId(long userId) 
    {
        // The query picks the unread notice ("0") with the highest notice_id for the user; LIMIT 1
        // keeps only that one.
        StringBuilder sb = new StringBuilder("select * from ");
        sb.append("T_NOTICE").append(" where ")
                .append("user_id").append(" =? and ")
                .append("read_status").append(" =? ")
                .append(" order by ").append("notice_id")
                .append(" desc ").append("limit 1 offset 0");
        Cursor cursor = getReadableDatabase().rawQuery(sb.toString(),
                new String[] { String.valueOf(userId), "0" });
        // No matching row gives null.
        Notice notice = cursor.moveToNext() ? Notice.fromCursor(cursor) : null;
        cursor.close();
        return notice;
    }

    /**
     * 得到最近的通知
     */
    public Notice getLastNotice() 
    {
        // The notice with the highest notice_id across all users, or null on an empty table.
        StringBuilder sb = new StringBuilder("select * from ");
        sb.append("T_NOTICE").append(" order by ")
                .append("notice_id").append(" desc ")
                .append("limit 1 offset 0");
        Cursor cursor = getReadableDatabase().rawQuery(sb.toString(), null);
        Notice notice = cursor.moveToNext() ? Notice.fromCursor(cursor) : null;
        cursor.close();
        return notice;
    }

    /**
     * 更新刷卡通知已读状态
     */
    public void updateNoticeReadStatus(long noticeId, long userId) 
    {
        // 更改单条
        ContentValues cv = new ContentValues();
        // 更改单条通知信息的状态为已读
        cv.put("read_status", "1");
        // The condition already contains "=?", so updateMultiCols passes it unchanged with two
        // arguments.
        this.updateMultiCols("T_NOTICE", cv,
                "notice_id=? and user_id =? ", new String[] { String.valueOf(noticeId),
                        String.valueOf(userId) });
    }

    /**
     * 插入 刷卡通知列表
     */
    public boolean insertNotices(List<Notice> notice) 
    {
        try 
        {
            // Every stored notice is deleted, for all users, before the new list is inserted; both
            // steps share the transaction, so a failed insert keeps the old notices.
            beginTransaction();
            String sql = "insert into T_NOTICE(notice_id,notice_content,notice_time,notice_title,user_id,read_status) values (?,?,?,?,?,?)";
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("delete from T_NOTICE");
            SQLiteStatement insert = db.compileStatement(sql);
            int idx = 0;
            final int size = notice.size();
            for (int i = 0; i < size; ++i) 
            {
                final Notice item = notice.get(i);
                idx = 0;
                insert.bindLong(++idx, item.getNoticeId());
                insert.bindString(++idx, item.getNoticeContent());
                insert.bindString(++idx, item.getNoticeTime());
                insert.bindString(++idx, item.getNoticeTitle());
                insert.bindLong(++idx, item.getUserId());
                // A null read status or text field throws IllegalArgumentException, which is not
                // an SQLException and reaches the caller after rollback.
                insert.bindString(++idx, item.getReadStatus());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            return false;
        } 
        finally 
        {
            endTransaction();
        }
    }

    /**
     * 更新动态（已读）状态
     */
    public void updateDynamicStatus(long dynamicId) 
    {
        // 更改单条
        ContentValues cv = new ContentValues();
        // 更改动态的状态为已读
        cv.put("status", "0");
        // The bare column name "dynamic_id" gets "=?" appended by updateMultiCols. The status
        // becomes "0", the read value, for every row with that id, regardless of user.
        this.updateMultiCols("T_DYNAMIC", cv,
                "dynamic_id", String.valueOf(dynamicId));
    }

    /**
     * 未读动态个数
     */
    public int getUnreadDynamicCount(long user_id) 
    {
        // count(*) always returns one row, so the -5 branch is reached only if the cursor has no
        // row at all.
        String sql = "select count(*) from T_DYNAMIC where user_id = " + user_id + " and status = '1'";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int unreadCount = 0;
        if(cursor.moveToNext())
            unreadCount = cursor.getInt(0);
        else
            unreadCount = -5;//-5表示无法查询
        cursor.close();
        return unreadCount;
    }

    /***
     * 得到本地数据库最大动态id
     */
    public long getMaxLocalDynamicId(long userId) 
    {
        // max() over no matching rows still yields one row holding NULL, so -5 is returned only
        // when the cursor is empty.
        String sql = "select max(dynamic_id) from T_DYNAMIC where user_id = " + userId + " order by dynamic_id desc ";

        long maxDynamicId = 0;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        if(cursor.moveToNext())
        {
            maxDynamicId= cursor.getLong(0);
        }
        else
            maxDynamicId=-5;
        cursor.close();
        return maxDynamicId;
    }

    /**
     * 插入或者更新动态-默认全部更新
     */
    public int insertDynamics(List<Dynamic> dynamics, long userId) 
    {
        // Delegates with append false, which replaces the user's stored dynamics.
        return this.insertDynamics(dynamics, userId, false);
    }

    /**
     * 插入或者更新动态
     */
    public int insertDynamics(List<Dynamic> dynamics, long userId,
            boolean append) 
    {
        try 
        {
            // With append false, the user's old dynamics are deleted inside the transaction, so a
            // failed insert restores them.
            beginTransaction();
            String sql = "insert into T_DYNAMIC(sender_name,sender_nickname,dynamic_id,sender_id,user_id,dynamic_content,audio_attachment_path,image_attachment_path,video_attachment_path,dynamic_type,send_time,user_avatar,voice_length,status,like_count,reply_count,like_flag,sender_type) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteDatabase db = getWritableDatabase();
            int oriCount = 0;
            if (!append) 
            {
                // 删除老动态
                oriCount = db
                        .delete("T_DYNAMIC",
                                "user_id=?",
                                new String[] { String.valueOf(userId) });
            }
            Log.d("schooldb>insertDynamic", "delete " + oriCount + " records");
            SQLiteStatement insert = db.compileStatement(sql);
            int idx = 0;
            final int size = dynamics.size();
            for (int i = 0; i < size; ++i) 
            {
                final Dynamic item = dynamics.get(i);
                idx = 0;
                insert.bindString(++idx, item.getSenderName());
                insert.bindString(++idx, item.getSenderNickname());
                insert.bindLong(++idx, item.getDynamicId());
                insert.bindLong(++idx, item.getSenderId());
                insert.bindLong(++idx, userId);
                insert.bindString(++idx, item.getDynamicContent());
                insert.bindString(++idx, item.getAudioAttachmentUrl());
                insert.bindString(++idx, item.getImageAttachmentUrl());
                insert.bindString(++idx, item.getVideoAttachmentUrl());
                insert.bindString(++idx, item.getDynamicType());
                insert.bindString(++idx, item.getUpdateTime());
                insert.bindString(++idx, item.getUserAvatar());
                insert.bindString(++idx, item.getVoiceLength());
                // Every inserted dynamic gets status "1", so it counts as unread until
                // updateDynamicStatus sets it to "0".
                insert.bindString(++idx, "1");
                insert.bindLong(++idx, item.getLikeCount());
                insert.bindLong(++idx, item.getReplyCount());
                insert.bindLong(++idx, item.getLikeFlag());
                insert.bindString(++idx, item.getSenderType());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            // The result is the number of dynamics inserted, not counting the deleted rows. -20247
            // is returned only after an SQLException; a null text field throws
            // IllegalArgumentException, which reaches the caller instead.
            return dynamics.size();
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return -20247;
    }

    /**
     * 通过动态ID查询评论列表
     */
    public List<DynamicComment> getDynamicCommentsByDynamicId(long dynamicId) 
    {
        Cursor cursor = getReadableDatabase()
                .query("T_DYNAMIC_COMMENT",
                        null,
                        "dynamic_id=?",
                        new String[] { String.valueOf(dynamicId) }, null, null,
                        null);
        List<DynamicComment> comments = new ArrayList<DynamicComment>();
        while (cursor.moveToNext()) 
        {
            comments.add(DynamicComment.fromCursor(cursor));
        }
        cursor.close();
        return comments;
    }

    /**
     * 插入或者更新回复列表-默认全部更新
     */
    public int insertDynamicComments(List<DynamicComment> comments, long userId) 
    {
        // Delegates with append false, replacing that user's comments for the dynamic.
        return this.insertDynamicComments(comments, userId, false);
    }

    /**
     * 插入或者更新回复列表评论列表
     */
    public int insertDynamicComments(List<DynamicComment> comments,
            long userId, boolean append) 
    {
        try 
        {
            beginTransaction();
            String sql = "insert into T_DYNAMIC_COMMENT(sender_name,sender_nickname,dynamic_id,sender_id,comment_id,comment_content,sender_avatar,send_time,user_id) values (?,?,?,?,?,?,?,?,?)";
            SQLiteDatabase db = getWritableDatabase();
            int oriCount = 0;
            // The delete runs only for a full refresh with at least one comment, and uses the
            // first comment's dynamic id for the whole list. An empty list therefore deletes
            // nothing.
            if (!append && comments.size() > 0) 
            {
                // 删除老回复
                oriCount = db.delete(
                        "T_DYNAMIC_COMMENT", "user_id=? and dynamic_id=?",
                        new String[] { String.valueOf(userId),String.valueOf(comments.get(0).getDynamicId()) });
            }
            Log.d("schoolDb", "delete " + oriCount + " records");
           SQLiteStatement insert = db.compileStatement(sql);
            int idx = 0;
            final int size = comments.size();
            for (int i = 0; i < size; ++i) 
            {
                final DynamicComment item = comments.get(i);
                idx = 0;
                insert.bindString(++idx, item.getSenderName());
                insert.bindString(++idx, item.getSenderNickname());
                insert.bindLong(++idx, item.getDynamicId());
                insert.bindLong(++idx, item.getSenderId());
                insert.bindLong(++idx, item.getCommentId());
                insert.bindString(++idx, item.getCommentContent());
                insert.bindString(++idx, item.getUserAvatar());
                insert.bindString(++idx, item.getUpdateTime());
                insert.bindLong(++idx, userId);
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            // The result is new rows minus deleted rows: inserting 5 comments after deleting 3
            // returns 2, and the result can be negative.
            return comments.size()-oriCount;
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            endTransaction();
        }
        return -20247;
    }

    /**
     * 更新多条
     * 
     * @param tableName 更新表名
     * @param cv 需要更改的内容
     * @param conditionColumn 查询的条件
     */
    public void updateMultiCols(String tableName, ContentValues cv,
            String conditionColumn, String[] condition) 
    {
        // "=?" is appended only when the condition has none once spaces are removed, so
        // "dynamic_id" becomes "dynamic_id=?" while "a=? and b =?" is left as written. The number
        // of "?" must match the number of condition values.
        if (!conditionColumn.replace(" ", "").contains("=?")) 
        {
            conditionColumn += "=?";
        }
        // Runs outside the transaction helpers, and the changed-row count is dropped.
        getWritableDatabase().update(tableName, cv,
                conditionColumn, condition);
    }

    /**
     * 更新指定账号下该条件的所有数据
     * 
     * @param tableName 更新表名
     * @param cv 更新内容
     * @param conditionColumn 条件列
     * @param condition 条件，单条
     */
    public void updateMultiCols(String tableName, ContentValues cv,
            String conditionColumn, String condition) 
    {
        // Wraps one value in the array form, so conditionColumn should hold one placeholder or a
        // bare column name.
        this.updateMultiCols(tableName, cv, conditionColumn,
                new String[] { condition });
    }

    /**
     * 刷新头像
     * 
     * @param accountName 账号信息
     * @param bigUrl 需要更新的图像
     */
    public void updateCSAvatar(String accountName, String bigUrl,
            String midUrl, String smallUrl) 
    {
        // All three sizes are overwritten; a null URL is stored as NULL.
        ContentValues cv = new ContentValues();
        cv.put("avatar_big_url", bigUrl);
        cv.put("avatar_mid_url", midUrl);
        cv.put("avatar_small_url", smallUrl);
        // "account_name" becomes "account_name=?", so only the row of this account changes.
        this.updateMultiCols("account", cv,
                "account_name", accountName);
    }
}
