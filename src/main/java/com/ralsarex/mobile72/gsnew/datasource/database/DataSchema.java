/*
 * Holds the SQLite schema as constants: the database name and version, and one nested interface
 * per table with its name, column names, codes stored in some columns, and SQL to drop, create or
 * add triggers. Each table interface extends BaseColumns, so _ID is "_id", and each drop string is
 * the shared "drop table if exists " prefix plus the table name. The CREATE strings are built from
 * the same column constants, so changing a constant renames the column only in newly created
 * tables. One insert trigger on account clears default flags, and three delete triggers remove
 * member rows along with their group row.
 */
package com.ralsarex.mobile72.gsnew.datasource.database;

import android.provider.BaseColumns;

/**
 * 文件描述：数据库名、版本以及各表的表名、字段名和建表、删表语句常量
 */
public interface DataSchema {

    // 数据库名
    String DATABASE_NAME = "school_hj.db ";
    // 数据库版本
    int DATABASE_VERSION = 12;
    // 数据库版本1
    int DATABASE_VERSION_1 = 1;
    // 表删除语句
    String DROP_TABLE = "drop table if exists ";

    // ------------------ 以下为通用表接口 ----------------------------
    // 账户表
    interface AccountTable extends BaseColumns {
        /**
         * Account rows are keyed by login name: the create statement makes account_name not null
         * and unique, so each name has one row.
         */
        String TABLE_NAME = "account";
        String ACCOUNT_NAME = "account_name";
        String ACCOUNT_PASSWORD = "account_password";
        String XXT_ACCESS_TOKEN = "xxt_access_token";
        String SQ_ACCESS_TOKEN = "sq_access_token";
        String CS_ACCESS_TOKEN = "cs_access_token";
        String USER_ID = "user_id";
        String CS_USER_ID = "cs_user_id";
        String USER_NAME = "user_name";
        String NICK_NAME = "nickname";
        String USER_TYPE = "user_type";
        /**
         * Holds FLAG_IS_DEFAULT_ACCOUNT (1) or FLAG_NOT_DEFAULT_ACCOUNT (0). The account_insert
         * trigger resets every 1 to 0 before each insert, whatever flag the new row carries. For
         * example, if row A holds 1, inserting B with 1 leaves A at 0 and B at 1, while inserting
         * B with 0 leaves both at 0.
         */
        String IS_DEFAULT = "flag_is_default";
        // 最后登录时间
        String LAST_LOGIN_DATE = "last_login_date";
        // 最后选中班级ID
        String CURRENT_CLASS_ID = "current_class_id";
        // 最后选中班级名称
        String CURRENT_CLASS_NAME = "current_class_name";
        // 最后同步班级信息时间
        String LAST_SYNC_TEACHER_CLASS_DATE = "last_sync_teacher_class_date";
        // 最后同步家校联系人时间
        String LAST_SYNC_HOME_SMS_CONTACT = "last_sync_home_sms_contact";
        // 最后同步职工联系人时间
        String LAST_SYNC_JOB_SMS_CONTACT = "last_sync_job_sms_contact";
        // 是否记住密码
        String REMEMBER = "remember";
        // im账号的token
        String IM_TOKEN = "im_token";
        // 个人头像下载地址（小）
        String AVATAR_SMALL_URL = "avatar_small_url";
        // 个人头像下载地址（中）
        String AVATAR_MID_URL = "avatar_mid_url";
        // 个人头像下载地址（大）
        String AVATAR_BIG_URL = "avatar_big_url";
        // 个人中心背景地址
        String PERSONAL_CENTER_BG = "personal_center_bg";
        // im服务器登录账号
        String IM_ID = "im_id";

        // 非默认账户
        int FLAG_NOT_DEFAULT_ACCOUNT = 0;
        // 是默认账户
        int FLAG_IS_DEFAULT_ACCOUNT = 1;

