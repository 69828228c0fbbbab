/*
 * Stores a single logged-in user's balance, entry count, code and paypal value in a local SQLite
 * table. insertuser empties the table before inserting, so each call replaces the stored user.
 * updateuser then rewrites balance and entries, and getuser and getid read the row back. Raising
 * the version drops and rebuilds the table, losing stored data.
 */
package com.example.rewardapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Sqlopenhelper extends SQLiteOpenHelper
{
    public Sqlopenhelper(Context context) {
        // Version 1; a higher number here makes onUpgrade run on next open.
        super(context, "easyprize.db" , null, 1);
    }




    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("create table user(id INTEGER unique,Balance Real,entries INTEGER,code TEXT,paypal TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        sqLiteDatabase.execSQL("drop table if exists user");
        onCreate(sqLiteDatabase);

    }

    public void insertuser(int id,float Balance,int entries,String code,String paypal)
    {
        ContentValues values = new ContentValues();
        values.put("id",id);
        values.put("balance",Balance);
        values.put("entries",entries);
        values.put("code",code);
        values.put("paypal",paypal);

        SQLiteDatabase sq=this.getWritableDatabase();
        // the table holds only the user who logged in last
        sq.delete("user",null,null);
        sq.insert("user",null,values);

    }

    public Cursor getuser()
    {
        String col[]={"id","balance","entries","code","paypal"};

        SQLiteDatabase sq=this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        return sq.query("user",col,null,null,null,null,null);
    }
    public int  getid()
    {
        String col[]={"id"};
        int i=0;

        SQLiteDatabase sq=this.getReadableDatabase();
        Cursor c=sq.query("user",col,null,null,null,null,null);
        if(c.moveToFirst())
        {
            do
            {
                // The loop leaves i holding the last row's id; an empty table returns 0.
                i=Integer.parseInt(c.getString(0));
            }
            while((c.moveToNext()));
        }
        c.close();

        return i;
    }

    public void updateuser(float balance,int entries)
    {

        SQLiteDatabase sq=this.getWritableDatabase();
        // No WHERE clause, so every row changes.
        sq.execSQL("update user set balance=?,entries=?",new String[]{balance+"",entries+""});
    }

}
