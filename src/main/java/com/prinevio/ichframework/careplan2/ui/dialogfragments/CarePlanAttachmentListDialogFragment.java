/*
 * Shows a full-screen dialog that lists care-plan attachments in a horizontal strip and previews
 * the selected one in a shared area below it. The list comes from the fragment arguments. The
 * first entry is previewed when the view is built, and later entries are previewed through the
 * adapter's itemClick callback. CarePlanUtils.getExtension on the URL picks the preview: images go
 * to a zoomable image view, documents go to a web view through an embedded viewer page, and audio
 * or video show a play button whose listener starts a MediaPlayer or loads the URL in the web
 * view. The fields mMediaPlayer, attachment, seekHandler and run hold the playback state these
 * paths share, and destroyMedia clears it before a new attachment is shown or the view is
 * destroyed.
 */
package com.prinevio.ichframework.careplan2.ui.dialogfragments;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.ZoomImageView;
import com.prinevio.ichframework.careplan2.adapter.CarePlanAttachmentListAdapter;
import com.prinevio.ichframework.careplan2.callback.IOnAttachmentItemClickListener;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.careplan2.utils.Utilities;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.livehelp.common.DownloadVideoFilesService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The fragment is its own IOnAttachmentItemClickListener: bindList passes this to the adapter, so
 * taps on list items come back to itemClick.
 */
public class CarePlanAttachmentListDialogFragment extends CarePlanBaseDialogFragment implements IOnAttachmentItemClickListener {

    private RecyclerView mRecyclerView;
    private ImageView mBack;
    private Context mContext;

    private ArrayList<TemplateAttachment> attachments;
    private CarePlanAttachmentListAdapter mAdapter;

    private VideoView videoView;
    private ImageView btnVideo;
    private SeekBar seek_bar;
    private TextView audioText;
    private ZoomImageView ivZoomView;
    private WebView webView;

    private MediaPlayer mMediaPlayer;
    /**
     * The attachment now in the preview area. The show methods and playClickListener read its URL,
     * so it must be set before any of them runs.
     */
    private TemplateAttachment attachment = null;
    ProgressBar progressBar = null;

    /**
     * Posted by seekHandler to call seekUpdation, which posts it again, so the audio time label
     * and seek bar refresh about every 100 ms until destroyMedia removes it.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {

            seekUpdation();

        }
    };
    /**
     * Created without a Looper argument, so it posts to the thread that builds the fragment, and
     * the UI updates in seekUpdation run on that thread.
     */
    private Handler seekHandler = new Handler();
    private TextView headerTitle;
    public static ArrayList<InboxContact> contacts = new ArrayList<>();
    private TextView tvNoData;

    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The dialog window exists by onStart, so resizing it here takes effect. The current
     * attributes are copied first so the other window settings are kept, and only width, height
     * and gravity change, which fills the screen and pins the window to the top. The transparent
     * background lets the layout's own background show.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle iSavedInstanceState) {

        // mContext is taken from the host activity here, before initView, because bindList and the
        // media code use it to build the adapter and controllers.
        View view = inflater.inflate(R.layout.care_plan2_attachment_list_dialog_fragment, container, false);
        mContext = getActivity();

        // Asks for a title-less window before the dialog's content is attached, because window
        // features cannot be requested once the content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(view);

