/*
 * Lets the user request a payout of one of six fixed sums. onCreateView reads the balance and
 * paypal value from the local user record, shows the balance and wires each sum button to set
 * amount and open a confirmation dialog. Confirming shows the loading dialog and starts a
 * background request carrying id and amount; the response text is stored in the result field and
 * parsed in onPostExecute as a JSON array, where a non-empty array opens a success dialog whose
 * button goes to Main2Activity. init must run before show, showConfirmation or showPayoutMade,
 * since all three touch progressDialog.
 */
package com.example.rewardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class BlankFragment_payout extends Fragment {
Sqlopenhelper db;
/**
 * amount is set by the button just pressed and read when the confirmation dialog is built and when
 * the request is sent.
 */
int amount=0,amountshosen;
/**
 * Taken from column 4 of the local user row and shown in the confirmation dialog.
 */
String paypal;
int id;
  /**
   * Written by the background thread and read in onPostExecute; the task's own return value is
   * always null, so the response travels only through this field.
   */
  String result="";
ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        if (container != null) {

            container.removeAllViews();

        }
        // Inflate the layout for this fragment
        init();
        db=new Sqlopenhelper(getContext());
        // id is read before the buttons are wired and is appended to the payout request.
        id=db.getid();
        View v= inflater.inflate(R.layout.fragment_blank_payout, container, false);
        float balance=0f;
        Cursor cu=db.getuser();
        // If the cursor holds several rows, the values from the last row are kept.
        if (cu.moveToFirst()) {
            do {
                // Float.parseFloat throws on a non-numeric column, and nothing here catches it.
                balance=Float.parseFloat(cu.getString(1));
                paypal=cu.getString(4);


            } while(cu.moveToNext());
        }
        cu.close();

        ((TextView)v.findViewById(R.id.balanced)).setText("$"+balance);
        // The six listeners differ only in the sum they store before opening the same confirmation
        // dialog.
        v.findViewById(R.id.fivedollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=5;
                showConfirmation();
            }
        });
        v.findViewById(R.id.teendollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=10;
                showConfirmation();
            }
        });
        v.findViewById(R.id.twentydollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=20;
                showConfirmation();
            }
        });
        v.findViewById(R.id.thertydollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=30;
                showConfirmation();
            }
        });
        v.findViewById(R.id.fiftydollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=50;
                showConfirmation();
            }
        });
        v.findViewById(R.id.onehandreddollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=100;
                showConfirmation();
            }
        });
        return v;
    }
    private void init() {
        progressDialog =new ProgressDialog( getContext());

    }
    /**
     * The dialog text is filled from amount and paypal at the moment it opens;
     * setCancelable(false) means only the close or confirm button dismisses it.
     */
    public void showConfirmation(){
        final AlertDialog.Builder mBuilder=new AlertDialog.Builder(getContext());
        final View v=getLayoutInflater().inflate(R.layout.paymentc,null);
        mBuilder.setCancelable(false);
        mBuilder.setView(v);
        final AlertDialog dialog=mBuilder.create();
        v.findViewById(R.id.closeDlialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.ntnconfirmation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// The loading dialog is shown before the task starts and is dismissed in onPostExecute on every
// path.
show();
                // The user id and chosen amount are appended as two query parameters of the
                // request.
                new MyAsyncTaskresources().execute("http://rewards.example?56="+id+"&57="+amount);
                dialog.dismiss();

            }
        });
        ((TextView)v.findViewById(R.id.somme)).setText("$"+amount);
        ((TextView)v.findViewById(R.id.paypal)).setText(":"+paypal);
        // Uses progressDialog's window, so init must already have created it.
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    public void showPayoutMade(){
        final AlertDialog.Builder mBuilder=new AlertDialog.Builder(getContext());
        final View v=getLayoutInflater().inflate(R.layout.paymentvalid,null);
        mBuilder.setCancelable(false);
        mBuilder.setView(v);
        final AlertDialog dialog=mBuilder.create();
        // Pressing done closes the dialog and opens Main2Activity.
        v.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
dialog.dismiss();
                Intent in=new Intent(getContext(),Main2Activity.class);
                startActivity(in);

            }
        });
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * setContentView is called after show() so the loading layout replaces the content the dialog
     * installs when first shown.
     */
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
            // Cleared first so a response from an earlier request is never parsed again.
            result="";
            InputStream isr = null;
            try {
                URLConnection conn = new URL(value[0]).openConnection();
                // If opening fails, isr stays null and building the reader below throws, which is
                // caught and leaves result empty.
                isr = new BufferedInputStream(conn.getInputStream());
            } catch (Exception e) {

                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string


            try {
                // Decodes the body as ISO-8859-1 through a reader with an 8-character buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline back, since readLine strips it.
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
                // On an empty response the loading dialog is closed and a toast is shown; parsing
                // still runs next, and the JSONArray constructor throws on an empty string,
                // landing in the catch.
                if(BlankFragment_payout.this.result.length()==0){

                    progressDialog.dismiss();
                    Toast.makeText(getContext(), getResources().getString(R.string.youbalanvcenoenauth), Toast.LENGTH_LONG).show();
                }


                JSONArray js = new JSONArray(BlankFragment_payout.this.result);
                progressDialog.dismiss();
                // An empty array such as "[]" only closes the loading dialog; no success dialog
                // appears.
                if (js.length()>0) {
                    showPayoutMade();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }

        }

    }
}
