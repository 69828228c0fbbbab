/*
 * Payout screen that fetches the user's payout history and hosts either the payout request
 * fragment or the history fragment in fragmentplace. onCreate shows a loading dialog and starts a
 * request with the local user id; onPostExecute clears the static payouts list and refills it from
 * the JSON array. BlankFragment_history reads that static list when its view is built, so it shows
 * data only after the fetch has finished. changefragment swaps the fragment according to which
 * view was clicked, and both back paths finish this activity and start Main2Activity.
 */
package com.example.rewardapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main3Activity extends AppCompatActivity {
    /**
     * Static so BlankFragment_history can read it; it outlives this activity and is rebuilt on
     * each response.
     */
    static ArrayList<Payout> payouts=new ArrayList<>();
    /**
     * Set by the background task and read in onPostExecute.
     */
    String result="";
    Sqlopenhelper db=new Sqlopenhelper(this);
    ProgressDialog progressDialog;
int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        id=db.getid();
        init();
        show();
        // The user id is appended as the single query parameter.
        new MyAsyncTaskresources().execute("http://rewards.example?55="+id);

    }
    public void changefragment(View view){
        // Compares the clicked view by identity with the payout and history buttons; each match
        // replaces whatever fragment currently sits in fragmentplace.
        if(view==findViewById(R.id.payout)){
            BlankFragment_payout mFragment=new BlankFragment_payout();

            final FragmentManager mFragmentManager = getSupportFragmentManager();
            final FragmentTransaction mFragmentTransaction = mFragmentManager
                    .beginTransaction();
            mFragmentTransaction.replace(R.id.fragmentplace, mFragment);

            mFragmentTransaction.commit();
        }
        if(view==findViewById(R.id.history)){
            BlankFragment_history mFragment=new BlankFragment_history();

            final FragmentManager mFragmentManager = getSupportFragmentManager();
            final FragmentTransaction mFragmentTransaction = mFragmentManager
                    .beginTransaction();
            mFragmentTransaction.replace(R.id.fragmentplace, mFragment);

            mFragmentTransaction.commit();


        }


    }
    private void init() {
        progressDialog =new ProgressDialog( this);

    }
    @Override
    public void onBackPressed() {
        // Finishing and starting Main2Activity replaces the default back behaviour, so back always
        // lands on a new home screen.
        finish();
        Intent in=new Intent(getBaseContext(),Main2Activity.class);
        startActivity(in);
    }
    private void show() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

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
                if(Main3Activity.this.result.length()==0){

                    progressDialog.dismiss();

                }


                // The list is cleared before parsing, so an empty or unparsable response leaves it
                // empty.
                Main3Activity.payouts.clear();
                JSONArray js = new JSONArray(Main3Activity.this.result);
                if (js.length()>0) {
// Entries keep the order of the JSON array.
for(int i=0;i<js.length();i++){
                JSONObject payout=js.getJSONObject(i);
                    // amount is parsed as an int; a value like "12.5" throws, leaving only the
                    // entries added before it.
                    Main3Activity.payouts.add(new Payout(Integer.parseInt(payout.getString("amount")),payout.getString("date"),payout.getString("status")));
}
                }
                progressDialog.dismiss();

            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }

        }
    }
    /**
     * Click handler that does the same as the back button.
     */
    public void toback(View v){
        finish();
        Intent in=new Intent(getBaseContext(),Main2Activity.class);
        startActivity(in);


    }
}
