/*
 * Registration screen. singup checks the form on the device and, only if every check passes, sends
 * the username, email, password and paypal values as query parameters through MyAsyncTaskresources
 * while a loading dialog blocks input. onPostExecute treats any non-empty reply as success and
 * opens Main7Activity, and treats an empty reply as an incomplete form. tologin opens
 * Main7Activity directly.
 */
package com.example.rewardapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class Main6Activity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main6);
        init();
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

    public void singup(View v)
    {
        EditText username =findViewById(R.id.username);
        EditText email =findViewById(R.id.email);
        EditText password =findViewById(R.id.password);
        EditText passwordagain =findViewById(R.id.passwordagain);
EditText paypal =findViewById(R.id.paypalemail);
        CheckBox cb1=findViewById(R.id.chkBox1);

        // Every check must hold: both email fields contain "@", the username and password have
        // more than 3 characters (so "abc" fails and "abcd" passes), the two passwords match
        // exactly, and the checkbox is ticked. Input is not trimmed, so spaces count toward the
        // length.
        if(email.getText().toString().contains("@")&&paypal.getText().toString().contains("@")&&username.getText().length()>3&&password.getText().length()>3&&password.getText().toString().equals(passwordagain.getText().toString())&&cb1.isChecked())
        {
            show();
            // Each value goes through Uri.encode, so characters such as & or + in a password stay
            // inside their own parameter.
            new Main6Activity.MyAsyncTaskresources().execute("http://rewardserver.example?3="+Uri.encode(username.getText().toString())+"&4="+Uri.encode(email.getText().toString())+"&5="+Uri.encode(password.getText().toString())+"&200="+Uri.encode(paypal.getText().toString()));
        }
        else
        {
            Toast.makeText(getBaseContext(),getResources().getString(R.string.pleasecomplete),Toast.LENGTH_LONG).show();
        }
    }
    public void tologin(View view) {
        Intent intent =new Intent (getApplicationContext(), Main7Activity.class);
        startActivity(intent);
    }
    /**
     * Shared between doInBackground on the worker thread and onPostExecute on the UI thread; the
     * reply is handed over through this field, not through the return value.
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
                // A failed connection leaves is null, so the reader below throws and result stays
                // empty, which onPostExecute reports as an incomplete form.
                URLConnection conn = new URL(urls[0]).openConnection();
                // open
                is = new BufferedInputStream(conn.getInputStream());

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            // convert response to string
            try {

                // Decodes the reply as ISO-8859-1 with an 8-character buffer and adds "\n" back
                // after each line.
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
                // Only emptiness is checked: any non-empty reply, even an error text, shows the
                // success message and opens Main7Activity.
                if(result.length()==0)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(),getResources().getString(R.string.pleasecomplete),Toast.LENGTH_LONG).show();
                }

                else
                {
                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(),getResources().getString(R.string.completedcorrectly),Toast.LENGTH_LONG).show();
                    Intent intent =new Intent (getApplicationContext(), Main7Activity.class);
                    startActivity(intent);
                }




                // a reply that is not JSON is logged below
                new JSONArray(result);
            } catch (Exception e) {
                // Reached when the reply is not a JSON array, including the empty case; the
                // branches above have already dismissed the dialog, so this dismiss repeats it.
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }
        }

    }
}
