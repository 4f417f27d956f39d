/*
 * Keeps three local SQLite tables. Student and Student_Completed share the same five student
 * columns. OFFLINE holds class, arm, id, name, image and device-code fields. Insert methods copy a
 * model's getter values into columns. Query methods return open cursors that the caller must
 * close. Delete methods return the number of rows removed. The schema is at version 1, and any
 * version increase drops all three tables and their rows before recreating them.
 */
package com.evdebex.Other_class;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdebex.Model.Model_S_Student;
import com.evdebex.Model.Model_offline;

public class SqlHelper extends SQLiteOpenHelper{

    public SqlHelper(Context mContext){
        // A version above 1 makes the framework call onUpgrade on an existing database instead of
        // onCreate.
        super(mContext,"Edudocs",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS Student(FPSN text ,S_Name text,S_Sname text,S_photo text,SchoolName text)");
        db.execSQL("create table IF NOT EXISTS Student_Completed(FPSN text ,S_Name text,S_Sname text,S_photo text,SchoolName text)");
        db.execSQL("create table IF NOT EXISTS OFFLINE(O_CLASS text ,O_ARM text,O_ID text,O_name text,O_lname text,O_fpsn,O_image text,O_DCODE text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row. onCreate then rebuilds the empty tables.
        db.execSQL("drop table if exists Student");
        db.execSQL("drop table if exists Student_Completed");
        db.execSQL("drop table if exists OFFLINE");
        onCreate(db);
    }


    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. FPSN has no unique constraint,
     * so inserting the same student twice stores two rows.
     */
    public long Student_Entry(Model_S_Student student){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();

        cv.put("FPSN",student.getFpsn());
        cv.put("S_Name", student.getName());
        cv.put("S_Sname", student.getLname());
        cv.put("S_photo", student.getPhoto());
        cv.put("SchoolName", student.getSchoolName());

        return db.insert("Student",null,cv);
    }

    public Cursor SelectStudent(){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select * from Student";

        return db.rawQuery(quary,null);
    }

    /**
     * Returns one row per distinct class value in OFFLINE.
     */
    public Cursor SelectClass(){

        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select DISTINCT O_CLASS from OFFLINE ";

        return db.rawQuery(quary,null);
    }


    public Cursor SelectCStudent(){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select * from Student_Completed";

        return db.rawQuery(quary,null);
    }


    /**
     * LIMIT 1 without ORDER BY returns at most one row, and the query does not fix which row that
     * is.
     */
    public Cursor SelectStudentMutiUpload(){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select * from Student LIMIT 1";

        return db.rawQuery(quary,null);
    }

    /**
     * Uses the same column mapping as Student_Entry but writes to Student_Completed. Moving a
     * record means calling this and also deleting it from Student.
     */
    public long StudentC_Entry(Model_S_Student student){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();

        cv.put("FPSN",student.getFpsn());
        cv.put("S_Name", student.getName());
        cv.put("S_Sname", student.getLname());
        cv.put("S_photo", student.getPhoto());
        cv.put("SchoolName", student.getSchoolName());

        return db.insert("Student_Completed",null,cv);
    }

    public long offline_Entry(Model_offline student){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();

        cv.put("O_CLASS",student.getApp_class());
        cv.put("O_ARM", student.getApp_arm());
        cv.put("O_ID", student.getApp_id());
        cv.put("O_name", student.getApp_fnam());
        cv.put("O_lname", student.getApp_lnam());
        cv.put("O_fpsn", student.getApp_fpsn());
        cv.put("O_image", student.getApp_img());
        cv.put("O_DCODE", student.getApp_devicecode());

        return db.insert("OFFLINE",null,cv);
    }

    /**
     * Counts OFFLINE rows whose O_ARM equals arm. The result is 0 when nothing matches.
     */
    public int SelectArm(String arm){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select O_ARM from OFFLINE where O_ARM=?";

        // String.valueOf on a null arm yields the text "null". A null argument therefore matches
        // rows whose O_ARM is that literal string, rather than throwing.
        Cursor cursor=db.rawQuery(quary,new String[] {String.valueOf(arm)});
        // The count is read before the cursor is closed. This is the one query here that releases
        // its own cursor.
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor SelectArm_using_class(String className){
        Log.e("I am calss","jkjk");
        SQLiteDatabase db=this.getReadableDatabase();
        // Grouping gives one row per arm within the class. For example, OFFLINE rows (JSS1, A),
        // (JSS1, A) and (JSS1, B) return A and B.
        String quary="select  O_ARM from OFFLINE where O_CLASS=? group by O_ARM ";

        return db.rawQuery(quary,new String[] {String.valueOf(className)});
    }

    public Cursor SelectOffline(String arm){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select * from OFFLINE where O_ARM=?";

        return db.rawQuery(quary,new String[] {String.valueOf(arm)});
    }

    public Cursor SelectStudentWithFPSN(String fpsn){
        SQLiteDatabase db=this.getReadableDatabase();
        String quary="select * from OFFLINE where O_fpsn=?";

        return db.rawQuery(quary,new String[] {String.valueOf(fpsn)});
    }


    /**
     * Removes every OFFLINE row with that arm and returns how many were deleted. It returns 0 if
     * none match.
     */
    public int DeleteRowOffline(String arm){
        SQLiteDatabase db=this.getReadableDatabase();
        return db.delete("OFFLINE","O_ARM=?",new String[] {String.valueOf(arm)});
    }

    /**
     * Deletes all Student rows with the given FPSN, so duplicates inserted earlier are removed
     * together.
     */
    public int DeleteStudent(String fpsn){
        SQLiteDatabase db=this.getReadableDatabase();
        int s=db.delete("Student","FPSN=?",new String[] {String.valueOf(fpsn)});
        Log.e("Delete Retrun :",String.valueOf(s));
        return s;
    }

    public int DeleteStudentC(String fpsn){
        SQLiteDatabase db=this.getReadableDatabase();
        int s=db.delete("Student_Completed","FPSN=?",new String[] {String.valueOf(fpsn)});
        Log.e("Delete Retrun :",String.valueOf(s));
        return s;
    }

    /**
     * A null where clause deletes every row but keeps all three tables and their schema.
     */
    public void DeleteTable(){
        SQLiteDatabase db=this.getReadableDatabase();
        db.delete("Student",null,null);
        db.delete("Student_Completed",null,null);
        db.delete("OFFLINE",null,null);
    }
}
