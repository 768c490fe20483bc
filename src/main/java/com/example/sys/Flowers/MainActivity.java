/*
 * Presents a gallery of sixteen flowers, one full-screen image with its name, and reads each name
 * aloud with text-to-speech. Current_Index is the shared state. The next and back buttons and
 * horizontal flings change it, then call Nextimage, which wraps it, swaps the background image and
 * the name button text, and speaks the name. setUpViews runs before the TextToSpeech engine is
 * created, so flowername already exists when the engine's init callback writes to it. An overflow
 * menu opens dialogs for about, help, related apps and rating, and a first-launch check shows the
 * help dialog once.
 */
package com.example.sys.Flowers;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
{

    /**
     * Created in onCreate and shut down in onDestroy. Every speak call elsewhere relies on onInit
     * having set the language and rate first.
     */
    TextToSpeech textToSpeech;
    Button flowername;
    /**
     * Set by the first back press so that a later press goes through the normal back handling in
     * onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;
    MediaPlayer sound;
    /**
     * Passed to setSpeechRate in onInit, where 1.0 is normal pace, so 0.7 reads names at 70% of
     * normal speed.
     */
    float speechRate = 0.7f;

    ImageButton play;

    ImageButton nxt;
    ImageButton bck;
    TextView name;
    RelativeLayout flowerLayout;
    /**
     * Position shared by images and Text. It starts at 0 by Java default, and Nextimage reduces it
     * modulo images.length.
     */
    private int Current_Index;
    ImageView flower;
    TextView textView;

    private GestureDetectorCompat gesture;

    /**
     * Parallel to Text: images[i] is shown while Text[i] is the name, so both arrays must keep the
     * same length and order.
     */
    int[] images = {R.drawable.rose,R.drawable.lotus,R.drawable.jjashmin,R.drawable.begonia,R.drawable.iriss,R.drawable.merigold,R.drawable.lily,R.drawable.sunflower,R.drawable.daisy,R.drawable.hibiscus,R.drawable.desertrose,R.drawable.mangolia,R.drawable.oleander,R.drawable.qgquince,R.drawable.snowdrop,R.drawable.memallow};

    String Text[] = {"Rose","Lotus","Jasmine","Begonia","Iris","Marigold","Lily","Sunflower","Daisy","Hibiscus","Desertrose","Mangolia","Oleander","Quince","Snowdrop","Mallow"};

    /**
     * Read only in onInit to show the first name; it is a separate list built from Text's entries.
     */
    ArrayList<String> listflower = new ArrayList<String>(Arrays.asList(Text));


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // isFirstTime also records that the activity has run, so help opens automatically only on
        // the first launch; afterwards only the menu opens it.
        if (isFirstTime()) {
            new For_Help().invoke();

        }

        setUpViews();


        // Requests a banner ad for the adView in the layout; nothing else in this class depends on
        // it.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        adView.loadAd(adRequest);

        // The engine starts asynchronously, so setting and speaking the first name is deferred to
        // onInit.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR)
                {
                    textToSpeech.setLanguage(Locale.UK);
                    textToSpeech.setSpeechRate(speechRate);
                    // Sets the name for index 0, matching Current_Index's starting value.
                    flowername.setText(listflower.get(0));
                    String toSpeak = (String) flowername.getText();
                    textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


                }
            }
        });
    }


    public void setUpViews() {

        nxt = findViewById(R.id.next);
        bck = findViewById(R.id.back);
        play = findViewById(R.id.play);
        name = findViewById(R.id.name);
        flowerLayout = findViewById(R.id.relative);
        flower = findViewById(R.id.flowerimg);
        textView = findViewById(R.id.textView);
        flowername = findViewById(R.id.buttonname);


        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The index moves before Nextimage wraps it. Example: on the last flower, 15
                // becomes 16, then 16 % 16 = 0, so the index-0 check below means next was pressed
                // on the last flower.
                Current_Index++;
                new Nextimage().invoke();


                // At index 15 (Text.length-1), the next button shows the home icon, since one more
                // press returns to the first flower.
                if (Current_Index == Text.length-1)
                {
                    nxt.setBackgroundResource(R.drawable.home);
                }
                // Reached only after wrapping from the last flower: the arrow icon returns and
                // back is hidden again.
                if (Current_Index == 0)
                {
                    nxt.setBackgroundResource(R.drawable.next);
                    bck.setVisibility(View.INVISIBLE);
                    bck.setEnabled(false);
                }

                // Leaving the first flower brings the back button back.
                if (Current_Index ==1)
                {
                    bck.setVisibility(View.VISIBLE);
                    bck.setEnabled(true);
                }

                if(nxt.getBackground().equals(R.drawable.home))
                {
                    flowerLayout.setBackgroundResource(images[Current_Index]);
                    flowername.setText(Text[Current_Index]);

                }

                // Fades the button from opaque to transparent over 300 ms as click feedback.
                Animation animation = new AlphaAnimation(1,0);
                animation.setDuration(300);
                animation.setInterpolator(new LinearInterpolator());
                nxt.startAnimation(animation);



            }

        });


        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {
                // Back is hidden and disabled whenever the index is 0, so this decrement does not
                // go below 0.
                Current_Index--;
                new Nextimage().invoke();
                nxt.setVisibility(View.VISIBLE);
                nxt.setEnabled(true);
                if (Current_Index == 0) {
                    bck.setVisibility(View.INVISIBLE);
                    bck.setEnabled(false);
                }

                // At index 14 (Text.length-2), leaving the last flower, the home icon changes back
                // to the next arrow.
                if (Current_Index == Text.length-2)
                {
                    nxt.setBackgroundResource(R.drawable.next);
                }
                Animation animation = new AlphaAnimation(1,0);
                animation.setDuration(300);
                animation.setInterpolator(new LinearInterpolator());
                bck.startAnimation(animation);

            }


        });


        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.DONUT)
            public void onClick(View v)

            {
                // Speaks whatever the name button shows, which is the current flower's name.
                String toSpeak = (String) flowername.getText();
                textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);




                Animation animation = new AlphaAnimation(1,0);
                animation.setDuration(300);
                animation.setInterpolator(new LinearInterpolator());
                play.startAnimation(animation);

            }


        });

        // onTouch returns true so the layout keeps receiving every event after the down press,
        // which the detector needs to recognise taps and flings.
        this.gesture = new GestureDetectorCompat(this,new SwipeGesture());
        flowerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gesture.onTouchEvent(motionEvent);
                return true;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity outside the flower layout also go to the detector.
        this.gesture.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy()
    {
        // Releases the speech engine before the activity is destroyed.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Second press: the default back handling finishes the activity.
        if(doubleBackToExitPressedOnce)
        {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this,"Press once again to exit", Toast.LENGTH_SHORT).show();
        // Two seconds after the first press, the whole task is sent to the background. The flag is
        // never reset, so any later press takes the branch above.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                moveTaskToBack(true);
            }
        }, 2000);
    }


    /**
     * A single tap repeats the current name, and a horizontal fling moves between flowers.
     */
    class SwipeGesture extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            String toSpeak = (String) flowername.getText();
            textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            return super.onSingleTapUp(e);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Compares only start and end x. A leftward move advances, a rightward one goes back,
            // equal x does nothing, and velocity is ignored.
            if (e2.getX() < e1.getX())
            {
                Current_Index++;
                new Nextimage().invoke();
            }
            else if (e2.getX() > e1.getX())
            {
                // A rightward swipe on the first flower only shows a toast. Unlike next, there is
                // no wrap to the last flower.
                if (Current_Index == 0) {
                    Toast.makeText(MainActivity.this,"This is first Image",Toast.LENGTH_SHORT).show();
                }
                else {
                    Current_Index--;
                    new Nextimage().invoke();
                }

            }
            return true;
        }

    }


    /**
     * Shows and speaks the flower at Current_Index, after wrapping any index past the end back to
     * 0. On the first flower back is hidden and disabled, also when a swipe leads there.
     */
    private class Nextimage {
        void invoke() {
            // Example: 16 % 16 = 0 and 5 % 16 = 5. Callers never pass a negative index because
            // back is blocked at 0.
            Current_Index = Current_Index % images.length;
            flowerLayout.setBackgroundResource(images[Current_Index]);
            flowername.setText(Text[Current_Index]);
            String toSpeak = (String) flowername.getText();
            textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            if (Current_Index == 0) {
                bck.setVisibility(View.INVISIBLE);
                bck.setEnabled(false);
            }

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Puts the toolbar menu in place; its dotmenu item opens the popup below.
        getMenuInflater().inflate(R.menu.menu_splash,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId())
        {
            case R.id.dotmenu:

                // Anchors the popup to the toolbar item's view.
                View menuItemView = findViewById(R.id.dotmenu);
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, menuItemView);
                popupMenu.inflate(R.menu.menu_main);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.about:
                                Dialog dialog = new Dialog(MainActivity.this);
                                dialog.setContentView(R.layout.about_us);
                                // Clears the window's own background so only the about_us layout's
                                // drawing shows.
                                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                                dialog.show();
                                // Taps outside the dialog no longer dismiss it.
                                dialog.setCanceledOnTouchOutside(false);
                                break;

                            case R.id.help:
                                new For_Help().invoke();

                                break;

                            case R.id.more:
                                final Dialog dialogmore = new Dialog(MainActivity.this);
                                dialogmore.setContentView(R.layout.activity_moreapps);

                                Button trees = dialogmore.findViewById(R.id.treess);
                                Button birds = dialogmore.findViewById(R.id.buttonbirds);

                                trees.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Launches the related app if its package is found,
                                        // otherwise opens its store page through the market
                                        // scheme.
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

                                birds.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean installed = appInstalledOrNot("com.bitbells.birdsnames");
                                        if (installed){

                                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.bitbells.birdsnames");
                                            startActivity(LaunchIntent);
                                        }
                                        else{

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bitbells.birdsnames"));
                                            startActivity(intent);
                                        }


                                    }
                                });


                                dialogmore.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                                dialogmore.show();

                                dialogmore.setCanceledOnTouchOutside(false);
                                break;

                            case R.id.rateus:
                                // Opens this app's own store page through the market scheme.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bitbells.FlowerNames"));
                                startActivity(intent);
                                break;
                        }
                        // Every popup item, known or not, is reported as handled.
                        return true;
                    }

                });
                popupMenu.show();
                break;
            default:
                break;
        }
        // Returns true for every toolbar item, including ones not matched by the switch.
        return true;
    }


    /**
     * Builds the help overlay as a dialog. A tap anywhere on its root layout cancels it, and it is
     * used both on first launch and from the help menu item.
     */
    private class For_Help {
        public void invoke() {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.firstscreen);

            RelativeLayout first = dialog.findViewById(R.id.firstscreen);
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.show();
        }
    }



    private boolean isFirstTime()
    {
        // Uses the activity's private preferences, so the flag belongs to this activity only.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            // commit writes synchronously, so the flag is stored before the help dialog is shown.
            editor.commit();
        }
        // True only on the call that found the flag missing; every later call returns false.
        return !ranBefore;
    }


    /**
     * Checks whether a package exists. getPackageInfo throws NameNotFoundException when the
     * package is absent, and that case becomes false.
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
