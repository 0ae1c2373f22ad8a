/*
 * Stores stakeholder rows and loads them back with their needed documents attached. Writing a
 * stakeholder inserts its row and then hands its document list to a DocumentDataSource, which
 * creates the link rows. Reading maps each row to a Stakeholder and asks the same
 * DocumentDataSource for the linked documents. Each public method opens the database on entry and
 * closes it before returning.
 */
package nl.galritra.wonen.woontodo.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.model.Stakeholder;

public class StakeholderDataSource {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Has its own DatabaseHelper, so its open and close calls leave this class's database and
     * cursors untouched while both are in use.
     */
    private DocumentDataSource documentDataSource;

    public StakeholderDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
        documentDataSource = new DocumentDataSource(context);
    }

    /**
     * SQLException here is Android's unchecked exception, so callers are not forced to handle it.
     */
    private void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    private void close() {
        dbHelper.close();
    }

    public void createStakeholder(Stakeholder stakeholder) {
        this.open();

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_ID, stakeholder.getId());
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_ROLE, stakeholder.getRole());
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_CONTENTTITLE, stakeholder.getContentTitle());
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_CONTENT, stakeholder.getContent());
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_AFFILIATE, stakeholder.getAffiliate());
        values.put(DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENTSTITLE, stakeholder.getDocumentsTitle());

        database.insert(DatabaseHelper.TABLE_STAKEHOLDERS, null, values);

        // Only link rows are written for the needed documents; the document rows themselves are
        // not inserted here.
        documentDataSource.createDocumentsForStakeholder(stakeholder.getNeededDocuments(), stakeholder.getId());
        this.close();
    }

    public List<Stakeholder> getAllStakeholders() {
        this.open();
        Cursor cursor = database.rawQuery("select * from " + DatabaseHelper.TABLE_STAKEHOLDERS, null);

        List<Stakeholder> stakeholders = new ArrayList<>();

        // Each row costs one link query plus one query per linked document inside
        // cursorToStakeholder. For example, 4 stakeholders with 3 documents each make 16 extra
        // queries.
        while (cursor.moveToNext()){
            stakeholders.add(this.cursorToStakeholder(cursor));
        }

        cursor.close();
        this.close();

        return stakeholders;
    }

    public Stakeholder getStakeholder(int id) {
        this.open();

        String query = "select * from " + DatabaseHelper.TABLE_STAKEHOLDERS + " where " + DatabaseHelper.COLUMN_STAKEHOLDER_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        // Assumes a stakeholder with this id exists; the row is read after moveToFirst.
        cursor.moveToFirst();
        Stakeholder stakeholder = cursorToStakeholder(cursor);

        cursor.close();
        this.close();

        return stakeholder;
    }

    private Stakeholder cursorToStakeholder(Cursor cursor) {
        Stakeholder stakeholder = new Stakeholder();
        stakeholder.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_ID)));
        stakeholder.setRole(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_ROLE)));
        stakeholder.setContentTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_CONTENTTITLE)));
        stakeholder.setContent(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_CONTENT)));
        stakeholder.setAffiliate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_AFFILIATE)));
        stakeholder.setDocumentsTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENTSTITLE)));

        // Called while this class's cursor is still open; this works because the document lookups
        // run on the other helper's connection.
        stakeholder.setNeededDocuments(documentDataSource.getDocumentsForStakeholder(stakeholder.getId()));

        return stakeholder;
    }


}
