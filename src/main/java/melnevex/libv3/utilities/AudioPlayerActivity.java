package melnevex.libv3.utilities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Locale;

import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioTrack;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The audiobook player the listen jobs open (IntentUtils.createReaderIntent; request codes 100 and
 * 106). It plays the book's tracks (AudioBook: the chapters in order, a chapter on the device from
 * its file, any other from its URL) through MusicService, from where the user stopped last, and
 * records where playback stands on pause, track change and leaving. It shows the title, the
 * chapter and the position in it, with one play/pause button. Leaving it returns "result": "play"
 * while the book still plays (it goes on in the service), "stop" otherwise.
 */
public class AudioPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_LIBRARY_INFO = "key_library_info";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioBook book;
    private int current = -1;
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
        book = new AudioBook(this, info);
        book.prepare();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        MusicService.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (current + 1 < book.getTracks().size()) {
                    playChapter(current + 1, 0);
                }
            }
        });
        if (!book.getTracks().isEmpty()) {
            playChapter(book.getCurrentTrack(), book.getStartPosition());
        }
        showState();
    }

    /** The track begins at the position given (ms); the one left is recorded first. */
    private void playChapter(int index, long startPosition) {
        if (index != current) {
            book.saveProgress(this, current, 0);
        }
        current = index;
        AudioTrack chapter = book.getTracks().get(index);
        Uri track = chapter.isOnDevice()
                ? Uri.fromFile(new File(chapter.getFilePath()))
                : Uri.parse(chapter.getFileUrl());
        startService(new Intent(this, MusicService.class).setData(track)
                .putExtra(MusicService.EXTRA_START_POSITION, (int) startPosition));
        book.saveProgress(this, current, startPosition);
    }

    /** Records the track playing and the position reached in it. */
    private void saveProgress() {
        MusicService service = MusicService.getInstance();
        if (book != null && service != null && !book.getTracks().isEmpty()) {
            book.saveProgress(this, current, service.getCurrentPosition());
        }
    }

    private void togglePlayback() {
        MusicService service = MusicService.getInstance();
        if (service == null) {
            if (!book.getTracks().isEmpty()) {
                playChapter(current, book.getTracks().get(current).getPosition());
            }
        } else if (service.isPlaying()) {
            service.pause();
            saveProgress();
        } else {
            service.play();
        }
        showState();
    }

    private void showState() {
        if (book == null || book.getTracks().isEmpty()) {
            chapterView.setText("0 / 0");
        } else {
            chapterView.setText((current + 1) + " / " + book.getTracks().size() + "  " + book.getTracks().get(current).getTitle());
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
        saveProgress();
        super.onPause();
    }

    @Override
    public void finish() {
        saveProgress();
        MusicService service = MusicService.getInstance();
        setResult(RESULT_OK, new Intent().putExtra("result", service != null && service.isPlaying() ? "play" : "stop"));
        super.finish();
    }
}
