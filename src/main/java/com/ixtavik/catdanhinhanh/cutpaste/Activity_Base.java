/*
 * Base activity for the app's screens. Subclasses call initial() from onCreate after setting their
 * layout, and it wires listeners first, then views, then an empty advertising hook. A back press
 * asks for confirmation, and Yes reopens Activity_Welcome and finishes the current screen. Dialog
 * and toast helpers are shared with subclasses.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class Activity_Base extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage("Do you want to quit!");
        dlg.setTitle("Warning");
        dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Activity_Base.this.startActivity(new Intent(Activity_Base.this,Activity_Welcome.class));
                Activity_Base.this.finish();

            }
        });

        dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dlg.show();
    }

    /**
     * Listeners must exist before initView runs, because subclasses pass the listener fields to
     * setOnClickListener there; in the reverse order every button would receive a null listener.
     */
    protected void initial(){
        initListener();
        initView();
        initAdvertising();
    }

    private void initAdvertising() {
    }

    protected void showWarningDialog(String strMessage) {
        // Passes a zero-length title, so the two-argument form shows the dialog without calling
        // setTitle.
        showWarningDialog("", strMessage);
    }

    protected void showWarningDialog(String strTitle, String strMessage) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(strMessage);
        if (strTitle.length() > 0) {
            dlg.setTitle(strTitle);
        }
        dlg.show();
    }

    protected void showMessageToast(String strMessage) {
        Toast.makeText(this, strMessage, Toast.LENGTH_LONG).show();
    }

    protected abstract void initListener();

    protected abstract void initView();


}
