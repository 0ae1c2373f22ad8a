/*
 * Defines the SQLite schema for tasks, stakeholders, documents and the stakeholder-to-document
 * link table, and exposes table and column names to the rest of the package. SQLiteOpenHelper
 * calls onCreate when the database has no schema yet, which builds all four tables with their
 * current columns. It calls onUpgrade when the stored version is below DATABASE_VERSION, which
 * replays the migrations from that version onward. The data source classes build their queries and
 * ContentValues from these constants, so renaming one changes both the schema and every query that
 * uses it.
 */
package nl.galritra.wonen.woontodo.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "woontodo.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. Each new
     * version needs its migration statements added to onUpgrade and its columns added to the
     * create statements, so fresh and upgraded databases end up alike.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Several tables use the same _id name for their key column; queries tell them apart only by
     * table name.
     */
    static final String TABLE_TASKS = "tasks";
    static final String COLUMN_TASK_ID = "_id";
    static final String COLUMN_TASK_TITLE = "title";
    static final String COLUMN_TASK_CHECKED = "checked";
    static final String COLUMN_TASK_NOTIFICATIONS = "notifications";
    static final String COLUMN_TASK_NOTIFICATIONTEXT = "notificationtext";
    static final String COLUMN_TASK_DAYSBEFORENOTIFICATION = "daysbeforenotification";
    static final String COLUMN_TASK_CONTENT = "content";
    static final String COLUMN_TASK_DAYSBEFOREEND = "days_before_end";
    static final String COLUMN_TASK_DAYSAFTERSTART = "days_after_start";
    static final String COLUMN_TASK_DUEDATE = "due_date";
    static final String COLUMN_TASK_MOTIVATIONTEXT = "motivationtext";
    static final String COLUMN_TASK_SHARE = "share";
    static final String COLUMN_TASK_SHARETEXT = "sharetext";
    static final String COLUMN_TASK_AFFILIATE = "affiliate";
    static final String COLUMN_TASK_AFFILIATE_TITLE = "affiliate_title";
    static final String COLUMN_TASK_AFFILIATE_ACTION = "affiliate_action";

    static final String TABLE_STAKEHOLDERS = "stakeholders";
    static final String COLUMN_STAKEHOLDER_ID = "_id";
    static final String COLUMN_STAKEHOLDER_ROLE = "role";
    static final String COLUMN_STAKEHOLDER_CONTENTTITLE = "content_title";
    static final String COLUMN_STAKEHOLDER_CONTENT = "content";
    static final String COLUMN_STAKEHOLDER_DOCUMENTSTITLE = "documents";
    static final String COLUMN_STAKEHOLDER_AFFILIATE = "affiliate";

    static final String TABLE_DOCUMENTS = "documents";
    static final String COLUMN_DOCUMENT_ID = "_id";
    static final String COLUMN_DOCUMENT_TITLE = "title";
    static final String COLUMN_DOCUMENT_DESCRIPTION = "description";

    /**
     * Used only by the link table's create statement; inserts leave it out, so SQLite assigns the
     * key.
     */
    private static final String COLUMN_STAKEHOLDER_DOCUMENT_ID = "_id";
    static final String TABLE_STAKEHOLDER_DOCUMENT = "stakeholder_documents";
    static final String COLUMN_STAKEHOLDER_DOCUMENT_STAKEHOLDERID = "stakeholder_id";
    static final String COLUMN_STAKEHOLDER_DOCUMENT_DOCUMENTID = "document_id";

    // Database creation sql statement
    private static final String CREATE_TABLE_TASKS
            = "create table " + TABLE_TASKS
            + "("  + COLUMN_TASK_ID + " integer primary key, "
            + COLUMN_TASK_TITLE + " text, "
            + COLUMN_TASK_CHECKED + " integer, "
            + COLUMN_TASK_NOTIFICATIONS + " integer, "
            + COLUMN_TASK_NOTIFICATIONTEXT + " text, "
            + COLUMN_TASK_DAYSBEFORENOTIFICATION + " integer, "
            + COLUMN_TASK_CONTENT + " text, "
            + COLUMN_TASK_DAYSBEFOREEND + " integer, "
            + COLUMN_TASK_DAYSAFTERSTART + " integer, "
            + COLUMN_TASK_DUEDATE + " integer, "
            + COLUMN_TASK_MOTIVATIONTEXT + " text, "
            + COLUMN_TASK_SHARE + " integer, "
            + COLUMN_TASK_SHARETEXT + " text, "
            + COLUMN_TASK_AFFILIATE + " text, "
            + COLUMN_TASK_AFFILIATE_TITLE + " text, "
            + COLUMN_TASK_AFFILIATE_ACTION + " text"
            + "); ";

    private static final String CREATE_TABLE_STAKEHOLDERS =
            "create table " + TABLE_STAKEHOLDERS
            + "(" + COLUMN_STAKEHOLDER_ID + " integer primary key, "
            + COLUMN_STAKEHOLDER_ROLE + " text, "
            + COLUMN_STAKEHOLDER_CONTENTTITLE + " text, "
            + COLUMN_STAKEHOLDER_CONTENT + " text, "
            + COLUMN_STAKEHOLDER_DOCUMENTSTITLE + " text, "
            + COLUMN_STAKEHOLDER_AFFILIATE + " text"
            + "); ";

    private static final String CREATE_TABLE_DOCUMENTS =
            "create table " + TABLE_DOCUMENTS
            + "(" + COLUMN_DOCUMENT_ID + " integer primary key, "
            + COLUMN_DOCUMENT_TITLE + " text, "
            + COLUMN_DOCUMENT_DESCRIPTION + " text"
            + "); ";

    /**
     * The link table holds plain integer ids with no foreign keys, so SQLite does not check that
     * the stakeholder or document exists; there is one row per pairing.
     */
    private static final String CREATE_TABLE_STAKEHOLDER_DOCUMENTS =
            "create table " + TABLE_STAKEHOLDER_DOCUMENT
            + "(" + COLUMN_STAKEHOLDER_DOCUMENT_ID + " integer primary key, "
            + COLUMN_STAKEHOLDER_DOCUMENT_STAKEHOLDERID + " integer, "
            + COLUMN_STAKEHOLDER_DOCUMENT_DOCUMENTID + " integer"
            + "); ";

    /**
     * Each statement adds one column to the tasks table. Its type must match the one in
     * CREATE_TABLE_TASKS so an upgraded table has the same columns as a freshly created one.
     */
    private static final String UPDATE_TABLE_TASKS_COLUMN_NOTIFICATIONS
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_NOTIFICATIONS + " integer;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_NOTIFICATIONTEXT
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_NOTIFICATIONTEXT + " text;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_DAYSBEFORENOTIFICATION
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_DAYSBEFORENOTIFICATION + " integer;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_SHARE
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_SHARE + " integer;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_SHARE_TEXT
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_SHARETEXT + " text;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_AFFILIATE_TITLE
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_AFFILIATE_TITLE + " text;";
    private static final String UPDATE_TABLE_TASKS_COLUMN_AFFILIATE_ACTION
            = "ALTER TABLE " + TABLE_TASKS + " ADD " + COLUMN_TASK_AFFILIATE_ACTION + " text;";

    DatabaseHelper(Context context) {
        // The null factory makes SQLite use its default cursors; the name and version decide which
        // file is opened and whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only on a database with no stored version and creates the final schema directly, so
        // none of the ALTER statements are needed there.
        database.execSQL(CREATE_TABLE_TASKS);
        database.execSQL(CREATE_TABLE_STAKEHOLDERS);
        database.execSQL(CREATE_TABLE_DOCUMENTS);
        database.execSQL(CREATE_TABLE_STAKEHOLDER_DOCUMENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each step falls through so all later migrations run as well
        switch (oldVersion) {
            // Example: oldVersion 1 creates the three newer tables and then applies all seven
            // column additions, while oldVersion 2 applies the five in this group plus the two
            // below.
            case 1:
                database.execSQL(CREATE_TABLE_STAKEHOLDERS);
                database.execSQL(CREATE_TABLE_DOCUMENTS);
                database.execSQL(CREATE_TABLE_STAKEHOLDER_DOCUMENTS);
            case 2:
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_NOTIFICATIONS);
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_NOTIFICATIONTEXT);
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_DAYSBEFORENOTIFICATION);
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_SHARE);
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_SHARE_TEXT);
            case 3:
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_AFFILIATE_TITLE);
                database.execSQL(UPDATE_TABLE_TASKS_COLUMN_AFFILIATE_ACTION);
                // Version 3 is the last one with a case because onUpgrade runs only while the
                // stored version is below 4.
                break;
        }
    }
}