        /**
         * Dropping this table also drops its account_insert trigger, because SQLite removes a
         * table's triggers along with the table.
         */
        String DROP_ACCOUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * The last_login_date and last_sync_* columns are declared integer, as is im_id. The
         * trailing unique (account_name) clause is a table constraint, so inserting a second row
         * with an existing name violates it.
         */
        String CREATE_ACCOUNT_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null,"
                + ACCOUNT_PASSWORD + " text,"
                + XXT_ACCESS_TOKEN + " text,"
                + SQ_ACCESS_TOKEN + " text,"
                + CS_ACCESS_TOKEN + " text,"
                + USER_ID + " integer,"
                + CS_USER_ID + " integer,"
                + USER_NAME + " text,"
                + NICK_NAME + " text,"
                + USER_TYPE + " integer,"
                + IS_DEFAULT + " integer,"
                + LAST_LOGIN_DATE + " integer,"
                + CURRENT_CLASS_ID + " integer,"
                + CURRENT_CLASS_NAME + " text,"
                + LAST_SYNC_TEACHER_CLASS_DATE + " integer,"
                + LAST_SYNC_HOME_SMS_CONTACT + " integer,"
                + LAST_SYNC_JOB_SMS_CONTACT + " integer,"
                + REMEMBER + " integer,"
                + IM_TOKEN + " text,"
                + AVATAR_SMALL_URL + " text,"
                + AVATAR_MID_URL + " text,"
                + AVATAR_BIG_URL + " text,"
                + PERSONAL_CENTER_BG + " text,"
                + IM_ID + " integer,"
                + "unique " + "(" + ACCOUNT_NAME + ")" + ");";
        // 创建账户表插入前触发器，当插入一条记录时，将这条记录设为默认记录前，先检查有无默认记录，如果有则将它取消，避免多余一条默认记录
        String CREATE_TRIGGER_ACCOUNT_INSERT = "create trigger account_insert before insert on "
                + TABLE_NAME + " begin "
                + "update " + TABLE_NAME + " set " + IS_DEFAULT + " = "
                + FLAG_NOT_DEFAULT_ACCOUNT + " where " + IS_DEFAULT + " = "
                + FLAG_IS_DEFAULT_ACCOUNT + ";"
                + " end;";
    }

    // 教师班级信息表
    interface TeacherClassTable extends BaseColumns {
        /**
         * Maps an account to the classes it teaches; the schema has no unique constraint, so the
         * same account and class pair can be stored twice.
         */
        String TABLE_NAME = "teacher_class";
        // 账户名
        String ACCOUNT_NAME = "account_name";
        // 班级名称
        String CLASS_NAME = "class_name";
        // 班级ID
        String CLASS_ID = "class_id";

        /**
         * Drops teacher_class only; account rows are unaffected because no trigger links the two
         * tables.
         */
        String DROP_TEACHER_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * All three data columns are not null, so SQLite rejects an insert that lacks the account
         * name, class id or class name.
         */
        String CREATE_TEACHER_CLASS_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null,"
                + CLASS_ID + " integer not null,"
                + CLASS_NAME + " text not null);";
    }

    // 组件信息表
    interface SpecTable extends BaseColumns {
        /**
         * Although the interface extends BaseColumns, spec is created without an _id column, so
         * _ID names no column here and rows have only SQLite's implicit rowid.
         */
        String TABLE_NAME = "spec";
        // 组件ID
        String APP_ID = "appid";
        // 组件名称
        String APP_NAME = "appname";
        // 组件图标地址
        String APP_ICON = "appicon";
        // 组件应用地址
        String APP_URL = "appurl";
        // 组件包名
        String APP_PACKNAME = "apppackagename";

        /**
         * appid, appname, appicon and appurl are not null, while apppackagename may be null. appid
         * has no unique constraint, so the same component can be stored more than once.
         */
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + APP_ID
                + " text not null," + APP_NAME + " text not null," + APP_ICON
                + " text not null," + APP_URL + " text not null," + APP_PACKNAME
                + " text );";
    }

