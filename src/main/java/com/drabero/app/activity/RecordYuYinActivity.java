/*
 * Records short voice clips to files, lets the user play back the latest clip, and hands the
 * confirmed clips back to the calling screen as a JSON array. Tapping start checks runtime
 * permissions and then starts a MediaRecorder; a timer samples the volume every 200 ms to animate
 * a microphone image and count elapsed time. Stopping either throws away a clip under two seconds
 * or offers play, delete and confirm. A clip stays in curRecordPath_temp until it is confirmed
 * into recordPathJsonArray, and leaving the screen deletes any clip that was never confirmed.
 * Recording and playback share one Timer field, and the activity's monitor guards recorder access
 * from the timer thread.
 */
package com.drabero.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.drabero.app.R;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordYuYinActivity extends BaseActivity implements OnClickListener {
    /**
     * Absolute path of the latest clip that is not yet confirmed, or null when there is none. It
     * is set only after the recorder has started.
     */
    private String curRecordPath_temp = null;

    /**
     * Confirmed clips as objects with "time" (whole seconds) and "path". The result extra is built
     * from this array.
     */
    private JSONArray recordPathJsonArray;

    private RelativeLayout playLayout;
    private ImageButton playButton;
    private TextView timeTextView_play;
    private RelativeLayout recordingLayout;
    private TextView timeTextView_record;
    private LinearLayout playProgressBar;

    private ImageButton recordDelButton, recordOKButton;
    private Button startRecordButton;
    private Button stopRecordButton;

    private ImageButton backButton;

    private ImageView maiKeImageView;

    private BaseActivity thisActivity;

    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;

    private String dirPath;

    private Long startRecordTime;

    /**
     * Shared by recording (volume sampling) and playback (progress bar). Each start creates a new
     * Timer, and each stop path cancels it and sets the field to null.
     */
    private Timer updateUITimer;

    /**
     * moveWidth is the number of pixels the playback bar grows per tick, as computed by getTime.
     */
    private int screenWidth, moveWidth;

    /**
     * Recording tick period in milliseconds. recordTimeLenght is counted by adding this value on
     * each tick, not by reading the clock.
     */
    private int updateRate = 200;

    /**
     * Divisor that maps getMaxAmplitude to a frame index. For example, 5000 / 1260 gives 3, which
     * selects recording_4.
     */
    private int amplitude = 1260;

    /**
     * Thirteen microphone frames. updateRecordingUI clamps the index to 1..12, so index 0 is only
     * set directly, after an automatic stop.
     */
    int[] drawableId = {R.drawable.recording_1, R.drawable.recording_2, R.drawable.recording_3, R.drawable.recording_4, R.drawable.recording_5, R.drawable.recording_6, R.drawable.recording_7, R.drawable.recording_8, R.drawable.recording_9, R.drawable.recording_10, R.drawable.recording_11, R.drawable.recording_12, R.drawable.recording_13};

    private String recordType;
    /**
     * Elapsed recording time in milliseconds, a multiple of updateRate.
     */
    private int recordTimeLenght;
    int textCount = 0;

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the system would not show a rationale, and requestRecordPermission uses that to
     * decide whether to show its own dialog first.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Releases the player and deletes any unconfirmed clip. It then returns RESULT_OK with the
     * "records" extra if at least one clip was confirmed, and RESULT_CANCELED otherwise.
     * selectCurRecord clears curRecordPath_temp before this runs, so a confirmed file is kept.
     */
    private void backAction() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (curRecordPath_temp != null) {
            delRecordYuYin(curRecordPath_temp);
        }
        Intent intent = getIntent();
        if (recordPathJsonArray.length() > 0) {
            intent.putExtra("records", recordPathJsonArray.toString());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        this.finish();
    }

    /**
     * A null path counts as success. A path with no existing file returns false and leaves the UI
     * unchanged.
     */
    private boolean delRecordYuYin(String recordPath) {
        if (recordPath == null) {
            return true;
        }
        File delfile = new File(recordPath);
        if (delfile.exists() && delfile.isFile()) {
            delfile.delete();
            // The start button's label goes back to its first-use text only when no clips have
            // been confirmed.
            if (recordPathJsonArray.length() <= 0) {
                startRecordButton.setText("点击录音");
            }
            playLayout.setVisibility(View.INVISIBLE);
            timeTextView_play.setText("");
            return true;
        }
        return false;
    }

    // Picks a timer period so that the progress bar moves across the screen width in whole-pixel steps.
    private int getTime(int playTime) {
        // Example: playTime 5000 and screenWidth 1080. A period of 100 gives 50 ticks, and 1080 %
        // 50 is not 0. A period of 110 gives 45 ticks, which divide 1080 exactly, so moveWidth
        // becomes 24 and the method returns 110.
        int tempTime = 100;
        int updateTime;
        while (true) {
            updateTime = playTime / tempTime;
            moveWidth = screenWidth / updateTime;
            tempTime += 10;
            if (moveWidth >= 1 && screenWidth % updateTime == 0) {
                break;
            }
        }
        // tempTime has already been stepped past the period that passed the test, so 10 is taken
        // back off.
        return tempTime - 10;
    }

    private void initRecorder() {
        mediaRecorder = new MediaRecorder();
        // All three settings must be applied before setOutputFile and prepare, which
        // startRecordYuYin calls afterwards.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
    }

    private void requestRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<String>();
            // Gets a marker for each missing permission whose system rationale would not be shown.
            // Any marker makes the method show an in-app dialog before the system request.
            List<String> permissionsList_MARK = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList_MARK.add("W");
            }
            if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO)) {
                permissionsList_MARK.add("A");
            }
            if (permissionsList.size() > 0) {
                if (permissionsList_MARK.size() > 0) {
                    DialogUtils.showPositiveNegativeAlertDialog(this, "提示", "是否允许使用录音功能", "允许", "禁止", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Request code 0 is the one that onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(RecordYuYinActivity.this, permissionsList.toArray(new String[permissionsList.size()]), 0);
                            DialogUtils.dismissDialog();
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 0);
                }
                return;
            }
            // Both permissions are already granted, so recording starts without a request. Below
            // Marshmallow, permissions are granted at install time.
            startRecordYuYin();
        } else {
            startRecordYuYin();
        }
    }

    /**
     * Confirms the pending clip. It appends the clip's length in whole seconds and its path, then
     * clears the pending path so that backAction does not delete the file.
     */
    private void selectCurRecord(String recordPath) {
        if (recordPath == null) {
            recordDelButton.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("time", recordTimeLenght / 1000);
            jo.put("path", recordPath);
            recordPathJsonArray.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        curRecordPath_temp = null;
        recordDelButton.setVisibility(View.INVISIBLE);
        recordOKButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Taps while the player is running are ignored. The start button is disabled until stopPlay so
     * that recording cannot begin during playback.
     */
    private void startPlay() {
        if (curRecordPath_temp != null) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    startRecordButton.setEnabled(false);
                    // reset lets the single MediaPlayer created in onCreate be loaded again for
                    // each playback.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(curRecordPath_temp);
                    mediaPlayer.prepare();
                    int playTime = mediaPlayer.getDuration();
                    int updateTime = getTime(playTime);
                    updateUITimer = new Timer();
                    updateUITimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // TimerTask runs on a background thread, but layout changes have to
                            // happen on the UI thread.
                            thisActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    updatePlayingUI();
                                }
                            });
                        }
                    }, 0, updateTime);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // One last bar update runs before the play icon is restored.
                            updatePlayingUI();
                            stopPlay();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                playLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            playLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void startRecordYuYin() {
        playLayout.setVisibility(View.INVISIBLE);
        startRecordButton.setVisibility(View.INVISIBLE);
        recordingLayout.setVisibility(View.VISIBLE);
        stopRecordButton.setVisibility(View.VISIBLE);
        recordDelButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        recordOKButton.setVisibility(View.INVISIBLE);
        // The file name joins the storage directory, the caller's "type" extra and a
        // second-resolution timestamp.
        String newRecordFileName = dirPath + recordType + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".amr";
        File recordFile = new File(newRecordFileName);
        initRecorder();
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());

        try {
            recordFile.createNewFile();
            mediaRecorder.prepare();
            updateUITimer = new Timer();
            recordTimeLenght = 0;
            mediaRecorder.start();
            startRecordTime = System.currentTimeMillis();
            // The first tick comes one period after start, so the first sample already counts 200
            // ms.
            updateUITimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    final int volume;
                    // Reads the recorder under the same lock that stopRecordYuYin holds when it
                    // releases it. A tick that fires after the release finds null and returns.
                    synchronized (RecordYuYinActivity.this) {
                        if (mediaRecorder == null) {
                            return;
                        }
                        volume = mediaRecorder.getMaxAmplitude();
                    }
                    thisActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateRecordingUI(volume);
                        }
                    });
                }
            }, updateRate, updateRate);
            // The pending path is set only after a successful start, so the error path below
            // leaves it untouched.
            curRecordPath_temp = recordFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Undoes the partial start: the recorder is released, the empty file removed, and the
            // idle buttons restored.
            mediaRecorder.release();
            mediaRecorder = null;
            recordFile.delete();
            startRecordButton.setVisibility(View.VISIBLE);
            stopRecordButton.setVisibility(View.INVISIBLE);
            recordingLayout.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

    }

    private void stopPlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        playButton.setImageResource(R.drawable.record_yuyin_paly);
        startRecordButton.setEnabled(true);
    }

    private void stopRecordYuYin() {
        // The timer is cancelled first so that no further UI ticks add time after the stop.
        updateUITimer.cancel();
        updateUITimer = null;
        synchronized (this) {
            try {
                // stop can throw, for example when no audio was captured. The exception is logged
                // so that release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        int recordTime = recordTimeLenght / 1000;
        // Integer division discards clips under 2000 ms. For example, 1800 ms gives 1 and is
        // deleted, while 2000 ms gives 2 and is kept.
        if (recordTime <= 1) {
            Toast.makeText(this, "录音时间太短了。", Toast.LENGTH_LONG).show();
            new File(curRecordPath_temp).delete();
            curRecordPath_temp = null;
            stopRecordButton.setVisibility(View.INVISIBLE);
            startRecordButton.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            startRecordButton.setVisibility(View.VISIBLE);
            startRecordButton.setText("重新录音");
            stopRecordButton.setVisibility(View.INVISIBLE);
            recordDelButton.setVisibility(View.VISIBLE);
            recordOKButton.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.INVISIBLE);
            timeTextView_record.setText("0''");
            playLayout.setVisibility(View.VISIBLE);
            timeTextView_play.setText((recordTimeLenght / 1000) + "''");
        }
    }

    /**
     * Each tick widens the bar by moveWidth, clamped to screenWidth. The tick after the bar
     * reaches full width cancels the timer and resets the width to 1. With the earlier numbers, 45
     * ticks take the bar from 1 to 1081, which is clamped to 1080.
     */
    private void updatePlayingUI() {
        LayoutParams layoutParams = (LayoutParams) playProgressBar.getLayoutParams();
        if (layoutParams.width >= screenWidth) {
            updateUITimer.cancel();
            updateUITimer = null;
            layoutParams.width = 1;
            playProgressBar.setLayoutParams(layoutParams);
            return;
        }
        layoutParams.width = layoutParams.width + moveWidth;
        if (layoutParams.width > screenWidth) {
            layoutParams.width = screenWidth;
        }
        playProgressBar.setLayoutParams(layoutParams);
        textCount++;
    }

    private void updateRecordingUI(int maxAmply) {
        // Time is counted per tick, so the label changes once in every five ticks, on whole
        // seconds.
        recordTimeLenght = recordTimeLenght + updateRate;
        if (recordTimeLenght % 1000 == 0) {
            timeTextView_record.setText((recordTimeLenght / 1000) + "''");
        }
        // Quiet input is raised to frame index 1 and loud input is capped at the last frame.
        int count = maxAmply / amplitude;
        if (count <= 0) {
            count = 1;
        }
        if (count >= drawableId.length) {
            count = drawableId.length - 1;
        }
        maiKeImageView.setImageResource(drawableId[count]);
        // Stops automatically on the first tick past 60000 ms, which is tick 301 at 60200 ms.
        if (recordTimeLenght > 60 * 1000) {
            stopRecordYuYin();
            maiKeImageView.setImageResource(R.drawable.recording_1);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null recorder means a recording is in progress. It is stopped before backAction,
        // which then deletes that unconfirmed clip.
        if (mediaRecorder != null) {
            stopRecordYuYin();
        }
        backAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordYuYin_playBtn:
                startPlay();
                break;
            case R.id.recordYuYin_startBtn:
                // Starting a new recording replaces the pending clip by deleting it first.
                if (curRecordPath_temp != null) {
                    delRecordYuYin(curRecordPath_temp);
                }
                requestRecordPermission();
                break;
            case R.id.recordYuYin_stopBtn:
                stopRecordYuYin();
                break;
            case R.id.recordYuYin_backBtn:
                backAction();
                break;
            case R.id.recordYuYin_delBtn:
                // If the file no longer exists, delete reports false and the buttons stay as they
                // are.
                if (delRecordYuYin(curRecordPath_temp)) {
                    recordDelButton.setVisibility(View.INVISIBLE);
                    recordOKButton.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    curRecordPath_temp = null;
                }
                break;
            case R.id.recordYuYin_OKBtn:
                selectCurRecord(curRecordPath_temp);
                backAction();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.activity_record_yuyin);
        recordType = getIntent().getStringExtra("type");
        playLayout = (RelativeLayout) findViewById(R.id.recordYuYin_playLayout);
        playButton = (ImageButton) findViewById(R.id.recordYuYin_playBtn);
        playButton.setOnClickListener(this);
        timeTextView_play = (TextView) findViewById(R.id.recordYuYin_timeText_play);
        recordingLayout = (RelativeLayout) findViewById(R.id.recordYuYin_recordingLayout);
        timeTextView_record = (TextView) findViewById(R.id.recordYuYin_timeText_record);
        maiKeImageView = (ImageView) findViewById(R.id.recordYuYin_maike);
        playProgressBar = (LinearLayout) findViewById(R.id.playProgressBarLayout);
        startRecordButton = (Button) findViewById(R.id.recordYuYin_startBtn);
        startRecordButton.setOnClickListener(this);
        stopRecordButton = (Button) findViewById(R.id.recordYuYin_stopBtn);
        stopRecordButton.setOnClickListener(this);
        recordOKButton = (ImageButton) findViewById(R.id.recordYuYin_OKBtn);
        recordOKButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.recordYuYin_backBtn);
        backButton.setOnClickListener(this);
        recordDelButton = (ImageButton) findViewById(R.id.recordYuYin_delBtn);
        recordDelButton.setOnClickListener(this);
        // A single player is created here and reused for every playback through reset.
        mediaPlayer = new MediaPlayer();
        dirPath = ToolUtils.getData_PATH();
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            dirFile.mkdir();
        }
        recordPathJsonArray = new JSONArray();
        // The width in pixels that the playback bar grows to. getTime divides it into equal steps.
        screenWidth = DensityUtils.getScreenWidth(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Every requested permission must have been granted.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    // Recording starts only on the request this activity made with code 0. Any
                    // denial leaves the screen idle.
                    startRecordYuYin();
                }
                break;
            }
            default:
                break;
        }
    }

}
