/*
 * Builds a vertical screen in code, with a title, a video and an outline list, from intent extras,
 * and plays the stream in the platform VideoView. onCreate restores the saved playback position.
 * onStart loads the address and seeks there, onStop records the position and releases playback,
 * and onSaveInstanceState writes the position out. Together these let the user leave the screen
 * and return to the same point.
 */
package melnevex.lib.v3.skilllane;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;

/**
 * Plays one chapter of a SkillLane course (extra URL_VIDEO_DATA_KEY, the stream address) under the
 * course title, with the course outline listed below. Like the other video screens it keeps the
 * video out of screenshots and recordings.
 */
public class SkillLaneActivityV2 extends AppCompatActivity {
    public static final String URL_VIDEO_DATA_KEY = "URL_VIDEO_DATA_KEY";
    public static final String COURSE_OUTLINE_DATA_KEY = "COURSE_OUTLINE_DATA_KEY";
    public static final String TITLE_VIDEO_DATA_KEY = "TITLE_VIDEO_DATA_KEY";
    private static final String KEY_POSITION = "position";

    private VideoView videoView;
    private int position;
    private boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The position is in milliseconds. A fresh start, with no saved state, plays from 0.
        position = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_POSITION, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        // Converts 12 dp to pixels. At a density of 2.0 this gives 24 px, and the cast drops any
        // fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setText(getIntent().getStringExtra(TITLE_VIDEO_DATA_KEY));
        root.addView(title);

        videoView = new VideoView(this);
        MediaController controller = new MediaController(this);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        // The video and the outline both have a height of 0 and a weight of 1, so they split the
        // space under the title equally.
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));

        ListView outline = new ListView(this);
        outline.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, outlineNames()));
        root.addView(outline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        setContentView(root);
    }

    private List<String> outlineNames() {
        List<String> names = new ArrayList<>();
        Serializable extra = getIntent().getSerializableExtra(COURSE_OUTLINE_DATA_KEY);
        // A missing extra, an extra that is not a List, or elements of another type are skipped.
        // The outline then comes out empty or shorter instead of failing.
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof SkillLaneOutlineItem) {
                    names.add(((SkillLaneOutlineItem) item).getName());
                }
            }
        }
        return names;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        String url = getIntent().getStringExtra(URL_VIDEO_DATA_KEY);
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            // The seek happens before start, so playback resumes at the restored position.
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        // The position is read before stopPlayback, because stopPlayback releases the player and
        // the position is lost after that.
        position = videoView.getCurrentPosition();
        videoView.stopPlayback();
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onStop the player has been released, so the value recorded at stop is used. Before
        // onStop, the live position is saved.
        outState.putInt(KEY_POSITION, stopped ? position : videoView.getCurrentPosition());
    }
}
