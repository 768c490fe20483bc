/*
 * Shows a screen with one button that opens the related trees app when it is installed, or its
 * store page otherwise. appInstalledOrNot decides between the two by asking the package manager
 * and treating a lookup failure as not installed.
 */
package com.example.sys.Flowers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Moreapps extends AppCompatActivity {

    Button trees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);

        trees = findViewById(R.id.treess);

        // Launches the app directly if its package is found, otherwise opens its store page
        // through the market scheme.
        trees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean installed = appInstalledOrNot("com.bitbells.treesnames");
                if (installed){

                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.bitbells.treesnames");
                    startActivity(LaunchIntent);
                }
                else{

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bitbells.treesnames"));
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is returned as
     * false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }



}
