/*
 * Shows the payout history held in Main3Activity.payouts, or a "no payouts" message when that list
 * is empty. onCreateView reads the static list once and hands the same list object to an inner
 * BaseAdapter, which builds one historyrow view per entry with an icon, amount, date and a
 * localized status label. Main3Activity fills the list from its network response, so what appears
 * here depends on that fetch having finished before this fragment's view is created.
 */
package com.example.rewardapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class BlankFragment_history extends Fragment {
     int id;
     ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container != null) {

            // Clears whatever views the container already holds before this fragment's layout is
            // inflated into it.
            container.removeAllViews();

        }
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_blank_history, container, false);
        // The list is checked only when the view is created, so entries added later do not appear
        // until the fragment is recreated.
        if(Main3Activity.payouts.size()>0){
            // The adapter keeps a reference to the shared static list, not a copy.
            mycustumeradapter cu=new mycustumeradapter(Main3Activity.payouts);
            ((ListView)v.findViewById(R.id.listpayout)).setAdapter(cu);
        }else{
            ((TextView)v.findViewById(R.id.nopayments)).setText(getResources().getString(R.string.Nopayoutstoshow));
        }
        return v;
    }
    public class mycustumeradapter extends BaseAdapter {
        ArrayList<Payout> payouts;

        mycustumeradapter(ArrayList<Payout> payouts){
            this.payouts=payouts;

        }

        @Override
        public int getCount() {
            return this.payouts.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the entry's amount, not the Payout object.
            return this.payouts.get(i).amount;
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            View v=getLayoutInflater().inflate(R.layout.historyrow,null);
            ImageView statusphoto=v.findViewById(R.id.statusphoto);
            TextView amountpayment=v.findViewById(R.id.amountpayment);
            TextView datepayment=v.findViewById(R.id.datepayment);
            TextView status=v.findViewById(R.id.status);
            // Only a status equal to "pending", ignoring case, gets the pending icon; any other
            // value gets the paid icon.
            if(this.payouts.get(i).status.equalsIgnoreCase("pending")){
                statusphoto.setImageResource(R.drawable.pending);
            }else{
                statusphoto.setImageResource(R.drawable.paid);
            }

            // For an amount of 10 the text reads as the localized amount label followed by ":
            // $10".
            amountpayment.setText(getResources().getString(R.string.amount)+": $"+this.payouts.get(i).amount);
            datepayment.setText(getResources().getString(R.string.Datepayment)+this.payouts.get(i).date);
            // This raw status is immediately replaced below, so the visible label is always one of
            // the two localized strings.
            status.setText(this.payouts.get(i).status);
            if(this.payouts.get(i).status.equalsIgnoreCase("pending")){
                status.setText(getResources().getString(R.string.pending));
            }else{
                status.setText(getResources().getString(R.string.Paid));
            }

            return v;
        }
    }
}