        return view;
    }

    /**
     * Wires every view the previews switch between, then reads the "attachmentData" argument. If
     * that key is absent, nothing is bound and no preview is chosen.
     */
    private void initView(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        mRecyclerView = view.findViewById(R.id.rv_attachments);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Horizontal layout so the attachments scroll sideways as a strip above the preview.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setVisibility(View.VISIBLE);

        mBack = view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before dismiss so audio or video does not keep running once
                // the dialog is gone.
                stopAllThreads();
                dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_done).setVisibility(View.GONE);

        headerTitle = view.findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.str_title_attcahments);

        videoView = (VideoView) view.findViewById(R.id.videoView);
        webView = (WebView) view.findViewById(R.id.cp_web_view);
        btnVideo = (ImageView) view.findViewById(R.id.btnVideo);
        btnVideo.setOnClickListener(playClickListener);
        ivZoomView = (ZoomImageView) view.findViewById(R.id.ivImageAttachment);

        seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
        audioText = (TextView) view.findViewById(R.id.audioText);

        tvNoData = view.findViewById(R.id.tv_no_data);

        if (getArguments() != null) {

            if (getArguments().containsKey("attachmentData")) {
                attachments = (ArrayList<TemplateAttachment>) getArguments().getSerializable("attachmentData");
                bindList();

                // Only the first entry is previewed at start, and get(0) requires the list to hold
                // at least one item. A null URL, or an extension outside the listed cases, falls
                // through to hideAllView and shows the no-data text.
                String url = attachments.get(0).getUrl();
                if (url != null) {
                    attachment = attachments.get(0);
                    switch (CarePlanUtils.getExtension(url)) {
                        case IMAGE:
                            showImage();
                            break;
                        case CAF:
                            showAudioView();
                            break;
                        case AUDIO:
                            showAudioView();
                            break;
                        case VIDEO:
                            showVideoView();
                            break;
                        case PDF:
                            showWebView();
                            break;
                        case PPT:
                            showWebView();
                            break;
                        case DOC:
                            showWebView();
                            break;
                        case XLS:
                            showWebView();
                            break;
                        default:
                            hideAllView();
                            break;
                    }
                } else {
                    hideAllView();
                }
            }

        }

    }

    /**
     * Reuses an existing adapter by passing it the new list instead of building another. An empty
     * or null list leaves the recycler without an adapter.
     */
    private void bindList() {
        if (attachments != null && attachments.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new CarePlanAttachmentListAdapter(mContext, attachments, this);
            } else {
                mAdapter.updateAttachmentList(attachments);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Builds a fresh MediaPlayer each time and prepares it asynchronously, so playback and the
     * seek-bar loop only start once onPrepared fires. A bad URL or an unreachable stream makes
     * setDataSource or prepareAsync throw, and the caller catches that.
     */
    private void playAudio(String url) throws Exception {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false from onError makes MediaPlayer also call the completion
                // listener, which resets the seek bar.
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                seek_bar.setProgress(0);
                // The max is 100 because seekUpdation feeds the bar a percentage from
                // Utilities.getProgressPercentage.
                seek_bar.setMax(100);
                seekUpdation();
                mMediaPlayer.start();
            }
        });

        mMediaPlayer.setDataSource(url);
        mMediaPlayer.prepareAsync();

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
            }
        });
    }

    /**
     * Plays a URL in the VideoView with a MediaController anchored to it. Errors thrown while
     * setting up are logged, and focus and listeners are still attached afterwards.
     */
    private void playVideoInVideoView(final String videoURL) {
        try {
            MediaController mediaController = new MediaController(mContext);
            mediaController.setAnchorView(videoView);
            Uri uri = Uri.parse(videoURL);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Playback is started again whenever the video size changes after preparation.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                        mp.start();
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoURL), "video/*");
                mContext.startActivity(intent);
                return false;
            }
        });

    }

    private void showImage() {
        if (attachment != null && attachment.getUrl() != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            hideView(videoView);
            hideView(btnVideo);
            hideView(webView);
            hideView(seek_bar);
            hideView(audioText);
            visibleView(ivZoomView);
            Utils.urlLoadImage(mContext, ivZoomView, attachment.getUrl());

        } else {
            hideAllView();
        }
    }

    /**
     * Shows only the play button. Playback waits for playClickListener, which picks audio or
     * web-view playback from the URL.
     */
    private void showVideoView() {
        hideView(ivZoomView);
        hideView(webView);
        hideView(seek_bar);
        hideView(audioText);
        visibleView(btnVideo);
        hideView(videoView);
    }

    /**
     * Loads a URL into the web view with JavaScript, automatic windows, plugins and gesture-free
     * media playback enabled, and shows the progress bar until a page finishes. Both callers pass
     * the webView field, so the second setWebViewClient call replaces the plain client set just
     * above it.
     */
    public void playVideoInWebView(WebView myWebView, String url) {

        progressBar.setVisibility(View.VISIBLE);
        visibleView(webView);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // Every navigation stays in this web view instead of opening a browser, and the
            // spinner reappears for each new page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // Downloads requested by the page are queued with DownloadManager only when the URL
        // extension maps to a known MIME type containing "video", or when the extension contains
        // "mov" or "mp3". Any other download request is ignored.
        myWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extension);
                    if (type != null) {
                        if (type.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") || extension.toLowerCase().contains("mp3")) {


                            DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url);
                            DownloadManager.Request request = new DownloadManager.Request(uri);

                            String proposedFileName = DownloadVideoFilesService.getFileName(url);
                            File baseDir = Environment.getExternalStorageDirectory();
                            File destinationFile = new File(baseDir, proposedFileName);
                            // The download is dropped if the name from getFileName resolves
                            // outside external storage, for example through parent-directory
                            // segments.
                            if (!isInsideFolder(baseDir, destinationFile)) {
                                return;
                            }
                            request.setDescription("Downloading via Your app name..");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationUri(Uri.fromFile(destinationFile));
                            downloadmanager.enqueue(request);
                        }
                    }
                }
            }
        });

        myWebView.loadUrl(url);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base gets a trailing
     * separator so a sibling folder sharing its prefix does not count: with base
     * "/storage/emulated/0", the file "/storage/emulated/01/x" fails while "/storage/emulated/0/x"
     * passes. If resolving either path throws IOException, the file is treated as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stops any audio or video first, then wraps the attachment URL in the embedded Google Docs
     * viewer address so the web view can render PDF, PPT, DOC and XLS files.
     */
    private void showWebView() {
        if (attachment.getUrl() != null) {
            hideView(videoView);
            hideView(btnVideo);
            hideView(seek_bar);
            hideView(audioText);
            hideView(ivZoomView);
            visibleView(webView);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            String url = "http://docs.google.com/gview?embedded=true&url=" + attachment.getUrl();
            playVideoInWebView(webView, url);

        } else {
            hideAllView();
        }

    }

    /**
     * Shows the time label, seek bar and play button, but does not start playback. That waits for
     * a tap on btnVideo, which calls playAudio.
     */
    private void showAudioView() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        hideView(videoView);
        hideView(webView);
        visibleView(audioText);
        hideView(ivZoomView);
        visibleView(seek_bar);
        visibleView(btnVideo);
    }

    /**
     * Every hide also hides the no-data text, so showing any preview clears that message.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
    }

    private void visibleView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * tvNoData is made visible last because each hideView call before it hides the text again.
     */
    private void hideAllView() {
        hideView(videoView);
        hideView(webView);
        hideView(audioText);
        hideView(ivZoomView);
        hideView(seek_bar);
        hideView(btnVideo);
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback without releasing the player. Release happens in destroyMedia.
     */
    private void stopAllThreads() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    /**
     * Converts the player's position in milliseconds to a clock string and moves the seek bar. For
     * 75000 ms, second = 75 % 60 = 15 and minute = 1, giving "01:15". For 3725000 ms, second = 5,
     * minute = 62 % 60 = 2 and hour = 1, giving "01:02:05". It reposts itself even when no player
     * exists, so the loop runs until destroyMedia removes the callback.
     */
    public void seekUpdation() {
        if (mMediaPlayer != null) {
            long totalDuration = mMediaPlayer.getDuration();
            long currentDuration = mMediaPlayer.getCurrentPosition();
            int progress = (new Utilities()).getProgressPercentage(currentDuration, totalDuration);
            long second = ((int) currentDuration / 1000) % 60;
            long minute = ((int) currentDuration / (1000 * 60)) % 60;
            long hour = ((int) currentDuration / (1000 * 60 * 60)) % 60;
            String strSec = second + "";
            String strMin = minute + "";
            String strHour = hour + "";
            // Single-digit values get a leading zero so each field is two characters wide.
            if (second == 0 || second == 1 || second == 2 || second == 3 || second == 4 || second == 5 || second == 6 || second == 7 || second == 8 || second == 9) {
                strSec = "0" + second;
            }
            if (minute == 0 || minute == 1 || minute == 2 || minute == 3 || minute == 4 || minute == 5 || minute == 6 || minute == 7 || minute == 8 || minute == 9) {
                strMin = "0" + minute;
            }
            if (hour == 0 || hour == 1 || hour == 2 || hour == 3 || hour == 4 || hour == 5 || hour == 6 || hour == 7 || hour == 8 || hour == 9) {
                strHour = "0" + hour;
            }
            String songTime;
            // The hour field is dropped below one hour, which keeps short clips as minutes and
            // seconds.
            if (hour < 1) {
                songTime = strMin + ":" + strSec;
            } else {
                songTime = strHour + ":" + strMin + ":" + strSec;
            }

            audioText.setText(songTime);
            seek_bar.setProgress(progress);
        }
        // The pending callback is removed before posting a new one, so repeated calls never stack
        // several update loops.
        seekHandler.removeCallbacks(run);
        seekHandler.postDelayed(run, 100);
    }

    /**
     * Switches the preview to the tapped attachment. A null URL still updates the attachment field
     * but leaves the current views as they are.
     */
    @Override
    public void itemClick(TemplateAttachment attachment) {
        this.attachment = attachment;
        if (attachment.getUrl() != null) {
            // The previous player is released and the web view is blanked before the new preview
            // is built, so old audio or pages do not keep playing behind it.
            destroyMedia();
            switch (CarePlanUtils.getExtension(attachment.getUrl())) {
                case IMAGE:
                    showImage();
                    break;
                case CAF:
                    showAudioView();
                    break;
                case AUDIO:
                    showAudioView();
                    break;
                case VIDEO:
                    showVideoView();
                    break;
                case PDF:
                    showWebView();
                    break;
                case PPT:
                    showWebView();
                    break;
                case DOC:
                    showWebView();
                    break;
                case XLS:
                    showWebView();
                    break;
                case UNKNOWN:
                    hideAllView();
                    break;
            }

        }
    }

    /**
     * Stops the seek-bar loop, releases and nulls the MediaPlayer so the show methods skip it,
     * hides a visible spinner and loads a blank page. Loading the blank page also stops any page
     * or media still running in the web view.
     */
    public void destroyMedia() {
        Log.e("Video onDestroyView", "Destroy media");
        seekHandler.removeCallbacks(run);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (this.webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the views are torn down, so the player and handler loop do not outlive the
        // dialog.
        destroyMedia();
    }

    /**
     * Bound to btnVideo. It hides the button and plays the current attachment: AUDIO and CAF go
     * through playAudio, where failures are only printed, and VIDEO loads the raw URL in the web
     * view. Other types do nothing beyond hiding the button.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideView(btnVideo);
            if ((CarePlanUtils.getExtension(attachment.getUrl()) == CarePlanUtils.MediaType.AUDIO || CarePlanUtils.getExtension(attachment.getUrl()) == CarePlanUtils.MediaType.CAF) && attachment.getUrl() != null) {
                try {
                    playAudio(attachment.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CarePlanUtils.getExtension(attachment.getUrl()) == CarePlanUtils.MediaType.VIDEO && attachment.getUrl() != null) {
                playVideoInWebView(webView, attachment.getUrl());
            }
        }
    };

}
