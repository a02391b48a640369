/*
 * Shows a full-screen dialog that lists care plan attachments in a horizontal strip and previews
 * the selected one in one shared area. The list comes in as a serializable argument: the first
 * item is previewed on creation, and later taps come back through itemClick. Both paths pick an
 * image, audio, video or document view from the URL's extension. Each show method hides the other
 * preview views, and the attachment field holds the selection that the play button acts on. Audio
 * plays in a MediaPlayer whose position is posted to the seek bar and time label every 100 ms;
 * documents and video load in a WebView.
 */
package com.prinevio.ichframework.newcareplan.ui.dialogfragments;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.ZoomImageView;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.livehelp.common.DownloadVideoFilesService;
import com.prinevio.ichframework.newcareplan.adapter.CarePlanAttachmentListAdapter;
import com.prinevio.ichframework.newcareplan.callback.IOnAttachmentItemClickListener;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils.MediaType;
import com.prinevio.ichframework.newcareplan.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import static com.prinevio.ichframework.newcareplan.utils.CarePlanUtils.getExtension;

public class CarePlanAttachmentListDialogFragment extends CarePlanBaseDialogFragment implements IOnAttachmentItemClickListener {
    private Context mContext;
    public static ArrayList<InboxContact> contacts =  new ArrayList<>();
    private ImageView mBack, btnVideo;
    private TextView headerTitle, audioText, tvNoData;
    private RecyclerView mRecyclerView;
    private VideoView videoView;
    private WebView webView;
    private ZoomImageView ivZoomView;
    private MediaPlayer mMediaPlayer;
    private SeekBar seek_bar;
    private CarePlanAttachmentListAdapter mAdapter;
    private ArrayList<TemplateAttachment> attachments;
    private TemplateAttachment attachment = null;
    ProgressBar progressBar = null;
    /**
     * Re-runs seekUpdation, which posts this same runnable again, so once started it keeps
     * updating the audio position until destroyMedia removes it.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Created with no looper argument, so it posts to the thread that builds the fragment, which
     * lets seekUpdation touch views directly.
     */
    private Handler seekHandler = new Handler();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stretches the dialog window to fill the screen, pinned to the top, with a transparent
     * background. copyFrom keeps the window's other existing attributes, and only width, height
     * and gravity are overridden.
     */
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.care_plan2_attachment_list_dialog_fragment, container, false);
        mContext = getActivity();
        // A window feature has to be requested before the dialog's content is shown, so this stays
        // in onCreateView and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    private void initView(View view) {
      
        // The spinner starts hidden and is only shown while a WebView page is loading.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_attachments);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setVisibility(View.VISIBLE);
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        // Stops playback before dismissing; the player itself is released later, when
        // onDestroyView calls destroyMedia.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllThreads();
                dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_done).setVisibility(View.GONE);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.str_title_attcahments);

        videoView = (VideoView) view.findViewById(R.id.videoView);
        webView = (WebView) view.findViewById(R.id.cp_web_view);
        btnVideo = (ImageView) view.findViewById(R.id.btnVideo);
        btnVideo.setOnClickListener(playClickListener);
        ivZoomView = (ZoomImageView) view.findViewById(R.id.ivImageAttachment);
        seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
        audioText = (TextView) view.findViewById(R.id.audioText);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        // Arguments are expected under the key "attachmentData" as a serialized list of
        // TemplateAttachment. Without them the list stays empty and no preview view is changed.
        if (getArguments() != null) {
            if (getArguments().containsKey("attachmentData")) {
                attachments = (ArrayList<TemplateAttachment>) getArguments().getSerializable("attachmentData");
                bindList();
                // The first attachment becomes the initial selection. Audio and CAF share the
                // audio view, and PDF, DOC, PPT and XLS share the document WebView. Any other
                // type, or a null URL, shows the no-data label.
                String url = attachments.get(0).getUrl();
                if (url != null) {
                    attachment = attachments.get(0);
                    switch (getExtension(url)) {
                        case IMAGE:
                           showImage();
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
                        case CAF:
                            showAudioView();
                            break;
                        case DOC:
                            showWebView();
                            break;
                        case PPT:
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
     * Builds the adapter once, passing this fragment as its click listener so taps reach
     * itemClick; later calls hand the new list to the existing adapter. A null or empty list
     * leaves the RecyclerView without an adapter.
     */
    private void bindList() {
        if (attachments != null && attachments.size() > 0) {
            if (mAdapter == null)
                mAdapter = new CarePlanAttachmentListAdapter(mContext, attachments, this);
            else
                mAdapter.updateAttachmentList(attachments);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Creates a new player on each call and prepares it asynchronously, so the URL can be a
     * network stream without blocking the UI. Playback starts only in onPrepared.
     */
    private void playAudio(String url) throws Exception {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what,
                                   int extra) {
                // Returning false from the error listener makes MediaPlayer go on to call the
                // completion listener, which resets the seek bar.
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The bar is given a 0 to 100 range because seekUpdation feeds it a percentage of
                // the duration. The update loop starts just before playback.
                seek_bar.setProgress(0);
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
     * Plays a URL in the VideoView with a MediaController anchored to it. If the view reports an
     * error, the same URL is handed to an external app through an ACTION_VIEW intent with a video
     * MIME type.
     */
    private void playVideoInVideoView(final String videoURL) {
        try {
            //set the media controller buttons
            MediaController mediaController = new MediaController(mContext);
            mediaController.setAnchorView(videoView);
            //set the uri of the video to be played
            Uri uri = Uri.parse(videoURL);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        //we also set an setOnPreparedListener in order to know when the video file is ready for playback
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // Restarts the player when the video size changes.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                       mp.start();
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        //we also set an setOnErrorListener in order to know if an error occurred when trying to play the video
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // open the video in an external player when it cannot be played here
                Intent intentVideoPlay = new Intent(Intent.ACTION_VIEW);
                intentVideoPlay.setDataAndType(Uri.parse(videoURL), "video/*");
                mContext.startActivity(intentVideoPlay);
                return false;
            }
        });
    }

    
    /**
     * This method is used to display an image
     */
    private void showImage() {
        // Stops any audio or video before showing the image, so switching from a playing item
        // leaves nothing audible in the background.
        if (attachment != null && attachment.getUrl() != null) {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
            if (videoView.isPlaying())
                videoView.stopPlayback();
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
     * This method is used to display a video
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
     * Turns on JavaScript, window opening, plugins and autoplay without a user gesture so embedded
     * media can play inside the page. The spinner is shown at once and hidden by onPageFinished.
     */
    public void playVideoInWebView(WebView view, String url) {
        progressBar.setVisibility(View.VISIBLE);
        visibleView(webView);
        view.setWebViewClient(new WebViewClient());
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                return true;
            }

        });


        // Downloads are enqueued only when the extension maps to a MIME type containing "video",
        // or the extension contains "mov" or "mp3". Anything else, including an unknown extension,
        // is ignored. The file goes to the root of external storage and the system shows a
        // notification when it finishes.
        view.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null) {
                        if (mimeType.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") || extension.toLowerCase().contains("mp3")) {
                            DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url);

                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            File baseDir = Environment.getExternalStorageDirectory();
                            File path = new File(baseDir, DownloadVideoFilesService.getFileName(url));
                            // The download is dropped when the resolved destination would fall
                            // outside the storage root.
                            if (!isInsideDirectory(baseDir, path)) {
                                return;
                            }
                            request.setDescription("Downloading via Your app name..");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationUri(Uri.fromFile(path));

                            downloadmanager.enqueue(request);
                        }

                    }
                }
            }
        });
        view.loadUrl(url);
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator keeps a sibling such as "/data/base2/f" from passing for base "/data/base". If
     * canonicalization fails, the file counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Documents are not rendered natively. The attachment URL is appended to the Google Docs
     * embedded viewer URL and that page is loaded in the WebView.
     */
    private void showWebView() {
        if (attachment.getUrl() != null) {
            hideView(videoView);
          
            hideView(btnVideo);
            hideView(seek_bar);
            hideView(audioText);
            hideView(ivZoomView);
            visibleView(webView);
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
            if (videoView.isPlaying())
                videoView.stopPlayback();

            // The attachment URL is appended as is, without encoding.
            String url = "http://docs.google.com/gview?embedded=true&url=" + attachment.getUrl();
            playVideoInWebView(webView, url);
        } else {
            hideAllView();
        }

    }

    /**
     * Stops current playback and shows the audio controls. Playback starts only when the play
     * button is tapped and playAudio runs.
     */
    private void showAudioView() {
        if (mMediaPlayer != null)
            mMediaPlayer.stop();
        if (videoView.isPlaying())
            videoView.stopPlayback();
        hideView(videoView);
        hideView(webView);
        visibleView(audioText);
        hideView(ivZoomView);
        visibleView(seek_bar);
        visibleView(btnVideo);

    }

    /**
     * Also hides the no-data label, so showing any real preview clears it.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
    }

    private void visibleView(View view) {
         view.setVisibility(View.VISIBLE);
    }

    /**
     * The no-data label is made visible last, because every hideView call above hides it again.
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
     * This method is used to stop all media related activity
     */
    private void stopAllThreads() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.stop();
        if (videoView.isPlaying())
            videoView.stopPlayback();
    }

    /**
     * Update Progress bar for the timer
     */
    public void seekUpdation() {
        if (mMediaPlayer != null) {
            long totalDuration = mMediaPlayer.getDuration();
            long currentDuration = mMediaPlayer.getCurrentPosition();
            Utilities utils = new Utilities();
            // The result goes into a seek bar whose maximum playAudio sets to 100.
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            String songTimeText;
            int secs = (int) (currentDuration / 1000);
            int seconds = secs % 60;
            int minutes = (secs / 60) % 60;
            int hour = (secs / 60 / 60) % 60;
            String strSecs = seconds + "";
            String strMinutes = minutes + "";
            String strHours = hour + "";
            if (seconds == 0 || seconds == 1 || seconds == 2 || seconds == 3 || seconds == 4 || seconds == 5 || seconds == 6 || seconds == 7 || seconds == 8 || seconds == 9) {
                strSecs = "0" + seconds;
            }
            if (minutes == 0 || minutes == 1 || minutes == 2 || minutes == 3 || minutes == 4 || minutes == 5 || minutes == 6 || minutes == 7 || minutes == 8 || minutes == 9) {
                strMinutes = "0" + minutes;
            }
            if (hour == 0 || hour == 1 || hour == 2 || hour == 3 || hour == 4 || hour == 5 || hour == 6 || hour == 7 || hour == 8 || hour == 9) {
                strHours = "0" + hour;
            }
            if (hour < 1) {
                songTimeText = strMinutes + ":" + strSecs;
            } else {
                songTimeText = strHours + ":" + strMinutes + ":" + strSecs;
            }
            audioText.setText(songTimeText);

            // Updating progress bar
            int progressPos = (int) (progress);
            seek_bar.setProgress(progressPos);

        }

        // Removing any pending post first keeps a single update loop alive even when this is
        // called repeatedly. The loop keeps rescheduling even while mMediaPlayer is null.
        seekHandler.removeCallbacks(run);
        seekHandler.postDelayed(run, 100);
    }

    @Override
    public void itemClick(TemplateAttachment attachment) {
        this.attachment = attachment;

        if (attachment.getUrl() != null) {
            destroyMedia();
            switch (getExtension(attachment.getUrl())) {
                case IMAGE:
                    showImage();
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
                case CAF:
                    showAudioView();
                    break;
                case DOC:
                    showWebView();
                    break;
                case PPT:
                    showWebView();
                    break;
                case XLS:
                    showWebView();
                    break;
                case UNKNOWN:
                    hideAllView();
                    break;
                default:
                    break;

            }

        }
    }


    /**
     * Hides the play button and then uses the current selection's extension to decide what to
     * play: audio and CAF go to playAudio, and video loads the raw URL into the WebView.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideView(btnVideo);
            if ((getExtension(attachment.getUrl()) == MediaType.AUDIO || getExtension(attachment.getUrl()) == MediaType.CAF) && attachment.getUrl() != null) {
                try {
                    playAudio(attachment.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getExtension(attachment.getUrl()) == MediaType.VIDEO && attachment.getUrl() != null) {
                playVideoInWebView(webView, attachment.getUrl());
            }
        }
    };

    /**
     * Cancels the update loop, releases the player and sets the field to null so the null checks
     * elsewhere skip it. It also hides the spinner and loads about:blank, which stops whatever the
     * WebView was loading or playing.
     */
    public void destroyMedia() {
        Log.e("Video onDestroyView", "Destroy media");
        seekHandler.removeCallbacks(run);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyMedia();
    }

}
