package melnevex.libv3.utilities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The audiobook player the listen jobs open (IntentUtils.createReaderIntent; request codes 100 and
 * 106). It plays the item's chapters in order through MusicService, a downloaded chapter from its
 * file and any other from its URL, and shows the title, the chapter and the position in it, with
 * one play/pause button. Leaving it returns "result": "play" while the book still plays (it goes
 * on in the service), "stop" otherwise.
 */
public class AudioPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_LIBRARY_INFO = "key_library_info";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ObAudioChapterData> chapters = new ArrayList<>();
    private int current;
    private TextView chapterView;
    private TextView positionView;
    private Button playButton;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showState();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserLibraryInfo info = (UserLibraryInfo) getIntent().getSerializableExtra(EXTRA_LIBRARY_INFO);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        chapterView = new TextView(this);
        positionView = new TextView(this);
        playButton = new Button(this);
        root.addView(titleView);
        root.addView(chapterView);
        root.addView(positionView);
        root.addView(playButton);
        setContentView(root);

        if (info == null) {
            finish();
            return;
        }
        titleView.setText(info.getTitle());
        chapters.addAll(findChapters(info));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        MusicService.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (current + 1 < chapters.size()) {
                    playChapter(current + 1);
                }
            }
        });
        if (!chapters.isEmpty()) {
            playChapter(0);
        }
        showState();
    }

    /**
     * The chapters kept for the signed-in user's copy of the book, else any stored for the book.
     */
    private List<ObAudioChapterData> findChapters(UserLibraryInfo info) {
        ObAudioUserData userData = ObAudioUserData.find(ObClientMeService.getInstance().getUser().getUserId(), info.getAudioBookID(), this);
        if (userData != null) {
            List<ObAudioChapterData> own = userData.getChapters(this);
            if (own != null && !own.isEmpty()) {
                return own;
            }
        }
        return ObAudioChapterData.findByAudiobook(info.getAudioBookID(), this);
    }

    private void playChapter(int index) {
        current = index;
        ObAudioChapterData chapter = chapters.get(index);
        Uri track = chapter.isDownloaded() && !TextUtils.isEmpty(chapter.getFilePath())
                ? Uri.fromFile(new File(chapter.getFilePath()))
                : Uri.parse(chapter.getFileUrl());
        startService(new Intent(this, MusicService.class).setData(track));
        chapter.setLastseen(System.currentTimeMillis());
        chapter.save(this);
    }

    private void togglePlayback() {
        MusicService service = MusicService.getInstance();
        if (service == null) {
            if (!chapters.isEmpty()) {
                playChapter(current);
            }
        } else if (service.isPlaying()) {
            service.pause();
        } else {
            service.play();
        }
        showState();
    }

    private void showState() {
        if (chapters.isEmpty()) {
            chapterView.setText("0 / 0");
        } else {
            chapterView.setText((current + 1) + " / " + chapters.size() + "  " + chapters.get(current).getTitle());
        }
        MusicService service = MusicService.getInstance();
        int seconds = service == null ? 0 : service.getCurrentPosition() / 1000;
        positionView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        playButton.setText(service != null && service.isPlaying() ? "Pause" : "Play");
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    public void finish() {
        MusicService service = MusicService.getInstance();
        setResult(RESULT_OK, new Intent().putExtra("result", service != null && service.isPlaying() ? "play" : "stop"));
        super.finish();
    }
}
