/*
 * Shows a horizontal strip of 28 horse pictures and plays the raw sound at the same index when one
 * is tapped, showing that picture in the main image. A long press copies that sound to external
 * storage, registers it with MediaStore and makes it the default ringtone. A seek bar and a mute
 * toggle control the music stream volume. When the device is online at creation, Volley fetches an
 * XML app catalog into `apps`, which fills the four promoted tiles of the exit dialog opened on
 * back press, and a banner ad is loaded on each resume. `mediaPlayer` is replaced on every tap and
 * gets the shared `soundEndListener` each time. `imageIds` and `soundIds` must stay index-aligned.
 */
package com.daltevo.horsesounds;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView animalRecycler;
    AnimalAdapter adapter;

    /**
     * The only active player. Each tap stops and releases it and creates a new one, and onDestroy
     * releases whichever player is current.
     */
    MediaPlayer mediaPlayer;
    /**
     * Kept in a field so every player created on a tap gets the same completion handler. It is
     * assigned inside onCreate, in the same expression that attaches it to the first player.
     */
    MediaPlayer.OnCompletionListener soundEndListener;

    Context context;

    /**
     * Read once in onCreate. They size the exit dialog, the no-internet dialog and each strip
     * item.
     */
    int screenWidth, screenHeight;
    ImageView mainImage,muteButton;

    SeekBar volumeSeekBar;

    /**
     * The last volume set from the seek bar, or the startup volume. Muting sets the stream to 0
     * without moving the seek bar, so this keeps the pre-mute level that unmuting restores.
     */
    int savedVolume;

    AudioManager audioManager;

    /**
     * Rebuilt by copySoundToStorage and setAsRingTone as the external storage root plus a folder
     * named after the package.
     */
    String folderPath;
    /**
     * A value of 0 means no sound was chosen; setAsRingTone checks this before copying.
     */
    int ringtoneResId = 0;
    ConnectionDetector connectionDetector;
    /**
     * A connectivity snapshot taken once in onCreate. It gates the catalog fetch and the banner in
     * onResume; other checks query connectionDetector live.
     */
    boolean isOnline;

    /**
     * Entry i is the picture for soundIds entry i. Entry 0 is also the idle picture shown at start
     * and after a sound finishes.
     */
    ArrayList<Integer> imageIds = new ArrayList<Integer>(Arrays.asList(R.drawable.horse1,
            R.drawable.horse2, R.drawable.horse3, R.drawable.horse4, R.drawable.horse5,
            R.drawable.horse6, R.drawable.horse7, R.drawable.horse8,
            R.drawable.horse9, R.drawable.horse10, R.drawable.horse11, R.drawable.horse12,
            R.drawable.horse13, R.drawable.horse14, R.drawable.horse15, R.drawable.horse16,
            R.drawable.horse17, R.drawable.horse18, R.drawable.horse19, R.drawable.horse20,
            R.drawable.horse21, R.drawable.horse22, R.drawable.horse23, R.drawable.horse24,
            R.drawable.horse25, R.drawable.horse26, R.drawable.horse27, R.drawable.horse28));
    RelativeLayout selectedItem = null;

    /**
     * getItemCount uses this list's size, so both lists must keep the same length or binding a
     * picture would go out of range.
     */
    ArrayList<Integer> soundIds = new ArrayList<Integer>(Arrays.asList(R.raw.sound1, R.raw.sound2,
            R.raw.sound3, R.raw.sound4, R.raw.sound5, R.raw.sound6, R.raw.sound7, R.raw.sound8,
            R.raw.sound9, R.raw.sound10, R.raw.sound11, R.raw.sound12, R.raw.sound13, R.raw.sound14,
            R.raw.sound15, R.raw.sound16, R.raw.sound17, R.raw.sound18, R.raw.sound19, R.raw.sound20,
            R.raw.sound21, R.raw.sound22, R.raw.sound23, R.raw.sound24, R.raw.sound25, R.raw.sound26,
            R.raw.sound27, R.raw.sound28));


    /**
     * Held in fields so their own button listeners can dismiss them.
     */
    Dialog exitDialog,noInternetDialog;
    /**
     * Built in onCreate before any dialog can open; exit() starts it on the four tiles.
     */
    Animation zoomAnimation;
    /**
     * Entries are compared with the text after '=' in each catalog app URL, and matching apps are
     * filtered out by loadUndowloadedApp.
     */
    public ArrayList<String> downloadedUrls = new ArrayList<String>();
    /**
     * Starts empty and is appended to by the catalog response. The exit dialog is only used once
     * it holds at least four entries.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Fetched once in onCreate, and only when online at that moment.
     */
    String appsXmlUrl = "http://catalog.example/tools1.xml";

    /**
     * 0 means sound on and 1 means muted; each press of the mute button toggles between them.
     */
    int muteState =0;

    //for load banner

    private void loadBannerAd() {
        // Shows the banner row, shrinks the spacer above it to 5 dp and puts a fresh banner AdView
        // into the container. Any exception is only logged, so the screen works without the ad.
        try {
            LinearLayout banner_lay = (LinearLayout) findViewById(R.id.banner_lay);
            banner_lay.setVisibility(View.VISIBLE);

            RelativeLayout bannerSpace=(RelativeLayout)findViewById(R.id.bannerspace_main);
            bannerSpace.getLayoutParams().height=SplashScreen.dpToPx(5);

            AdView admobView=new AdView(MainActivity.this);
            admobView.setAdSize(AdSize.BANNER);
            admobView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout adContainerView=(FrameLayout)findViewById(R.id.banner_main);
            // onResume calls this on every resume, so clearing the container first keeps ad views
            // from piling up.
            adContainerView.removeAllViews();
            adContainerView.addView(admobView);
            AdRequest admobrequest=new AdRequest.Builder().build();
            admobView.loadAd(admobrequest);
            Log.e("adview",admobView.getAdUnitId());



        } catch (Exception e) {
            Log.e("Info ", "Ad Error " + e.getMessage());
        }
    }

    /**
     * Returns the text of the first child node of the first descendant named sTag. For example,
     * <app><name>Trot</name></app> with "name" gives "Trot". A missing tag or an empty element
     * makes item(0) return null and throws NullPointerException, which the catalog response
     * handler catches, ending the whole parse.
     */
    private static String getTagText(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0);
        return nValue.getNodeValue();
    }

    /**
     * Reads the raw resource into memory and writes it to <external
     * root>/<package>/examplefile.mp3. It then asks the media scanner to index the file and
     * inserts a MediaStore row flagged as ringtone, notification and alarm. Returns false if the
     * read or the write throws, in which case nothing is inserted; setAsRingTone later replaces
     * this row with its own values.
     */
    private boolean copySoundToStorage(int sound) {

        byte[] buffer;
        try (InputStream inputStream = getBaseContext().getResources().openRawResource(sound)) {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

        } catch (IOException e) {

            return false;
        }

        String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // For this package the folder is "<external root>/com.daltevo.horsesounds/".
        folderPath = SDCARD_ROOT + this.getClass().getPackage().getName() + "/";
        File sdCardDir = new File(folderPath);
        // If the folder can't be created, the FileOutputStream below throws FileNotFoundException
        // and the method returns false.
        if (!sdCardDir.exists())
            sdCardDir.mkdirs();
        // The file name is fixed, so each long press overwrites the previously copied sound.
        try (FileOutputStream fos = new FileOutputStream(folderPath + "examplefile.mp3")) {
            fos.write(buffer);
            fos.flush();
        } catch (FileNotFoundException e) {

            return false;
        } catch (IOException e) {
            return false;
        }


        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folderPath + "examplefile.mp3")));
        File k = new File(folderPath, "examplefile.mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "exampletitle");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, "cssounds ");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // Picks the MediaStore audio table (internal or external volume) that matches the file's
        // path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        getContentResolver().insert(uri, values);
        return true;
    }




    /**
     * Builds the exit dialog with four promoted app tiles and Exit/Cancel buttons, all sized from
     * the screen. For a 1080x1920 screen: dialogWidth = 1080-108 = 972 and dialogHeight = 1920-80
     * = 1840. Each tile is 972/3-20 = 304 px square, and each button is 243x162.
     */
    public void exit(){

        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout1);

        int dialogWidth=screenWidth-(screenWidth)/10;
        int dialogHeight=screenHeight-(screenHeight)/24;

        LinearLayout linearLayout1 = (LinearLayout) exitDialog.findViewById(R.id
                .exitlinear);
        ViewGroup.LayoutParams params1 = linearLayout1.getLayoutParams();
        // With dialogHeight 1840 this is (int)(1840/1.3) = 1415.
        params1.height = (int) (dialogHeight/1.3);

        LinearLayout linearLayout2 = (LinearLayout)exitDialog.findViewById(R.id.linear442);
        linearLayout2.getLayoutParams().width = dialogWidth;
        params1 = linearLayout2.getLayoutParams();
        // Integer division happens first: 1840/10 + (int)((1840/12)*4.5) = 184 + (int)(153*4.5) =
        // 184 + 688 = 872.
        params1.height = (dialogHeight/10)+(int)((dialogHeight/12) * 4.5);

        LinearLayout linearLayout3 = (LinearLayout)exitDialog.findViewById(R.id.linear22);
        linearLayout3.getLayoutParams().width = dialogWidth;
        linearLayout3.getLayoutParams().height = (dialogHeight/12) * 6 ;

        RelativeLayout relativeLayout1 = (RelativeLayout)exitDialog.findViewById(R.id.real12);
        relativeLayout1.getLayoutParams().width = dialogWidth;
        // 1840/15 = 122, so this row is (int)(1.8*122) = 219 and the next one is (int)(1.5*122) =
        // 183.
        relativeLayout1.getLayoutParams().height = (int) (1.8 * (dialogHeight/15));

        RelativeLayout relativeLayout2 = (RelativeLayout)exitDialog.findViewById(R.id.real22);
        relativeLayout2.getLayoutParams().width = dialogWidth;
        relativeLayout2.getLayoutParams().height = (int) (1.5 * (dialogHeight/15));

        View viewLayout1 =  exitDialog.findViewById(R.id.view2);
        viewLayout1.getLayoutParams().width = dialogWidth;
        viewLayout1.getLayoutParams().height = (dialogHeight/14);

        ImageView imageAdView1=(ImageView)exitDialog.findViewById(R.id.firstImage);
        imageAdView1.getLayoutParams().width=(dialogWidth/3) - 20;
        imageAdView1.getLayoutParams().height=(dialogWidth/3) - 20;

        ImageView imageAdView2=(ImageView)exitDialog.findViewById(R.id.secondImage);
        imageAdView2.getLayoutParams().width=(dialogWidth/3) - 20;
        imageAdView2.getLayoutParams().height=(dialogWidth/3) - 20;

        ImageView imageAdView3=(ImageView)exitDialog.findViewById(R.id.thirdImage);
        imageAdView3.getLayoutParams().width=(dialogWidth/3)  - 20;
        imageAdView3.getLayoutParams().height=(dialogWidth/3) - 20;

        ImageView imageAdView4=(ImageView)exitDialog.findViewById(R.id.fourthImage);
        imageAdView4.getLayoutParams().width=(dialogWidth/3)  - 20;
        imageAdView4.getLayoutParams().height=(dialogWidth/3) - 20;

        Button exitButton=(Button)exitDialog.findViewById(R.id.exitImage);
        exitButton.getLayoutParams().width=(dialogWidth/4);
        exitButton.getLayoutParams().height=(dialogWidth/6);

        Button cancelButton=(Button)exitDialog.findViewById(R.id.cancelImage);
        cancelButton.getLayoutParams().width=(dialogWidth/4);
        cancelButton.getLayoutParams().height=(dialogWidth/6);

        // The shared animation pulses the tiles even while they still show the stub image.
        imageAdView1.startAnimation(zoomAnimation);
        imageAdView2.startAnimation(zoomAnimation);
        imageAdView3.startAnimation(zoomAnimation);
        imageAdView4.startAnimation(zoomAnimation);


        TextView textAdView1=(TextView)exitDialog.findViewById(R.id.firstText);
        TextView textAdView2=(TextView)exitDialog.findViewById(R.id.secondText);
        TextView textAdView3=(TextView)exitDialog.findViewById(R.id.thirdText);
        TextView textAdView4=(TextView)exitDialog.findViewById(R.id.fourthText);

        // Text and images are only filled when at least four apps exist; otherwise the tiles keep
        // their layout defaults.
        if (apps != null && apps.size() >= 4) {
            textAdView1.setText(apps.get(0).getAppName());
            textAdView2.setText(apps.get(1).getAppName());
            textAdView3.setText(apps.get(2).getAppName());
            textAdView4.setText(apps.get(3).getAppName());
        }


        if (apps != null && apps.size() >= 4) {
            // Glide shows ic_stub while loading and also when a load fails.
            Glide.with(getApplicationContext())
                    .load(apps.get(0).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(imageAdView1);


            Glide.with(getApplicationContext())
                    .load(apps.get(1).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(imageAdView2);

            Glide.with(getApplicationContext())
                    .load(apps.get(2).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(imageAdView3);

            Glide.with(getApplicationContext())
                    .load(apps.get(3).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(imageAdView4);

            imageAdView1.startAnimation(zoomAnimation);
            imageAdView2.startAnimation(zoomAnimation);
            imageAdView3.startAnimation(zoomAnimation);
            imageAdView4.startAnimation(zoomAnimation);
        }

        // Tile clicks are wired only if the device is online when the dialog opens. Each click
        // opens that app's URL with ACTION_VIEW.
        if (connectionDetector.isConnectingToInternet() && apps != null && apps.size() >= 4 ) {
            imageAdView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apps != null && apps.size() >= 1)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getAppUrl())));
                }
            });

            imageAdView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apps != null && apps.size() >= 2)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getAppUrl())));
                }
            });
            imageAdView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apps != null && apps.size() >= 3)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getAppUrl())));
                }
            });
            imageAdView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apps != null && apps.size() >= 4)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getAppUrl())));
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();

            }
        });

        // The dialog can't be closed by back or an outside touch, so only Cancel (stay) or Exit
        // (finish the activity) close it.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }


    public ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> prev) {
        ArrayList<AppInfo> temp = new ArrayList<AppInfo>();
        if (prev.size() > 0) {
            for (int i = 0; i < prev.size(); i++) {
                String url = prev.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + url);
                if (!this.downloadedUrls.contains(url)) {
                    temp.add(prev.get(i));
                }
            }
        }
        return temp;
    }

    /**
     * Shows a rounded, non-cancelable dialog with a fixed message. Its width is screenWidth/1.2,
     * for example 900 px on a 1080 px screen. Both buttons only close it.
     */
    public void no_Internet_Dialouge()
    {
        noInternetDialog =new Dialog(MainActivity.this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setContentView(R.layout.dialog_title);
        // setLayout needs the window, which exists once setContentView has run above.
        noInternetDialog.getWindow().setLayout((int) (screenWidth/1.2), WindowManager.LayoutParams.WRAP_CONTENT);
        noInternetDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        noInternetDialog.show();
        noInternetDialog.setCancelable(false);
        TextView txt_desc = (TextView) noInternetDialog.findViewById(R.id.txt_title);
        txt_desc.setText("Sorry No Internet Connection, Please try again later");
        Button txt_cancel = (Button) noInternetDialog.findViewById(R.id.btn_cancel);
        txt_cancel.setText("Cancel");
        Button txt_exit = (Button) noInternetDialog.findViewById(R.id.btn_exit);
        txt_exit.setText("Ok");
        txt_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                noInternetDialog.dismiss();


            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                noInternetDialog.cancel();
            }
        });
    }


    /**
     * Connectivity is checked live here. The promotional dialog opens only with at least four
     * catalog apps; otherwise back finishes the activity at once.
     */
    @Override
    public void onBackPressed() {
        if(connectionDetector.isConnectingToInternet() && apps.size()>=4){
            exit();
        }
        else
         finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        context = this;
        connectionDetector = new ConnectionDetector(MainActivity.this);
        // This snapshot is not updated later, so the catalog fetch and the banner depend on the
        // state at creation.
        isOnline = connectionDetector.isConnectingToInternet();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        mainImage = (ImageView)findViewById(R.id.srcImg);

        mainImage.setImageResource(imageIds.get(0));

        animalRecycler =(RecyclerView) findViewById(R.id.animal_recycler);
        animalRecycler.setHasFixedSize(true);

        // One span with horizontal orientation gives a single scrolling row of pictures.
        GridLayoutManager animalLayoutManager = new GridLayoutManager(MainActivity.this, 1);
        animalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        // Creates the first player for sound 1 so the first tap has a player to stop and release.
        // Its completion listener is attached further down in onCreate.
        mediaPlayer = MediaPlayer.create(MainActivity.this,R.raw.sound1);

        volumeSeekBar =(SeekBar) findViewById(R.id.soundSeekBar);


        animalRecycler.setLayoutManager(animalLayoutManager);

        // A cache sized to all 28 items keeps every item view instead of rebinding while
        // scrolling.
        animalRecycler.setItemViewCacheSize(imageIds.size());
        adapter = new AnimalAdapter();
        animalRecycler.setAdapter(adapter);

        animalRecycler.addOnItemTouchListener(new RecyclerTouchListener(context,
                animalRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Shows the tapped picture, stops and releases the old player, then creates, wires
                // and starts a player for the matching sound. Any exception is swallowed, so a
                // failed tap only leaves the new picture showing.
                try {
                    mainImage.setImageResource(imageIds.get(position));

                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();

                    mediaPlayer = MediaPlayer.create(MainActivity.this, soundIds.get(position));
                    mediaPlayer.setOnCompletionListener(soundEndListener);
                    mediaPlayer.start();
                }
                catch (Exception e){}

            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press doesn't play the sound; it makes the sound at that position the
                // default ringtone.
                setAsRingTone(position);

            }
        }));


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The seek bar range matches the music stream. If the stream maximum is 15, the bar runs
        // from 0 to 15 and starts at the current level.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel. savedVolume
                // follows every change, including the setProgress call made when unmuting.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                savedVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is stored in soundEndListener in the same expression, so players created by
        // later taps reuse it.
        mediaPlayer.setOnCompletionListener(soundEndListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a sound ends, the main picture goes back to the idle first horse.
                mainImage.setImageResource(imageIds.get(0));
                if (selectedItem !=null) {
                    selectedItem.setBackgroundDrawable(null);
                    adapter.notifyDataSetChanged();
                }
            }
        });

       // Scales the view from 100% to 90% around its centre over 300 ms. With infinite reverse
       // repeats, each full pulse takes 600 ms.
       zoomAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(300);
        zoomAnimation.setInterpolator(new LinearInterpolator());
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        zoomAnimation.setRepeatMode(Animation.REVERSE);
        // The catalog is requested only once, with no retry if the device comes online later.
        if (isOnline) {
            xmlParsingUsingVolley(appsXmlUrl);
        }


        muteButton=(ImageView)findViewById(R.id.mutebtn);


        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Muting sets the stream to 0 but leaves the seek bar alone. Unmuting restores
              // savedVolume on the stream and moves the seek bar to match.
              if (muteState==0){
                  muteState++;
                   muteButton.setImageResource(R.drawable.mute_off);
                  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
                else {
                  muteState=0;
                  muteButton.setImageResource(R.drawable.mute_on);
                  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                  volumeSeekBar.setProgress(savedVolume);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each of the three menu actions checks connectivity live and shows the no-internet dialog
     * when offline. Handled items return true; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.more) {
            if (connectionDetector.isConnectingToInternet()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store app on a publisher search.
                intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));
                startActivity(intent);
            } else {
                no_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_like) {
            if (connectionDetector.isConnectingToInternet()) {
                // Opens this app's own store page, using the package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + getPackageName())));
            } else {
                no_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_privacy) {
            if (connectionDetector.isConnectingToInternet()) {
                try {
                    // The privacy screen opens only when online, and a failed launch is only
                    // printed.
                    Intent privacyIntent = new Intent(MainActivity.this, PrivacyActivity.class);
                    startActivity(privacyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                no_Internet_Dialouge();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases only the current player, because each replaced player was already released on its
     * tap.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Runs on every resume, but only if the device was online at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline)
            loadBannerAd();
    }

    /**
     * Adapter for the picture strip. Its item count comes from soundIds, and each position binds
     * the picture with the same index from imageIds.
     */
    public class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.AnimalViewHolder>{
        @Override
        public AnimalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.phoneicon_adapter_item, parent, false);
            return new AnimalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AnimalViewHolder holder, int position) {
            // For a 1080 px wide screen, each card is 360 px tall and each image is
            // (int)(1080/3.5) = 308 px wide by 360 px tall.
            holder.card.getLayoutParams().height = screenWidth / 3;
            holder.image.getLayoutParams().width = (int)(screenWidth / 3.5);
            holder.image.getLayoutParams().height = screenWidth / 3;
            Glide.with(context)
                    .load(imageIds.get(position))
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(holder.image);


        }


        /**
         * Finds the item's child views once, when the layout is inflated, so binding only adjusts
         * sizes and loads the picture.
         */
        class AnimalViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView nameText;
            CardView card;
            RelativeLayout layout;

            public AnimalViewHolder(View animalView) {
                super(animalView);

                layout =(RelativeLayout) animalView.findViewById(R.id.iconRelativeLayoutdc);
                card =(CardView) animalView.findViewById(R.id.iconCardView);
                image = (ImageView) animalView.findViewById(R.id.ivPic);
                nameText = (TextView) animalView.findViewById(R.id.txtAnimalName);
            }
        }
        @Override
        public int getItemCount() {
            return soundIds.size();
        }
    }


    /**
     * Copies the sound at this position to storage, replaces its MediaStore row and sets it as the
     * default ringtone. A toast reports "Ringtone Selected", "fail", or a prompt when the resource
     * id is 0.
     */
    protected void setAsRingTone(int position) {
        String message;
        ringtoneResId = soundIds.get(position);

        if(ringtoneResId != 0){

            if (copySoundToStorage(ringtoneResId)) {
                String SDCARD_ROOT =Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
                String STORED_FOLDER =this.getClass().getPackage().getName()+"/";
                folderPath = SDCARD_ROOT+STORED_FOLDER;
                String path = folderPath + "/examplefile.mp3";
                File k = new File(path);

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, k.getName());
                values.put(MediaStore.MediaColumns.SIZE, k.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "artist");
                values.put(MediaStore.Audio.Media.DURATION, k.length());
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                // Deletes any row with this file path, including the row copySoundToStorage just
                // inserted, so the insert below leaves a single row.
                getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
                Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);

                try {
                    // Any Throwable while setting the ringtone is caught and reported as "fail"
                    // instead of crashing.
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                    message = "Ringtone Selected";
                } catch (Throwable t) {

                    Log.d("TAG","catch exception");
                    message = "fail";
                }
            } else {

                message = "fail";
            }
        } else {
            message = "Please Select the Ringtone";
        }

        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
    }





    /**
     * Sends a GET request for the catalog. The response handler parses every <app> element's name,
     * url and image children into AppInfo objects and appends them to apps. For example, if six
     * apps are parsed and three are already in downloadedUrls, only three are fresh (fewer than
     * four), so all six are added.
     */
    public void xmlParsingUsingVolley(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));

                            Document doc = db.parse(is);
                            NodeList nodes = doc.getElementsByTagName("app");
                            ArrayList<AppInfo> temp = new ArrayList<AppInfo>();

                            for (int i = 0; i < nodes.getLength(); i++) {
                                Element element = (Element) nodes.item(i);

                                AppInfo app = new AppInfo();
                                app.setAppName(getTagText("name", element));
                                app.setAppUrl(getTagText("url", element));
                                app.setImgUrl(getTagText("image", element));
                                temp.add(app);
                            }
                                // Filtered apps are used only when at least four remain, so the
                                // exit dialog still has four tiles to fill.
                                ArrayList<AppInfo> freshApp = loadUndowloadedApp(temp);
                                if (freshApp.size() >= 4) {
                                    apps.addAll(freshApp);
                                } else {
                                    apps.addAll(temp);
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only timeouts and missing connections are logged. On any error apps stays empty,
                // and back then finishes the activity directly.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e(" Network Erroe ","error_network_timeout");
                }
            }
        });

        // Add the request to the RequestQueue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

}
