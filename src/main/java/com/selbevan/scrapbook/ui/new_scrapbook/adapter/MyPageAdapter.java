/*
 * Shows a list of MediaModel items in a ViewPager, one slide per item: a zoomable image, an audio
 * player with mute, play/pause, seek bar and time label, or a video button that loads the item's
 * URL in an embedded WebView. The adapter keeps a single set of view fields. instantiateItem fills
 * them with each newly built page, and setPrimaryItem points them back at the page on screen, so
 * taps and player callbacks update whichever page they currently reference. One MediaPlayer is
 * shared and created lazily by playAudio on the first play tap. Its prepared callback starts a 100
 * ms polling loop through seekUpdation, and stopAudio, onPause, onResume and onDestroyView are
 * public hooks that stop, pause, restart or release that player.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.ZoomImageView;
import com.selbevan.patientapp.R;
import com.prinevio.ichframework.Utills.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.prinevio.ichframework.newcareplan.utils.Utilities;

import java.util.ArrayList;

/**
 * Pager adapter that shows one MediaModel per page as an image, an audio player or a web-hosted
 * video. The view, player and state fields are shared by all pages; each instantiateItem call
 * overwrites them with the newest page's views, and setPrimaryItem sets them back to the page on
 * screen.
 */
public class MyPageAdapter extends PagerAdapter {

    /**
     * Index of the page on screen, as setPrimaryItem last set it. Click and completion handlers
     * read this to pick their model.
     */
    int position;
    /**
     * Root view of the page the shared fields point to; setPrimaryItem compares against it to tell
     * whether the primary page changed.
     */
    View myImageLayout;
    ImageView btnAudio, btnVideo, audioSound;
    TextView audioText;
    ProgressBar progressBar = null;
    private MediaPlayer mMediaPlayer;
    WebView webView;
    SeekBar seek_bar;
    /**
     * isMute outlives any one player and page: playAudio applies it to each new player, so muting
     * carries over to later audio.
     */
    boolean isFullScreen, isMute = false;
    /**
     * seekUpdation reposts this runnable after every run, so removing it from seekHandler is the
     * only way the progress loop stops.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    ZoomImageView imgThumbnail;
    // visualiser settings
    private static final float VISUALIZER_HEIGHT_DIP = 50f;
    /**
     * Toggle state for the audio button; showMediaItems resets it to false whenever it binds an
     * audio item.
     */
    boolean isPlaying;
    private LayoutInflater inflater;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so seek
     * updates run on that thread.
     */
    Handler seekHandler = new Handler();
    LinearLayout audioViewLayout;
    /**
     * Held as passed in; getCount and every lookup by position read this list directly.
     */
    private ArrayList<MediaModel> mediaModelsList;
    private Context mContext;

    public MyPageAdapter(Context activity, ArrayList<MediaModel> imagesArray) {
        this.mContext = activity;
        this.mediaModelsList = imagesArray;
    }

