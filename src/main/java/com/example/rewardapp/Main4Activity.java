/*
 * Shows the user's stored code and lets them submit another code to the server for a bonus entry.
 * onCreate reads the user id and code from the local Sqlopenhelper database. getBonus shows a
 * blocking loading dialog and starts MyAsyncTaskresources, which fetches the reply on a background
 * thread into the shared result field. onPostExecute then parses that text as a JSON array,
 * dismisses the dialog and, for a non-empty array, calls showBonus. The copy, share and back
 * handlers do not depend on the request.
 */
package com.example.rewardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class Main4Activity extends AppCompatActivity {
    ProgressDialog progressDialog;
    /**
     * Built with the activity as its context when the activity object is constructed, before
     * onCreate runs; in this class it is used only in onCreate.
     */
    Sqlopenhelper db=new Sqlopenhelper(this);
    /**
     * Set once in onCreate from db.getid() and sent by getBonus as the 51 query parameter.
     */
    int id ;
    /**
     * Taken from column 3 of the user cursor and placed on the clipboard by copytext; it stays
     * null if the cursor has no rows.
     */
    String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        init();
        id = db.getid();
        Cursor c = db.getuser();

        // Each row overwrites code, so when there are several rows the last one wins; the cursor
        // is closed afterwards whether or not it had rows.
        if (c.moveToFirst()) {
            do {
                code=c.getString(3);


            } while (c.moveToNext());
        }
        c.close();
        TextView codeView=findViewById(R.id.code);
        codeView.setText(code);

    }
    private void init() {
        progressDialog = new ProgressDialog(this);

    }
    /**
     * The dialog is not cancelable, so the user cannot dismiss the spinner while a request runs.
     * After show(), the default content is replaced by the loading layout on a transparent window,
     * and onPostExecute dismisses it on every path.
     */
    private void show() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    public void getBonus(View v)
    {
        show();
        EditText yourCode =findViewById(R.id.yourcode);
        // Uri.encode percent-encodes the typed code so characters such as & or = stay inside the
        // 52 value; for example, "a&b" becomes "a%26b".
        new Main4Activity.MyAsyncTaskresources().execute("http://rewardserver.example?51="+id+"&52="+Uri.encode(yourCode.getText().toString()));
    }
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(),Main2Activity.class));
    }
    /**
     * The dialog is not cancelable, so only the done button closes it; the count shown is always
     * the fixed text "+1", not a value from the reply.
     */
    public void showBonus()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main4Activity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.rewardenties, null);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        Button done =dialogView.findViewById(R.id.ntbdone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView entriesNumber =dialogView.findViewById(R.id.entriesnbr);
        entriesNumber.setText("+1");
        dialog.show();
    }
    public void copytext(View v)
    {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the code read in onCreate, using the clip label "link".
        ClipData clip = ClipData.newPlainText("link", code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this,"Copied", Toast.LENGTH_LONG).show();

    }
    public void shaire(View v)
    {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.textshaire);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The subject is the shareapp string followed by the store page address for this package.
        String shareSub =getResources().getString(R.string.shareapp)+"https://play.google.com/store/apps/details?id=com.example.rewardapp";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.Share)));

    }
    public void toback(View view)
    {
        finish();
        startActivity(new Intent(getBaseContext(),Main2Activity.class));
    }
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * the task returns null, so this field carries the reply instead of the args parameter.
     */
    String result="";
    public class MyAsyncTaskresources extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            result="";
            InputStream is = null;
            // If the connection fails, is stays null and the reader constructor below throws, so
            // the second catch logs the error and result stays empty.
            try {
                URLConnection conn = new URL(urls[0]).openConnection();
                // open
                is = new BufferedInputStream(conn.getInputStream());

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            // convert response to string
            try {

                // Decodes the bytes as ISO-8859-1 with an 8-character buffer and adds "\n" back
                // after each line, so a reply of [1] becomes "[1]\n", which JSONArray still
                // parses.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();

                result = sb.toString();




            } catch (Exception e) {
                Log.e("log_tag", "Error  converting result " + e.toString());
            }
            return null;

        }

        @Override
        protected void onPostExecute(String args) {
            try {

                // An empty result shows the invalidcode toast. The following new JSONArray("")
                // call then throws, so the catch dismisses the dialog again and logs the parse
                // error.
                if(result.length()==0)
                {

                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(), " "+getResources().getString(R.string.invalidcode),Toast.LENGTH_LONG).show();
                }

                JSONArray jArray = new JSONArray(result);
                progressDialog.dismiss();
                // Any non-empty array counts as success; its contents are never read.
                if(jArray.length()>0)
                {
                    showBonus();
                }


            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }


        }

    }
}