    // 历史登录帐号
    interface HistoryAccountTable extends BaseColumns {
        /**
         * account_name here is plain nullable TEXT with no unique constraint, so repeated inserts
         * of one name produce repeated rows.
         */
        String TABLE_NAME = "historyaccounts";
        // 账户名
        String ACCOUNT_NAME = "account_name";
        // 表删除语句
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        // 表创建语句
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT" + ");";
    }

    // 作业联系人组表
    // 接口内定义的常量即表名，表中字段名，触发器名，创建表和触发器的语句。
    interface ClazzWorkContactGroupTable extends BaseColumns {
        String TABLE_NAME = "clazzwork_contact_group";
        String ACCOUNT_NAME = "account_name";
        /**
         * id is a separate integer column from the autoincrement _id; the delete trigger below
         * matches member rows on this id, not on _id.
         */
        String ID = "id";
        String NAME = "name";
        /**
         * type is declared TEXT, so an integer TYPE_HOME or TYPE_JOB written here is stored as "1"
         * or "2". A comparison such as type = 1 still matches, because SQLite applies the column's
         * text affinity to the numeric literal.
         */
        String TYPE = "type";
        String DESC = "desc";
        String ROLE = "role";
        String MEMBER_COUNT = "member_count";

        /**
         * Codes for the type column; SmsContactGroupTable uses the same values 1 and 2.
         */
        int TYPE_HOME = 1;
        int TYPE_JOB = 2;

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * account_name is the only not-null data column, so a group row can be stored with a null
         * id; the delete trigger then matches no contacts, since group_id = NULL is never true.
         */
        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "("
                + _ID
                + " integer primary key autoincrement,"
                + ACCOUNT_NAME
                + " TEXT NOT NULL,"
                + ID
                + " INTEGER,"
                + NAME
                + " TEXT,"
                + TYPE
                + " TEXT,"
                + DESC
                + " TEXT,"
                + ROLE
                + " INTEGER,"
                + MEMBER_COUNT + " INTEGER" + ");";
        /**
         * After a group row is deleted, removes every clazzwork_contact row whose group_id equals
         * the deleted row's id. The match uses group_id alone, so deleting the group with id 5
         * also deletes contacts of any other account filed under group 5. SQLite trigger names
         * share one namespace per schema, so each trigger here needs its own name.
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger clgroup_delete after delete on "
                + TABLE_NAME
                + " begin "
                + " delete from "
                + ClazzWorkContactTable.TABLE_NAME
                + " where "
                + ClazzWorkContactTable.GROUP_ID
                + "=old." + ID + "; end;";
    }

    // 作业联系人表
    interface ClazzWorkContactTable extends BaseColumns {
        /**
         * Member rows of clazzwork_contact_group, linked through group_id to that table's id
         * column. No column is constrained, so the link holds only when the writer stores matching
         * ids.
         */
        String TABLE_NAME = "clazzwork_contact";
        String ACCOUNT_NAME = "account_name";
        String GROUP_ID = "group_id";
        String ID = "id";
        String REMOTEID = "remote_id";
        String NAME = "name";
        String TYPE = "type";
        /**
         * Unlike the integer type column, usertype is declared TEXT, and its column name has no
         * underscore even though the constant does.
         */
        String USER_TYPE = "usertype";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME
                + " TEXT," + GROUP_ID + " INTEGER," + ID + " INTEGER,"
                + REMOTEID + " INTEGER," + NAME + " TEXT," + TYPE + " INTEGER,"
                + USER_TYPE + " TEXT" + ");";

    }

    // 短信历史联系人组表
    interface SmsContactGroupTable extends BaseColumns {
        /**
         * Parallels ClazzWorkContactGroupTable for SMS contacts, except that the group kind lives
         * in contact_type, which is declared integer, so TYPE_HOME and TYPE_JOB are stored as
         * numbers here.
         */
        String TABLE_NAME = "sms_contact_group";
        String ACCOUNT_NAME = "account_name";
        String ID = "id";
        String NAME = "name";
        String MEMBER_COUNT = "member_count";
        String CONTACT_TYPE = "contact_type";

        int TYPE_HOME = 1;
        int TYPE_JOB = 2;

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "("
                + _ID
                + " integer primary key autoincrement,"
                + ACCOUNT_NAME
                + " TEXT NOT NULL,"
                + ID
                + " INTEGER,"
                + NAME
                + " TEXT,"
                + MEMBER_COUNT + " INTEGER," + CONTACT_TYPE + " integer" + ");";
        /**
         * Works like clgroup_delete: deleting a sms_contact_group row removes the sms_contact rows
         * whose group_id equals the deleted id, regardless of account_name. The name group_delete
         * must stay distinct from the other trigger names in the schema.
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger group_delete after delete on "
                + TABLE_NAME
                + " begin "
                + " delete from "
                + SmsContactTable.TABLE_NAME
                + " where "
                + SmsContactTable.GROUP_ID
                + "=old." + ID + "; end;";
    }

    // 短信历史联系人联系人表
    interface SmsContactTable extends BaseColumns {
        // 表名
        String TABLE_NAME = "sms_contact";
        // 字段 帐号、组ID、联系人ID、名称、省份、电话号码、订购状态、订购描述、类型
        String ACCOUNT_NAME = "account_name";
        /**
         * Holds the id of the sms_contact_group row that this contact belongs to; the group_delete
         * trigger deletes contacts by this value.
         */
        String GROUP_ID = "group_id";
        String ID = "id";
        String NAME = "name";
        String PROVINCE = "province";
        /**
         * Phone numbers are stored as TEXT, which keeps leading zeros that integer affinity would
         * strip, for example "0123" would otherwise become 123.
         */
        String TELPHONE = "telphone";
        /**
         * order_state is an integer code and order_desc is its accompanying text; the codes
         * themselves are not defined in this schema.
         */
        String ORDER_STATE = "order_state";
        String ORDER_DESC = "order_desc";
        String TYPE = "type";

        // 删表
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        // 建表语句
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME
                + " TEXT," + GROUP_ID + " INTEGER," + ID + " INTEGER,"
                + NAME + " TEXT," + PROVINCE + " TEXT," + TELPHONE + " TEXT,"
                + ORDER_STATE + " INTEGER," + ORDER_DESC + " TEXT,"
                + TYPE + " INTEGER" + ");";

    }

    // 短信表结构
    interface SmsTable extends BaseColumns {

        /**
         * Stores messages for every mailbox in one table; rows are told apart by sms_box_type and
         * by account_name, which is not null.
         */
        String TABLE_NAME = "sms";

        // 账号
        String ACCOUNT_NAME = "account_name";
        // 消息ID
        String SMS_ID = "sms_id";
        // 消息类型
        String SMS_TYPE = "sms_type";
        // 信箱类型
        String SMS_BOX_TYPE = "sms_box_type";
        // 短信内容
        String SMS_CONTENT = "sms_content";
        // 短信时间
        String SMS_TIMESTAMP = "sms_timestamp";
        // 接受人姓名
        String SMS_RECEIVER_NAME = "sms_receiver_name";
        // 发送人id
        String SMS_SENDER_ID = "sms_sender_id";
        // 发送人姓名
        String SMS_SENDER_NAME = "sms_sender_name";
        // 发送人学生id
        String SMS_STUDENT_ID = "sms_student_id";

        // 是否已读
        String SMS_FLAG_READ = "sms_flag_read";
        // 是否已收藏
        String SMS_FLAG_FAVORITE = "sms_flag_favorite";

        // 已读标识
        int FLAG_READED = 1;
        // 已收藏标识
        int FLAG_FAVORITED = 1;

        // 月份，用于历史短信的显示
        String SMS_MONTH = "sms_month";

        // 信箱类型
        /** 家长收件箱 */
        int TYPE_PA_INBOX = 7;
        /**
         * Codes for sms_box_type: 1 to 3 and 4 to 6 are inbox, outbox and favourites for the HS
         * and JS box groups, and 7 is the parent inbox. Queries filter on these exact values, so
         * they must stay distinct.
         */
        int TYPE_HS_INBOX = 1;
        int TYPE_HS_OUTBOX = 2;
        int TYPE_HS_FAVBOX = 3;
        int TYPE_JS_INBOX = 4;
        int TYPE_JS_OUTBOX = 5;
        int TYPE_JS_FAVBOX = 6;

        String DROP_SMS_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * sms_timestamp and sms_month are text, so ordering by them is a string comparison, which
         * follows time order only when the values share one zero-padded format. The read and
         * favourite flags are separate integer columns, and each is 1 (FLAG_READED,
         * FLAG_FAVORITED) when set.
         */
        String CREATE_SMS_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null,"
                + SMS_ID + " integer,"
                + SMS_TYPE + " integer,"
                + SMS_BOX_TYPE + " integer,"
                + SMS_CONTENT + " text,"
                + SMS_TIMESTAMP + " text,"
                + SMS_RECEIVER_NAME + " text,"
                + SMS_SENDER_ID + " integer,"
                + SMS_SENDER_NAME + " text,"
                + SMS_STUDENT_ID + " integer,"
                + SMS_FLAG_READ + " INTEGER,"
                + SMS_FLAG_FAVORITE + " INTEGER,"
                + SMS_MONTH + " text" + ");";
    }

    // 教师fnum表
    interface TeacherFNumTable extends BaseColumns {
        /**
         * Keeps per-account data as an opaque BLOB in teacherfnum, next to an integer number. The
         * schema gives no meaning to the bytes, so they can be read back only with the same
         * serialisation that wrote them.
         */
        String TABLE_NAME = "teacherfnum";
        String ACCOUNT_NAME = "account_name";
        String NUMBER = "number";
        String TEACHERFNUM = "teacherfnum";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + NUMBER + " INTEGER,"
                + TEACHERFNUM + " BLOB" + ");";

    }

    // p2p小号分组表
    interface P2pDialGroupTable extends BaseColumns {
        /**
         * Group rows whose contents are held as a BLOB in the P2pDialGroup column; id links each
         * group to its p2pdialuser rows. SQLite column names ignore case, so the mixed-case name
         * matches in any case.
         */
        String TABLE_NAME = "p2pdialgroup";
        String ACCOUNT_NAME = "account_name";
        String ID = "id";
        String P2PDIALGROUP = "P2pDialGroup";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + ID + " INTEGER,"
                + P2PDIALGROUP + " BLOB" + ");";

        /**
         * Deletes the p2pdialuser rows whose group_id matches the deleted group's id, again
         * without checking account_name.
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger p2pgroup_delete after delete on "
                + TABLE_NAME
                + " begin "
                + " delete from "
                + P2pDialUserTable.TABLE_NAME
                + " where "
                + P2pDialUserTable.GROUP_ID
                + "=old." + ID + "; end;";

    }

    // P2P小号表
    interface P2pDialUserTable extends BaseColumns {
        /**
         * Each row stores one serialized entry in the P2pDialUser BLOB and is tied to its group
         * through group_id.
         */
        String TABLE_NAME = "p2pdialuser";
        String ACCOUNT_NAME = "account_name";
        String GROUP_ID = "group_id";
        String P2PDIALUSER = "P2pDialUser";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + GROUP_ID + " INTEGER,"
                + P2PDIALUSER + " BLOB" + ");";
    }

    // 讨论表
    interface DiscussTable extends BaseColumns {
        /**
         * Discussion data per account and class, held in two BLOBs, discuss and forwarded_discuss;
         * no column is constrained, so either may be null.
         */
        String TABLE_NAME = "discuss";
        String ACCOUNT_NAME = "account_name";
        String CLASS_ID = "class_id";
        String DISCUSS = "discuss";
        String FORWARDED_DISCUSS = "forwarded_discuss";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + CLASS_ID + " INTEGER,"
                + DISCUSS + " BLOB,"
                + FORWARDED_DISCUSS + " BLOB" + ");";
    }

    // 家长的孩子所在班级信息表
    interface ParentClassTable extends BaseColumns {
        /**
         * Parent-side counterpart of teacher_class, with one row per child and class for an
         * account.
         */
        String TABLE_NAME = "parent_class";
        // 账户名
        String ACCOUNT_NAME = "account_name";
        // 学生姓名
        String CHILD_NAME = "name";
        // 学生ID
        String CHILD_ID = "id";
        // 班级名称
        String CLASS_NAME = "class_name";
        // 班级ID
        String CLASS_ID = "class_id";

        String DROP_CHILDREN_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * The constants CHILD_NAME and CHILD_ID map to the columns "name" and "id", so raw SQL
         * must use those names rather than child_name or child_id.
         */
        String CREATE_PARENT_CLASS_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text,"
                + CHILD_ID + " integer,"
                + CHILD_NAME + " text,"
                + CLASS_ID + " integer,"
                + CLASS_NAME + " text" + ");";
    }


    // 动态信息表
    interface DynamicTable extends BaseColumns {

        /**
         * T_DYNAMIC has no account_name column, so rows are tied to a user only through user_id.
         * SQLite table names ignore case, so t_dynamic names the same table.
         */
        String TABLE_NAME = "T_DYNAMIC";

        // 动态id值
        String DYNAMIC_ID = "dynamic_id";
        // 发送者id值
        String SENDER_ID = "sender_id";
        // 发送者类型
        String SENDER_TYPE = "sender_type";
        // 发送者名称
        String SENDER_NAME = "sender_name";
        // 发送者昵称
        String SENDER_NICK_NAME = "sender_nickname";
        // 用户id值
        String USER_ID = "user_id";
        // 动态内容
        String DYNAMIC_CONTENT = "dynamic_content";
        // 语音附件的音频数据的本地路径
        String AUDIO_ATTACHMENT_PATH = "audio_attachment_path";
        // 图片附件的图片数据的本地路径
        String IMAGE_ATTACHMENT_PATH = "image_attachment_path";
        // 视频附件的视频数据的本地路径
        String VIDEO_ATTACHMENT_PATH = "video_attachment_path";
        // 动态类型
        String DYNAMIC_TYPE = "dynamic_type";
        // 发送时间
        String SEND_TIME = "send_time";
        // 用户的头像
        String USER_AVATAR = "user_avatar";
        // 用户的语音消息的时长
        String VOICE_LENGTH = "voice_length";

        // 用户的视频消息的时长
        String VIDEO_LENGTH = "video_length";

        // 状态
        String STATUS = "status";

        // 点赞数
        String LIKE_COUNT = "like_count";

        // 回复数
        String REPLY_COUNT = "reply_count";

        // 点赞标记
        String LIKE_FLAG = "like_flag";


        /**
         * send_time, voice_length, video_length and status are stored as text, so sorting on them
         * compares strings, for example "10" sorts before "9". like_count, reply_count and
         * like_flag are integers, and the three attachment columns hold local file paths, not the
         * media bytes.
         */
        String CREATE_DYNAMIC_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " integer primary key autoincrement,"
                + DYNAMIC_ID + " integer,"
                + SENDER_ID + " integer,"
                + SENDER_TYPE + " text,"
                + SENDER_NAME + " text,"
                + SENDER_NICK_NAME + " text,"
                + USER_ID + " integer,"
                + DYNAMIC_CONTENT + " text,"
                + AUDIO_ATTACHMENT_PATH + " text,"
                + IMAGE_ATTACHMENT_PATH + " text,"
                + VIDEO_ATTACHMENT_PATH + " text,"
                + DYNAMIC_TYPE + " text,"
                + SEND_TIME + " text,"
                + USER_AVATAR + " text,"
                + VOICE_LENGTH + " text,"
                + VIDEO_LENGTH + " text,"
                + STATUS + " text,"
                + LIKE_COUNT + " integer,"
                + REPLY_COUNT + " integer,"
                + LIKE_FLAG + " integer" + ");";
        /**
         * Drops only T_DYNAMIC; no trigger links it to T_DYNAMIC_COMMENT, so comment rows stay
         * until that table is dropped with its own statement.
         */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // 动态评论信息表
    interface DynamicCommentTable extends BaseColumns {

        /**
         * Comments link to their post by dynamic_id, which holds the same value as
         * T_DYNAMIC.dynamic_id, not that table's _id.
         */
        String TABLE_NAME = "T_DYNAMIC_COMMENT";

        // 动态id值
        String DYNAMIC_ID = "dynamic_id";
        // 发送者id值
        String SENDER_ID = "sender_id";
        // 评论id值
        String COMMENT_ID = "comment_id";
        // 发送者名称
        String SENDER_NAME = "sender_name";
        // 发送者昵称
        String SENDER_NICK_NAME = "sender_nickname";
        // 用户id值
        String USER_ID = "user_id";
        // 评论的content
        String COMMENT_CONTENT = "comment_content";
        // 发送者的头像
        String SENDER_AVATAR = "sender_avatar";
        // 发送时间
        String SEND_TIME = "send_time";

        /**
         * user_id is declared text in this table, while T_DYNAMIC declares its user_id integer, so
         * values written here take text affinity.
         */
        String CREATE_DYNAMIC_COMMENT_TABLE_SQL = "create table "
                + TABLE_NAME + "(" + _ID + " integer primary key autoincrement,"
                + DYNAMIC_ID + " integer,"
                + SENDER_ID + " integer,"
                + COMMENT_ID + " integer,"
                + SENDER_NAME + " text,"
                + SENDER_NICK_NAME + " text,"
                + COMMENT_CONTENT + " text,"
                + SENDER_AVATAR + " text,"
                + SEND_TIME + " text,"
                + USER_ID + " text" + ");";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // 校园资讯表
    interface SchoolNewsTable extends BaseColumns {
        /**
         * One BLOB of news data per row; nothing limits an account to one row, so repeated inserts
         * accumulate rows.
         */
        String TABLE_NAME = "schoolnews";
        String ACCOUNT_NAME = "account_name";
        String SCHOOL_NEWS = "school_news";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + SCHOOL_NEWS + " BLOB" + ");";
    }

    // 校园通知表
    interface NoticeTable extends BaseColumns {
        /**
         * Notices are tied to users by user_id, and read_status is text, so filters must compare
         * against its text form.
         */
        String TABLE_NAME = "T_NOTICE";
        String NOTICE_ID = "notice_id";
        String USER_ID = "user_id";
        String NOTICE_TITLE = "notice_title";
        String NOTICE_CONTENT = "notice_content";
        String NOTICE_TIME = "notice_time";
        String READ_STATUS = "read_status";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " integer primary key autoincrement,"
                + NOTICE_ID + " integer,"
                + USER_ID + " integer,"
                + NOTICE_TITLE + " text,"
                + NOTICE_CONTENT + " text,"
                + NOTICE_TIME + " text," + READ_STATUS + " text" + ");";
    }

    // 相册表
    interface AlbumTable extends BaseColumns {
        /**
         * Album data per account and class, stored as one BLOB in the album column.
         */
        String TABLE_NAME = "album";
        String ACCOUNT_NAME = "account_name";
        String CLASS_ID = "class_id";
        String ALBUM = "album";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT,"
                + CLASS_ID + " INTEGER,"
                + ALBUM + " BLOB" + ");";
    }

    // 短信通知表
    interface SMSNoticeTable extends BaseColumns {
        /**
         * Records SMS ids. smsid is text, not null and unique, so inserting an id that is already
         * present violates the constraint and each id appears at most once.
         */
        String TABLE_NAME = "smsnotice";
        String SMSID = "smsid";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SMSID + " text "
                + " not null," + "unique " + "(" + SMSID + ")" + ");";
    }


    // 资源条件筛选表
    interface ResourceConditionTable extends BaseColumns {

        /**
         * Stores the chosen select_version and select_grade per account. All three data columns
         * are not null, and nothing prevents one account from having several rows.
         */
        String TABLE_NAME = "resource_condition";
        String ACCOUNT_NAME = "account_name";
        String SELECT_VERSION = "select_version";
        String SELECT_GRADE = "select_grade";

        String CREATE_RESOURCE_CONDITION_TABLE_SQL = "create table "
                + TABLE_NAME + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null,"
                + SELECT_VERSION + " text not null,"
                + SELECT_GRADE + " text not null);";

        String DROP_RESOURCE_CONDITION_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

}
