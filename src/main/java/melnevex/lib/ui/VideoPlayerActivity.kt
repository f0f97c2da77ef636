/*
 * Plays the video whose URI string arrives in the "uri" intent extra, using a VideoView with a
 * MediaController. onCreate builds the views once. Each onStart loads the URI again and registers
 * the listeners. onStop saves the playback position and stops playback, and the prepared listener
 * seeks back to that position. When the video ends, the player rewinds and the activity finishes.
 */
package melnevex.lib.ui

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import melnevex.lib.R

class VideoPlayerActivity : AppCompatActivity() {
    private var videoView: VideoView? = null
    private var videoUri: Uri? = null
    private var mCurrentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_video_player)
        val path = intent?.extras?.getString("uri")
        videoUri = Uri.parse(path)
        videoView = findViewById(R.id.video_view)
        val mediaController = MediaController(this)
        mediaController.setMediaPlayer(videoView)
        videoView?.setMediaController(mediaController)
    }

    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Below API 24 playback pauses here. From API 24 it keeps running while visible, for
        // example in multi-window, and stops only in onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView!!.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun releasePlayer() {
        // Saves the position before stopPlayback, so the next onStart resumes there. For example,
        // stopping at 5000 ms makes onPrepared seek to 5000.
        mCurrentPosition = videoView?.currentPosition ?: 0
        videoView?.stopPlayback()
    }

    private fun initializePlayer() {
        videoView?.setVideoURI(videoUri)
        videoView?.setOnPreparedListener(object :MediaPlayer.OnPreparedListener{
            override fun onPrepared(player: MediaPlayer?) {
                if (mCurrentPosition > 0) {
                    videoView?.seekTo(mCurrentPosition)
                } else {
                    // A fresh start seeks to 1 ms rather than 0.
                    videoView?.seekTo(1)
                }
                videoView?.start()
            }
        })
        videoView?.setOnCompletionListener(object:MediaPlayer.OnCompletionListener{
            override fun onCompletion(player: MediaPlayer?) {
                // Rewinds to the start, then finish closes the player.
                videoView?.seekTo(0);
                finish()
            }
        })
    }
}
