/*
 * Shows a screen whose tappable area asks, through a confirmation dialog, whether to switch to
 * postpartum mode. Confirming stores mode_before_fertility as false in the init_status
 * preferences, sets the application mode to 1 and starts AppInitialSettingActivity with the same
 * flag as an extra. Cancelling only closes the dialog.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;

public class SwitchActivity extends BasicLayout {

    RelativeLayout switchRelativeLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout switchLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.after_switching, null);
        switchRelativeLayout = (RelativeLayout) switchLayout.findViewById(R.id.switch_relativeLayout);
        // The dialog is built anew on each tap of the relative layout.
        switchRelativeLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog (); 
            }
        });
        basicMiddleLayout.addView(switchLayout);
        centerTopText.setText(R.string.congratulations);
    }
    
    public void dialog () {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
        alertDialog.setMessage(R.string.switch_postpartum_mode);  
        alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                     Intent intent = new Intent (SwitchActivity.this,AppInitialSettingActivity.class);
                     intent.putExtra("mode_before_fertility", false);
                     // commit writes the preference synchronously, so the value is stored before
                     // the next activity is started.
                     SharedPreferences status = getSharedPreferences ("init_status",Context.MODE_PRIVATE);
                     status.edit().putBoolean("mode_before_fertility", false).commit();
                     
                     MemorandumApplication.setMemorandumMode(1);
                     // This activity is not finished, so it stays on the back stack beneath the
                     // settings screen.
                     startActivity(intent);
                }
            });  
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                 
            }  
        });  
        alertDialog.show();  
    }

}
