/*
 * Login screen. login sends the typed email and password as query parameters through
 * MyAsyncTaskresources while a loading dialog blocks input. When the reply is a non-empty JSON
 * array, onPostExecute reads iduser, balance, entries, codereferral and paypalemail from the first
 * object, stores them with db.insertuser and opens Main2Activity. The to handler opens
 * Main6Activity.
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
import org.json.JSONObject;

public class Main7Activity extends AppCompatActivity {
    /**
     * Created with the activity as its context when the object is constructed; it is used only
     * after a successful login reply.
     */
    Sqlopenhelper db=new Sqlopenhelper(this);
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main7);
        init();
    }

    private  void init()
    {
        progressDialog=new ProgressDialog(this);
    }
    private void show()
    {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * The fields are not checked here, so empty values are still sent and the server reply decides
     * the outcome.
     */
    public void login(View view) {
        EditText email =findViewById(R.id.email);
        EditText password =findViewById(R.id.password);


            show();
            // Exceptions raised while building or starting the task are logged; the loading dialog
            // has already been shown by this point.
            try {
                new Main7Activity.MyAsyncTaskresources().execute("http://rewardserver.example?1="+Uri.encode(email.getText().toString())+"&2="+Uri.encode(password.getText().toString()));
            }
            catch (Exception x)
            {
                Log.e("log_tag", "men lawl " + x.toString());
            }


    }
    public void to(View view) {
        startActivity(new Intent(getBaseContext(),Main6Activity.class));
    }
    /**
     * Set by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * doInBackground returns null, so this field carries the reply.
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
                // If the connection fails, is stays null, the reader below throws, and result
                // stays empty.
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
                // An empty reply shows the passwordoremail message. The following JSONArray("")
                // parse then throws, and the catch logs the error.
                if(result.length()==0)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(),getResources().getString(R.string.passwordoremail),Toast.LENGTH_LONG).show();
                }

                JSONArray jArray = new JSONArray(result);
                progressDialog.dismiss();
                // An empty array only dismisses the dialog, leaving the user on this screen.
                if(jArray.length()>0) {
                    JSONObject json_data = jArray.getJSONObject(0);
                    // Every field is read as a string and then parsed, for example "12", "0.5" and
                    // "3". A missing key or a non-numeric value throws before insertuser runs, so
                    // nothing is stored and the screen does not change.
                    db.insertuser(Integer.parseInt(json_data.getString("iduser")), Float.parseFloat(json_data.getString("balance")),Integer.parseInt(json_data.getString("entries")), json_data.getString("codereferral"), json_data.getString("paypalemail"));

                    Toast.makeText(getBaseContext(),getResources().getString(R.string.welcome),Toast.LENGTH_LONG).show();
                    // Main2Activity is started without finishing this activity.
                    Intent intent =new Intent(getBaseContext(),Main2Activity.class);
                    startActivity(intent);


                }



            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("log_tag", "Error Parsing Data " + e.toString());

            }


        }

    }
}
