/*
 * Reads and writes document rows and the stakeholder-document links through its own
 * DatabaseHelper. Each method that touches the database opens it on entry and closes the helper
 * before returning, so no connection stays open between calls. getDocumentsForStakeholder joins
 * links to documents by calling getDocument once per linked id.
 */
package nl.galritra.wonen.woontodo.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.model.Document;

public class DocumentDataSource {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public DocumentDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * getWritableDatabase creates or upgrades the schema on first use. Closing the helper closes
     * the database it returned, so the database field is only usable between a matching open and
     * close.
     */
    private void open() {
        database = dbHelper.getWritableDatabase();
    }

    private void close() {
        dbHelper.close();
    }

    public void createDocument(Document document) {
        this.open();

        ContentValues values = new ContentValues();
        // The id comes from the document itself. insert returns -1 instead of throwing when the id
        // already exists, and the return value is ignored here, so a duplicate id leaves the
        // stored row unchanged.
        values.put(DatabaseHelper.COLUMN_DOCUMENT_ID, document.getId());
        values.put(DatabaseHelper.COLUMN_DOCUMENT_TITLE, document.getTitle());
        values.put(DatabaseHelper.COLUMN_DOCUMENT_DESCRIPTION, document.getContent());
        database.insert(DatabaseHelper.TABLE_DOCUMENTS, null, values);

        this.close();
    }

    public Document getDocument(int id) {
        this.open();

        String query = "select * from " + DatabaseHelper.TABLE_DOCUMENTS + " where " + DatabaseHelper.COLUMN_DOCUMENT_ID + " = ?;";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        // Assumes a row with this id exists; the columns are read after moveToFirst.
        cursor.moveToFirst();
        Document document = cursorToDocument(cursor);

        cursor.close();
        this.close();

        return document;
    }

    /**
     * Adds one link row per document. Only ids are stored, so the documents themselves must be
     * saved through createDocument for getDocumentsForStakeholder to load them.
     */
    void createDocumentsForStakeholder(List<Document> documents, int stakeholderId) {
        this.open();

        for(Document document : documents) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENT_DOCUMENTID, document.getId());
            values.put(DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENT_STAKEHOLDERID, stakeholderId);
            database.insert(DatabaseHelper.TABLE_STAKEHOLDER_DOCUMENT, null, values);
        }

       this.close();
    }

    ArrayList<Document> getDocumentsForStakeholder(int id) {
        this.open();

        ArrayList<Integer> documentsIds = new ArrayList<>();
        String query = "select " + DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENT_DOCUMENTID + " from " + DatabaseHelper.TABLE_STAKEHOLDER_DOCUMENT + " where " + DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENT_STAKEHOLDERID + " = ?;";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        while(cursor.moveToNext()) {
            documentsIds.add(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_STAKEHOLDER_DOCUMENT_DOCUMENTID)));
        }

        // The ids are collected and the database closed first because getDocument closes this same
        // helper, which would invalidate this cursor mid-loop.
        cursor.close();

        this.close();

        ArrayList<Document> documents = new ArrayList<>();
        for(int docId : documentsIds){
            documents.add(getDocument(docId));
        }

        return documents;
    }

    private Document cursorToDocument(Cursor cursor){
        Document document = new Document();
        document.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_DOCUMENT_ID)));
        document.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DOCUMENT_TITLE)));
        document.setContent(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DOCUMENT_DESCRIPTION)));
        return document;
    }
}
