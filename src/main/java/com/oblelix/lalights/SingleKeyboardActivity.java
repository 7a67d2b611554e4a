/*
 * Runs a 14-key keyboard or synthesizer screen that can record key timings against a background
 * track. The "instrument" extra of the launching intent (3 for synthesizer, anything else for
 * keyboard) picks the background, the sample set and the labels that get saved. Rec restarts the
 * track and logs, per key, millisecond offsets of presses and delayed releases. When the track
 * finishes during a recording, the completion listener saves the take as JSON in two preference
 * files and opens PlayerActivity with the timings. A background thread updates the progress bar
 * each second until onDestroy stops it under the same lock.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleKeyboardActivity extends Activity {

    /**
     * Launching intent; its "instrument" extra is read again at save time to label the song.
     */
    private Intent intent;
    private SoundPool soundPool;
    private MediaPlayer player;
    /**
     * Wall-clock time when Rec was pressed; every recorded note time is an offset from it.
     */
    private long timeRecStart;
    /**
     * Same value as timeRecStart, used as the key in the note list and as the "id" in the song
     * list.
     */
    private long songID;
    private TimerTask timerTask;
    /**
     * Sample IDs from soundPool.load, indexed by key in viewID order.
     */
    private int[] soundID = new int[14];
    private int[] streamID = new int[14];
    /**
     * Set by any load-complete callback, whatever its status; until then playSoundPool plays
     * nothing.
     */
    boolean loaded = false;
    /**
     * Volatile because the progress thread polls it while onDestroy sets it on the UI thread.
     */
    volatile boolean playerStop = false;
    boolean recording = false;
    boolean practicing = false;
    /**
     * One Vector of Long offsets per key, with press and release times in the order they are
     * added; replaced by Rec, so they stay null until the first recording.
     */
    private Vector[] timeNoteBuff = new Vector[14];
    private SharedPreferences songList;
    /**
     * Maps a song ID string to a JSON array of 14 per-key arrays of offsets.
     */
    private SharedPreferences noteList;
    private String jsonStringSongList;
    private String PREF_SONG_LIST = "prefSongList";
    private JSONArray jsonArraySongList;
    private String jsonStringNoteList;
    private String PREF_NOTE_LIST = "prefNoteList";
    private JSONObject jsonObjectNoteList;
    private JSONObject jsonObjectCurrSong;
    private ProgressBar progress;

    /**
     * Key index order shared by all per-key arrays: button i plays sample i and fills
     * timeNoteBuff[i].
     */
    private int[] viewID = {
            R.id.single_keyboard_0,
            R.id.single_keyboard_1,
            R.id.single_keyboard_2,
            R.id.single_keyboard_3,
            R.id.single_keyboard_4,
            R.id.single_keyboard_5,
            R.id.single_keyboard_6,
            R.id.single_keyboard_7,
            R.id.single_keyboard_8,
            R.id.single_keyboard_9,
            R.id.single_keyboard_10,
            R.id.single_keyboard_11,
            R.id.single_keyboard_12,
            R.id.single_keyboard_13
    };
    private int[] rawKeyboardID = {
            R.raw.single_keyboard_0,
            R.raw.single_keyboard_1,
            R.raw.single_keyboard_2,
            R.raw.single_keyboard_3,
            R.raw.single_keyboard_4,
            R.raw.single_keyboard_5,
            R.raw.single_keyboard_6,
            R.raw.single_keyboard_7,
            R.raw.single_keyboard_8,
            R.raw.single_keyboard_9,
            R.raw.single_keyboard_10,
            R.raw.single_keyboard_11,
            R.raw.single_keyboard_12,
            R.raw.single_keyboard_13
    };
    private int[] rawSynthesizerID = {
            R.raw.single_synthesizer_0,
            R.raw.single_synthesizer_1,
            R.raw.single_synthesizer_2,
            R.raw.single_synthesizer_3,
            R.raw.single_synthesizer_4,
            R.raw.single_synthesizer_5,
            R.raw.single_synthesizer_6,
            R.raw.single_synthesizer_7,
            R.raw.single_synthesizer_8,
            R.raw.single_synthesizer_9,
            R.raw.single_synthesizer_10,
            R.raw.single_synthesizer_11,
            R.raw.single_synthesizer_12,
            R.raw.single_synthesizer_13
    };
    /**
     * Sized from viewID so buttons and IDs stay one to one.
     */
    private Button[] btnNote = new Button[viewID.length];
    private ImageView btnPractice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_keyboard);

        // Stops the background track and hands code 3 back to the caller before finishing.
        Button btnSynthesizer = (Button) findViewById(R.id.button_single_synthesizer);
        btnSynthesizer.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.stop();
                Intent intent = new Intent();
                intent.putExtra("instrument", 3);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Same as the synthesizer button but returns code 2.
        Button btnKeyboard = (Button) findViewById(R.id.button_single_keyboard);
        btnKeyboard.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.stop();
                Intent intent = new Intent();
                intent.putExtra("instrument", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        intent = getIntent();

        View mainLayout = findViewById(R.id.single_keyboard_instrument);
        // Synthesizer mode gets its own background; the button for the current instrument is made
        // unclickable so it cannot reselect itself.
        if (intent.getIntExtra("instrument", 0) == 3) {
            mainLayout.setBackgroundResource(R.drawable.bg_single_instrument_synthesizer);
            btnSynthesizer.setClickable(false);
        }
        else
            btnKeyboard.setClickable(false);

        songList = getSharedPreferences(PREF_SONG_LIST, MODE_PRIVATE);
        // Defaults to an empty JSON array string so a first run parses to an empty list; a parse
        // failure leaves jsonArraySongList null.
        jsonStringSongList = songList.getString("songList", new JSONArray().toString());
        try {
            jsonArraySongList = new JSONArray(jsonStringSongList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        noteList = getSharedPreferences(PREF_NOTE_LIST, MODE_PRIVATE);

        progress = (ProgressBar) findViewById(R.id.progressBar_single_keyboard);

        // MediaPlayer.create returns an already prepared player, so the first start() needs no
        // prepare().
        player = MediaPlayer.create(getApplicationContext(), R.raw.sound_background);
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47, applied to both
        // channels.
        float volume = actualVolume / maxVolume;
        player.setVolume(volume, volume);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Only a recording run reaching the end of the track saves a song. A practice run
                // ends without saving, and either way practice is over.
                practicing = false;
                btnPractice.setImageResource(R.drawable.btn_single_practice_play);
                if (recording) {
                    progress.setProgress(100);
                    Toast.makeText(getApplicationContext(), "Record music complete.", Toast.LENGTH_SHORT).show();
                    recording = false;
                    // Carries the timings and labels to PlayerActivity.
                    Intent intent = new Intent(SingleKeyboardActivity.this, PlayerActivity.class);

                    jsonObjectCurrSong = new JSONObject();
                    JSONArray jsonArrayNote = new JSONArray();
                    try {
                        jsonObjectCurrSong.put(Long.toString(songID), new JSONArray());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For each key, copies its Longs into a long[] extra named "keyNote0" to
                    // "keyNote13" and into a JSON array; jsonArrayNote ends up as 14 arrays in key
                    // order, such as [[120,540],[],...].
                    for (int i=0; i<timeNoteBuff.length; i++) {
                        JSONArray jsonArrayKeyNote = new JSONArray();
                        long[] noteBuff = new long[timeNoteBuff[i].size()];
                        for (int j=0; j<timeNoteBuff[i].size(); j++) {
                            noteBuff[j] = (Long) timeNoteBuff[i].elementAt(j);
                            jsonArrayKeyNote.put(noteBuff[j]);
                        }
                        intent.putExtra("keyNote" + String.valueOf(i), noteBuff);
                        jsonArrayNote.put(jsonArrayKeyNote);
                    }

                    // The title joins the instrument label with the current time in this pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String instrument, title;

                    if (SingleKeyboardActivity.this.intent.getIntExtra("instrument", 0) == 3) {
                        instrument = "synthesizer";
                        title = "Synthesizer " + sdf.format(new Date());
                    } else {
                        instrument = "keyboard";
                        title = "Keyboard " + sdf.format(new Date());
                    }

                    intent.putExtra("instrument", instrument);
                    intent.putExtra("title", title);

                    // Notes are stored under the song ID first, then the song entry is appended;
                    // commit writes synchronously.
                    SharedPreferences.Editor editorNoteList = noteList.edit();
                    editorNoteList.putString(Long.toString(songID), jsonArrayNote.toString());
                    editorNoteList.commit();

                    JSONObject jsonObjectSong = new JSONObject();
                    try {
                        jsonObjectSong.put("id", Long.toString(songID));
                        jsonObjectSong.put("title", title);
                        jsonObjectSong.put("instrument", instrument);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Appends to the in-memory list, then the whole list is written back as one
                    // string.
                    jsonArraySongList.put(jsonObjectSong);

                    SharedPreferences.Editor editorSongList = songList.edit();
                    editorSongList.putString("songList", jsonArraySongList.toString());
                    editorSongList.commit();

                    // Opens the player screen without finishing this one.
                    startActivity(intent);
                }
            }
        });

        Button btnExitMode = (Button) findViewById(R.id.button_single_keyboard_exitmode);
        btnExitMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Code -1 tells the caller to leave instrument mode.
                intent.putExtra("instrument", -1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Button btnBack = (Button) findViewById(R.id.button_single_keyboard_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result.
                finish();
            }
        });

        Button btnRec = (Button) findViewById(R.id.button_single_keyboard_rec);
        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh buffers discard any previous take.
                for (int i=0; i<timeNoteBuff.length; i++)
                    timeNoteBuff[i] = new Vector();

                // A stopped MediaPlayer must be prepared again before start(), so a running track
                // is stopped, re-prepared and rewound; recording always begins at the track start.
                if (player.isPlaying()) {
                    player.stop();
                    try {
                        player.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.seekTo(0);
                }
                // Recording and practice exclude each other; practice is cancelled and its icon
                // reset.
                practicing = false;
                btnPractice.setImageResource(R.drawable.btn_single_practice_play);

                player.start();

                // Taken right after start() so offsets line up with track position.
                timeRecStart = System.currentTimeMillis();
                songID = timeRecStart;

                recording = true;
                Toast.makeText(getApplicationContext(), "Record music started.", Toast.LENGTH_SHORT).show();
            }
        });

        btnPractice = (ImageView) findViewById(R.id.button_single_keyboard_practice);
        btnPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Practice always cancels recording, then toggles: a running track is rewound, and
                // it restarts only when practice was off.
                recording = false;
                if (player.isPlaying()) {
                    player.stop();
                    try {
                        player.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.seekTo(0);
                }
                if (!practicing) {
                    btnPractice.setImageResource(R.drawable.btn_single_practice_stop);
                    practicing = true;
                    player.start();
                } else {
                    // Turning practice off needs no stop here, since a playing track was already
                    // stopped above.
                    btnPractice.setImageResource(R.drawable.btn_single_practice_play);
                    practicing = false;
                }
            }
        });

        for (int i=0; i<btnNote.length; i++) {
            final int iNote = i; //for loop inner class variable accessing trick

            btnNote[i] = (Button) findViewById(viewID[iNote]);
            btnNote[i].setOnTouchListener(new View.OnTouchListener() {
                private int streamID = 0;
                // Stream IDs started by this key, oldest first, so each release stops the earliest
                // unmatched press.
                private Vector vStreamID = new Vector();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press is logged only while the track plays during a recording; the sound
                    // plays either way, and its stream ID (0 if samples are not loaded) is queued.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (player.isPlaying() && recording)
                            timeNoteBuff[iNote].add(new Long(System.currentTimeMillis() - timeRecStart));
                        vStreamID.add(new Integer(playSoundPool(iNote)));
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Release or cancel is handled 300 ms later on a Timer thread, letting the
                        // note ring on; the Timer cancels itself in run so its thread ends.
                        final Timer timerStop = new Timer();
                        timerStop.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timerStop.cancel();
                                // The screen may have been left, and its player released, meanwhile.
                                synchronized (SingleKeyboardActivity.this) {
                                    if (player != null && player.isPlaying() && recording)
                                        timeNoteBuff[iNote].add(new Long(System.currentTimeMillis() - timeRecStart));
                                }

                                Log.d("LALights", "Button UP: " + streamID);
                                // Removes and stops the oldest queued stream for this key.
                                soundPool.stop((Integer) vStreamID.remove(0));
                            }
                        }, 300);
                    }

                    // Returning false leaves the event to the button's own handling, such as its
                    // pressed state.
                    return false;
                }
            });

        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Load the sound

        soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        // Loads all 14 samples from the set matching the instrument.
        for (int i=0; i<viewID.length; i++)
            if (intent.getIntExtra("instrument", 0) == 3)
                soundID[i] = soundPool.load(this, rawSynthesizerID[i], 1);
            else
                soundID[i] = soundPool.load(this, rawKeyboardID[i], 1);

        // Progress thread: each second it sets the percentage played, e.g. 45000 of 180000 ms
        // gives 25; the lock keeps it from touching the player while onDestroy releases it.
        new Thread() {
            @Override
            public void run() {
                while(!playerStop) {
                    synchronized (SingleKeyboardActivity.this) {
                        if (player != null && player.isPlaying())
                            progress.setProgress(player.getCurrentPosition()*100/player.getDuration());
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_keyboard, menu);
        return true;
    }

    /**
     * Plays the key's sample at the current music volume and returns its stream ID, or 0 if
     * loading has not finished; the ID is also kept in streamID[id].
     */
    private int playSoundPool(int id) {
        int streamID = 0;

        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = actualVolume / maxVolume;
        if (loaded)
            streamID = this.streamID[id] = soundPool.play(soundID[id], volume, volume, 1, 0, 1f);

        return streamID;
    }

    @Override
    protected void onDestroy() {
        // Setting playerStop before release lets the progress thread end. That thread also skips
        // its work once player is null, and the lock keeps it from using the player while it is released.
        synchronized (this) {
            playerStop = true;
            player.stop();
            player.release();
            player = null;
        }
        // Released after the locked block, as nothing else here shares the sound pool with the
        // progress thread.
        soundPool.release();
        super.onDestroy();
    }

}
