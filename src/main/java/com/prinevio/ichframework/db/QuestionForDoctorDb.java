/*
 * Stores questions a user wants to ask a doctor in the que_for_doctor table of the shared
 * database, one row per question with its owner's user id and an asked flag. An instance must be
 * opened before use and closed after. Inserts return the new row id, while delete and the two
 * updates report whether any row changed.
 */
package com.prinevio.ichframework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class QuestionForDoctorDb {
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String QUESTION = "question";
    public static final String IS_ASKED = "is_asked";

    public static final String DATABASE_TABLE = "que_for_doctor";

    private final Context context;
    public DatabaseHelper DBHelper;
    /**
     * Each instance has its own helper and handle, so closing one leaves another's open.
     */
    public SQLiteDatabase db;

    public static final String TABLE_CREATE = "create table "
            + DATABASE_TABLE +"("+ ID + " integer PRIMARY KEY AUTOINCREMENT, "
            + USER_ID + " text not null, "
            + QUESTION + " text not null, "
            + IS_ASKED + " text not null" + ");";


    public QuestionForDoctorDb(Context c) {
        context =c;
        DBHelper=new DatabaseHelper(context);
    }

    public QuestionForDoctorDb open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;

    }

    public void close()
    {
        DBHelper.close();
    }

    //---insert a question into the database---
    public long insertQuestion(String userId, String question, boolean isAsked)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(USER_ID, userId);
        initialValues.put(QUESTION, question);
        // The boolean is bound as the integer 1 or 0 and lands in a text column, so it is stored
        // as text 1 or 0 rather than true or false; readers must compare against those.
        initialValues.put(IS_ASKED, isAsked);

        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---deletes a particular question---
    public boolean deleteQuestion(long rowId)
    {
        // _id is the primary key, so at most one row is removed.
        return db.delete(DATABASE_TABLE, ID +
                "=" + rowId, null) > 0;
    }

    //---retrieves all the questions of a user---
    public Cursor getAllQuestion(String userId)
    {
        // Returns only this user's questions, newest first by descending _id.
        return db.query(DATABASE_TABLE, new String[] {
                ID,
                USER_ID,
                QUESTION,
                IS_ASKED }, USER_ID +"= ?", new String[] { String.valueOf(userId) }, null, null, ID
                + " DESC ");
    }

    //---updates a question---
    public boolean updateQuestion(long rowId, String user_id, String question, boolean isAsked)
    {
        ContentValues args = new ContentValues();
        args.put(USER_ID, user_id);
        args.put(QUESTION, question);
        args.put(IS_ASKED, isAsked);
        // Overwrites user_id, question and is_asked together; the two-argument overload below
        // changes only is_asked.
        return db.update(DATABASE_TABLE, args,
                ID + "=" + rowId, null) > 0;
    }

    //---change the status---
    public boolean updateQuestion(long rowId, boolean isAsked)
    {
        ContentValues args = new ContentValues();
        args.put(IS_ASKED, isAsked);
        return db.update(DATABASE_TABLE, args,
                ID + "=" + rowId, null) > 0;
    }
}
