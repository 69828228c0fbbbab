package com.example.rewardapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain stand-in for the offer wall screen: the ad service behind it is not rebuilt here,
 * so the screen only opens and names itself.
 */
public class Main8Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main8);
    }
}