    @Override
    public int getCount() {
        return mediaModelsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so view identity is the
        // whole test.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view only; the shared player, handler loop and view fields are left as
        // they are.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // This runs on the pager's layout passes, and the reference check skips the lookups while
        // the primary page stays the same. Otherwise the fields are re-pointed at the on-screen
        // page so taps, seek updates and completion act on its views.
        if (object != myImageLayout) {
            this.position = position;
            myImageLayout = (View) object;
            imgThumbnail = myImageLayout.findViewById(R.id.imgThumbnail);
            audioViewLayout = (LinearLayout) myImageLayout.findViewById(R.id.audioViewLayout);
            seek_bar = (SeekBar) myImageLayout.findViewById(R.id.seek_bar);
            btnAudio = (ImageView) myImageLayout.findViewById(R.id.btnAudio);
            btnVideo = (ImageView) myImageLayout.findViewById(R.id.btnVideo);
            progressBar = (ProgressBar) myImageLayout.findViewById(R.id.progressbar);
            audioText = (TextView) myImageLayout.findViewById(R.id.audioText);
            audioSound = (ImageView) myImageLayout.findViewById(R.id.soundImage);
            webView = (WebView) myImageLayout.findViewById(R.id.webView);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        // Set to the newest page here; setPrimaryItem then sets it to the page on screen, which the
        // listeners read when tapped.
        this.position = position;
        Log.e("position", "" + this.position);
        inflater = LayoutInflater.from(mContext);
        // Inflated unattached because the view is added to the container explicitly below.
        myImageLayout = inflater.inflate(R.layout.scrap_image_view_slide, container, false);
        // Overwrites the shared view fields with this page's views, which showMediaItems then
        // writes to.
        initLayout(myImageLayout);
        MediaModel model = mediaModelsList.get(position);
        showMediaItems(model);
        container.addView(myImageLayout, 0);
        return myImageLayout;
    }

    /**
     * Returns the label to 00:00 and the bar to zero, stops the loop and releases the player.
     * Nulling the field lets the next play tap build a new one through playAudio. Nothing happens
     * when no player exists.
     */
    public void stopAudio() {
        if (mMediaPlayer != null) {
            audioText.setText("00:00");
            seek_bar.setProgress(0);
            seekHandler.removeCallbacks(run);
            isPlaying = false;
            btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Binds a page's views into the shared fields, hides the web view and spinner, and wires the
     * mute, audio and video taps. The listeners read the shared fields when tapped, not
     * necessarily this page's views.
     */
    void initLayout(View view) {
        imgThumbnail = view.findViewById(R.id.imgThumbnail);
        audioViewLayout = (LinearLayout) view.findViewById(R.id.audioViewLayout);
        seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
        btnAudio = (ImageView) view.findViewById(R.id.btnAudio);
        btnVideo = (ImageView) view.findViewById(R.id.btnVideo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        audioText = (TextView) view.findViewById(R.id.audioText);
        audioSound = (ImageView) view.findViewById(R.id.soundImage);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        audioSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 1 or 0 is applied to both channels. With no player only the flag and icon
                // change, and playAudio applies the flag later.
                if (isMute) {
                    isMute = false;
                    audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_sound);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1, 1);
                    }

                } else {
                    isMute = true;
                    audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_mute);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0, 0);
                    }
                }
            }
        });
        audioPlayListener(btnAudio);
        videoPlayListener(btnVideo);
    }

    public void videoPlayListener(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is looked up by the shared position at tap time. An empty type counts
                // as video, so untyped items also open in the WebView.
                MediaModel model1 = mediaModelsList.get(position);
                String type = model1.getType();
                String url = model1.getURL();

                if (type.equalsIgnoreCase("video") || type.startsWith("video")
                        || type.equalsIgnoreCase("")) {

                    imgThumbnail.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    audioViewLayout.setVisibility(View.GONE);
                    audioText.setVisibility(View.GONE);
                    btnVideo.setVisibility(View.GONE);
                    // The shared webView field is passed, which is the same view
                    // playVideoInWebView attaches its clients to.
                    playVideoInWebView(webView, url);

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.newScrap_not_video_type_media), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Settings go on the given view; the page clients are attached to the adapter's own WebView
    public void playVideoInWebView(WebView webView, String url) {

        // The spinner shows at once and is hidden by the client's onPageFinished.
        progressBar.setVisibility(View.VISIBLE);
        // When both refer to the same view, as in the only call here, this plain client is
        // replaced by the one set below.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the loaded page start media without a tap inside the WebView.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Progress callbacks are ignored here; the spinner follows page start and finish instead.
        this.webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // Loading the link here and returning true keeps every navigation inside this WebView.
            // The spinner then shows until the next page finishes.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                return true;
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Each tap first flips isPlaying and the icon, then pauses or starts an existing player. When
     * no player exists, the first play tap calls playAudio, which starts playback itself once
     * prepared. A paused player stays non-null, so the next tap resumes it with start. Exceptions
     * from playAudio are only logged.
     */
    public void audioPlayListener(final View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MediaModel model1 = mediaModelsList.get(position);
                String type = model1.getType();
                String url = model1.getURL();

                // equalsIgnoreCase accepts any casing of audio, while startsWith is case-sensitive
                // and matches types such as audio/mpeg.
                if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {
                    if (isPlaying) {
                        isPlaying = false;
                        btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        } else {
                            mMediaPlayer.release();
                            seekHandler.removeCallbacks(run);
                        }
                    } else {
                        isPlaying = true;
                        btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_pause);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                    }
                    try {
                        if (mMediaPlayer == null) {
                            playAudio(url);
                        }
                    } catch (Exception e) {
                        Log.e("Exception in Audio", e.toString());
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_audio_type_media), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Updates the label and bar from the player, then always reposts itself after 100 ms. The loop
     * therefore keeps running even with a null player until run is removed from seekHandler.
     */
    public void seekUpdation() {
        if (mMediaPlayer != null) {
            long totalDuration = mMediaPlayer.getDuration();
            long currentDuration = mMediaPlayer.getCurrentPosition();
            // The result goes straight to the bar, whose max onPrepared sets to 100.
            int progress = (new Utilities()).getProgressPercentage(currentDuration, totalDuration);
            // Example: 3725000 ms is 3725 s, giving 5 seconds, 62 % 60 = 2 minutes and 1 hour.
            int currentSeconds = (int) (currentDuration / 1000) % 60;
            int currentMinutes = (int) ((currentDuration / 1000) / 60) % 60;
            int currentHours = (int) (((currentDuration / 1000) / 60) / 60) % 60;

            String currentMinutes1 = "" + currentMinutes;
            String currentSeconds1 = "" + currentSeconds;
            String currentHours1 = "" + currentHours;

            // Single digits get a leading zero, so 5 seconds shows as 05.
            if (currentSeconds == 0 || currentSeconds == 1 || currentSeconds == 2
                    || currentSeconds == 3 || currentSeconds == 4 || currentSeconds == 5
                    || currentSeconds == 6 || currentSeconds == 7
                    || currentSeconds == 8 || currentSeconds == 9) {
                currentSeconds1 = "0" + currentSeconds;
            }

            if (currentMinutes == 0 || currentMinutes == 1 || currentMinutes == 2
                    || currentMinutes == 3 || currentMinutes == 4 || currentMinutes == 5
                    || currentMinutes == 6 || currentMinutes == 7
                    || currentMinutes == 8 || currentMinutes == 9) {
                currentMinutes1 = "0" + currentMinutes;
            }

            if (currentHours == 0 || currentHours == 1 || currentSeconds == 2
                    || currentHours == 3 || currentHours == 4 || currentHours == 5
                    || currentHours == 6 || currentHours == 7
                    || currentHours == 8 || currentHours == 9) {
                currentHours1 = "0" + currentHours;
            }

            String totalDuration1 = null;
            // Hours appear only from one hour up: 125000 ms shows 02:05, and 3725000 ms shows
            // 01:02:05.
            if (currentHours < 1) {
                totalDuration1 = "" + currentMinutes1 + ":" + currentSeconds1;
            } else {
                totalDuration1 = "" + currentHours1 + ":" + currentMinutes1 + ":" + currentSeconds1;
            }

            // The label shows elapsed playback time.
            audioText.setText(totalDuration1);
            int progressPercentage = progress;

            seek_bar.setProgress(progressPercentage);
        }
        seekHandler.postDelayed(run, 100);
    }

    // Method to start play the audio

    public void playAudio(String mp) throws Exception {

        // A new player is built on each call and stored in the shared field. The volume is zeroed
        // before playback when muted. prepareAsync returns at once, and playback and the progress
        // loop begin in onPrepared.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (isMute) {
            mMediaPlayer.setVolume(0, 0);
        }
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning false tells MediaPlayer the error was not handled, so it then calls the
            // completion listener.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Resets the bar to a 0 to 100 scale before the first update, matching the
                // percentage seekUpdation writes.
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                seekUpdation();
                mMediaPlayer.start();
            }
        });
        mMediaPlayer.setDataSource(mp);
        mMediaPlayer.prepareAsync();

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is neither reset nor released here. showMediaItems sets isPlaying to
                // false and shows the play icon, so the next tap calls start on this player, which
                // MediaPlayer replays from the beginning after completion.
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                // Uses the shared position, which follows the page on screen and may not be the
                // one that played.
                MediaModel model1 = mediaModelsList.get(position);
                showMediaItems(model1);
            }
        });
    }

    /**
     * Picks one of three layouts from the type. Picture, image/jpeg or image-prefixed types load
     * the URL into the zoom view. Audio types show the controls with the play icon. Anything else,
     * including video and empty types, shows only the video button until tapped. It writes to
     * whichever page the shared fields point to.
     */
    public void showMediaItems(MediaModel model) {
        String type = model.getType();
        model.getThumbnail();
        String url = model.getURL();

        if (type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("image/jpeg") ||
                type.startsWith("image")) {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imgThumbnail.setVisibility(View.VISIBLE);

            new ImageLoader(mContext);
            Utils.urlLoadImage(mContext, imgThumbnail, url);
            audioViewLayout.setVisibility(View.GONE);
            audioText.setVisibility(View.GONE);
            btnVideo.setVisibility(View.GONE);

        } else if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {
            btnVideo.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imgThumbnail.setVisibility(View.GONE);

            audioViewLayout.setVisibility(View.VISIBLE);
            audioText.setVisibility(View.VISIBLE);
            isPlaying = false;
            btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
        } else {
            // The WebView stays hidden here and is loaded only when the video button is tapped.
            isFullScreen = false;
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imgThumbnail.setVisibility(View.GONE);
            new ImageLoader(mContext);
            btnVideo.setVisibility(View.VISIBLE);
            audioViewLayout.setVisibility(View.GONE);
            audioText.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses playback and stops the loop, keeping the player so onResume continues from the same
     * point.
     */
    public void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            seekHandler.removeCallbacks(run);
        }
    }

    /**
     * Starts any existing player whatever isPlaying says, and restarts the progress loop.
     */
    public void onResume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            seekHandler.postDelayed(run, 100);
        }
    }

    /**
     * Releases the player and removes the pending progress update.
     */
    public void onDestroyView() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            seekHandler.removeCallbacks(run);
        }
    }
}
