/*
 * Lets the user redeem accumulated entries for a reward at one of four thresholds. onCreate loads
 * the user id and entry count from the local database. Each morethen handler compares that count
 * with its threshold and either starts MyAsyncTaskresources with the user id or shows a toast with
 * the minimum required. The task fetches the reply into the shared result field. onPostExecute
 * then takes the first JSON object, calls db.updateuser, stores the reward string, plays a click
 * sound and shows the reward through showReward.
 */
package com.example.rewardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONObject;

public class Main5Activity extends AppCompatActivity {
    Sqlopenhelper db=new Sqlopenhelper(this);
    ProgressDialog progressDialog;
    /**
     * Parsed from column 2 of the user cursor in onCreate and never reloaded, so a redeem made in
     * this activity does not lower it here.
     */
    int entries;
    /**
     * Set from the "reward" key of the server reply just before showReward displays it after a "$"
     * sign.
     */
    String rewards;
    /**
     * Used only to build the text of the minimum-entries toast.
     */
    int nbrentires;
    int id ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        init();
        id = db.getid();
        Cursor c = db.getuser();

        if (c.moveToFirst()) {
            do {
                // Integer.parseInt throws NumberFormatException on a non-numeric value, and it is
                // not caught here; with several rows, the last row's value wins.
                entries=Integer.parseInt(c.getString(2));

            } while (c.moveToNext());
        }
        c.close();

    }
    public void showReward()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main5Activity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.reward, null);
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
        // rewards is joined as text, so a reply value of "5" shows as "$5".
        TextView sum =dialogView.findViewById(R.id.somme);
        sum.setText("$"+rewards);
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(),Main2Activity.class));
    }
    private void init() {
        progressDialog = new ProgressDialog(this);

    }
    private void show() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void morethen4(View v)
    {
        // The comparison is strictly greater-than, so the real threshold is 10: with 9 entries the
        // toast names 10, and with 10 entries the request is sent. The other three handlers follow
        // the same pattern with 50, 100 and 500.
        if (entries>9)
        {
            show();
            // All four thresholds send the same request, carrying only the user id as the 61
            // parameter, so the server reply decides the reward, not the button.
            new Main5Activity.MyAsyncTaskresources().execute("http://rewardserver.example?61="+id);

        }
        else
        {
            nbrentires=10;
            Toast.makeText(this, getResources().getString(R.string.thminiment)+" "+nbrentires+" "+ getResources().getString(R.string.entries), Toast.LENGTH_LONG).show();
        }
    }
    public void morethen49(View v)
    {

        if (entries>49)
        {
            show();
            new Main5Activity.MyAsyncTaskresources().execute("http://rewardserver.example?61="+id);
        }
        else
        {
            nbrentires=50;
            Toast.makeText(this, getResources().getString(R.string.thminiment)+" "+nbrentires+" "+ getResources().getString(R.string.entries), Toast.LENGTH_LONG).show();
        }
    }
    public void morethen100(View v)
    {

        if (entries>99)
        {
            show();
            new Main5Activity.MyAsyncTaskresources().execute("http://rewardserver.example?61="+id);
        }
        else
        {
            nbrentires=100;
            Toast.makeText(this, getResources().getString(R.string.thminiment)+" "+nbrentires+" "+ getResources().getString(R.string.entries), Toast.LENGTH_LONG).show();
        }
    }
    public void morethen500(View v)
    {

        // With 499 entries the toast names a minimum of 500; with 500 entries the request is sent.
        if (entries>499)
        {  nbrentires=500;
            show();
            new Main5Activity.MyAsyncTaskresources().execute("http://rewardserver.example?61="+id);
        }
        else
        {
            nbrentires=500;
            Toast.makeText(this, getResources().getString(R.string.thminiment)+" "+nbrentires+" "+ getResources().getString(R.string.entries), Toast.LENGTH_LONG).show();
        }
    }
    public void toback(View view)
    {
        finish();
        startActivity(new Intent(getBaseContext(),Main2Activity.class));
    }
    /**
     * Filled by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * the task returns null, so the reply travels only through this field.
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
            try {
                // If the connection fails, is stays null, the reader constructor below throws, and
                // result remains empty.
                URLConnection conn = new URL(urls[0]).openConnection();
                // open
                is = new BufferedInputStream(conn.getInputStream());

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            // convert response to string
            try {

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

                // An empty reply shows the Note message. The following JSONArray("") parse then
                // throws into the catch, which dismisses the dialog and logs the error.
                if(result.length()==0)
                {

                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Note),Toast.LENGTH_LONG).show();
                }

                JSONArray jArray = new JSONArray(result);
                progressDialog.dismiss();
                if(jArray.length()>0) {


                    // Only the first element is used. db.updateuser runs before "reward" is read,
                    // so a reply without that key still reaches the update before the catch logs
                    // the error.
                    JSONObject json_data = jArray.getJSONObject(0);

                    db.updateuser(0.01f,0);
                    rewards=json_data.getString("reward");
                    try {
                        // MediaPlayer.create can return null, and the empty catch absorbs the
                        // resulting exception, so a failed sound does not stop the reward dialog.
                        // The player releases itself when playback completes.
                        MediaPlayer mp=MediaPlayer.create(getBaseContext(), R.raw.click);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }catch (Exception x){}
                    showReward();

                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }


        }

    }



}
