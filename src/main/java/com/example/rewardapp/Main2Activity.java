/*
 * Home screen that shows the user's balance, entries, referral count and total paid. onCreate
 * shows a loading dialog, checks connectivity once and then every five seconds on a background
 * thread, and starts a request using the id from the local database. onPostExecute parses the
 * response as a JSON array, fills four text views from its first object and writes balance and
 * entries back through db.updateuser. The remaining public methods take a View and serve as click
 * handlers that open other activities with a click sound, or open an email chooser. onDestroy
 * interrupts the polling thread so it stops with the activity.
 */
package com.example.rewardapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class Main2Activity extends AppCompatActivity {
  private ProgressDialog progressDialog;
 /**
  * Built when the activity object is constructed, before onCreate runs.
  */
 Sqlopenhelper db=new Sqlopenhelper(this);
    /**
     * Filled by the background task and read in onPostExecute.
     */
    String result="";
    Thread connectionCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // An immediate check; the thread below repeats it every five seconds.
        testconnexion();
        init();
        // init must run first, since show uses the ProgressDialog it creates.
        show();
        final int id =db.getid();
connectionCheck=new Thread(){
    @Override
    public void run() {
        try {
            // An interrupt during sleep throws InterruptedException, which ends the loop through
            // the empty catch.
            while (!isInterrupted()) {
                Thread.sleep(5000);
                // Posted to the UI thread because testconnexion shows a Toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       testconnexion();
                    }
                });
            }
        } catch (InterruptedException e) {
        }
    }
};
connectionCheck.start();

        try{
            new MyAsyncTaskresources().execute("http://rewards.example?50="+id);

        }catch (Exception e){
            Log.e("log_tag", "men lawl " + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this interrupt the polling thread would keep running and posting toasts after
        // the activity is destroyed.
        connectionCheck.interrupt();
    }

    private void init() {
        progressDialog =new ProgressDialog( this);

    }
    private void show() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }
    public void testconnexion(){
        ConnectivityManager cm = (ConnectivityManager) this
                .getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no connection, and the toast is shown each check while
            // it stays null; with a network nothing happens.
            if (activeNetwork == null) {
                Toast.makeText(this, getResources().getString(R.string.noconnexuioninternet), Toast.LENGTH_LONG).show();

            }

    }
    public void toshortlink(View v){
        Intent in=new Intent(getApplicationContext(),Main9Activity.class);
        startActivity(in);
        try {

            // MediaPlayer.create returns null on failure, and the resulting exception is
            // swallowed, so navigation still happens without sound.
            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
            // The player releases itself when the click sound finishes.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }catch (Exception e){}
    }
    public void goreffrerals(View v){
        Intent in=new Intent(getApplicationContext(),Main4Activity.class);
        startActivity(in);
        try {

            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }catch (Exception e){}
    }

    public void echange(View v){
        Intent in=new Intent(getApplicationContext(),Main5Activity.class);
        startActivity(in);
        try {

            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }catch (Exception e){}

    }

    public void payoutre(View v){
        Intent in=new Intent(getApplicationContext(),Main3Activity.class);
        startActivity(in);
        try {

            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }catch (Exception e){}

    }

public void offers(View v){
    Intent in=new Intent(getApplicationContext(),Main8Activity.class);
    startActivity(in);
    try {

        MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }catch (Exception e){}
}

public void contactus(View view){
    final String contactus="payment@rewards.example";
    Intent intent = new Intent(Intent.ACTION_SEND);
    // EXTRA_EMAIL expects an array of addresses.
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {contactus});
    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.Sendyourmessege));
    intent.setType("text/plain");
    startActivity(Intent.createChooser(intent, getResources().getString(R.string.Contactus)));
    // The home activity finishes right after the chooser is started.
    finish();

}
    public class MyAsyncTaskresources extends AsyncTask<String, String, String> {

        public MyAsyncTaskresources() {

        }


        protected void onPreExecute() {
        }

        protected String doInBackground(String... value) {

            InputStream isr = null;
            try {
                URLConnection conn = new URL(value[0]).openConnection();
                isr = new BufferedInputStream(conn.getInputStream());
            } catch (Exception e) {

                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                isr.close();

                result = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error  converting result " + e.toString());
            }
            return null;

        }
        /* After completing background task */


        @Override


        protected void onPostExecute(String result) {


            try {
                // On an empty response the dialog is closed; parsing then throws on the empty
                // string and falls into the catch.
                if(Main2Activity.this.result.length()==0){

                    progressDialog.dismiss();

                }


                JSONArray js = new JSONArray(Main2Activity.this.result);
                progressDialog.dismiss();
                if (js.length()>0) {
                    // Only the first object of the array is used.
                    JSONObject user=js.getJSONObject(0);


                    ((TextView)findViewById(R.id.balace)).setText("$"+user.getString("balance"));
                    ((TextView)findViewById(R.id.entries)).setText(user.getString("entries"));
                    ((TextView)findViewById(R.id.refferals)).setText(user.getString("nberrefferal"));
                    ((TextView)findViewById(R.id.totalpay)).setText("$"+user.getString("somme"));
                    // For balance "12.5" and entries "3" this stores 12.5f and 3; a value that
                    // fails to parse throws after the views are already filled, so the database is
                    // left unchanged.
                    db.updateuser(Float.parseFloat(user.getString("balance")),Integer.parseInt(user.getString("entries")));
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }

        }

    }

}
