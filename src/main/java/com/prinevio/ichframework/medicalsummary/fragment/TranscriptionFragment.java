/*
 * Shows a call recording's transcription as a list of sentences and its sentiment data as a second
 * list. onCreateView reads the recording from the hosting activity's intent, initView sets up both
 * lists, and bindView fills each list or shows its no-data text instead. The host must be a
 * FragmentActivity whose intent carries a CDRRecording under "recordingModel".
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.adapter.SentimentalAdapter;
import com.prinevio.ichframework.medicalsummary.adapter.TranscriptionAdapter;
import com.prinevio.ichframework.medicalsummary.model.CDRRecording;

import java.util.ArrayList;
import java.util.Arrays;

public class TranscriptionFragment extends Fragment {
    private CDRRecording recording;
    private Context mContext;
    private RecyclerView transcriptionRecyclerView, sentimentalRecyclerView;
    private TextView txtTranscription, txtNoDataFound, txtNoDataFoundSentimental;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.transctiption_fragment_layout, container, false);
        mContext = getActivity();
        // The extra is read when the view is created; bindView requires it to be present.
        recording = (CDRRecording) ((FragmentActivity) mContext).getIntent().getSerializableExtra("recordingModel");
        initView(view);
        bindView();
        return view;
    }

    private void initView(View view) {
        transcriptionRecyclerView = (RecyclerView) view.findViewById(R.id.transcriptionRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        transcriptionRecyclerView.setLayoutManager(llm);
        sentimentalRecyclerView = (RecyclerView) view.findViewById(R.id.sentimentalRecyclerView);
        LinearLayoutManager llm1 = new LinearLayoutManager(mContext);
        sentimentalRecyclerView.setLayoutManager(llm1);
        txtTranscription = (TextView) view.findViewById(R.id.txtTranscription);

        txtNoDataFound = (TextView) view.findViewById(R.id.txtNoDataFound);

        txtNoDataFoundSentimental = (TextView) view.findViewById(R.id.txtNoDataFoundSentimental);

    }

    private void bindView() {
        String patientName = recording.getParticipantName();
        // The title is the transcription label, a dash, and the participant name.
        String title = mContext.getResources().getString(R.string.Transcription) + " - " + patientName;
        txtTranscription.setText(title);
        String transcription = recording.getTranscription();
        // Any empty transcription skips the list and shows the no-data text instead.
        if(!transcription.equalsIgnoreCase("")) {
            // Split the transcription into sentences at '?' and '.'
            ArrayList<String> transcriptionList = new ArrayList<String>(Arrays.asList(transcription.split("\\?|\\.")));
            // split drops trailing empty strings, so "Hi. Ok." gives ["Hi", " Ok"] with the
            // leading space kept. The else branch runs only when every piece is empty, as for
            // "..".
            if (transcriptionList.size() > 0) {
                TranscriptionAdapter transcriptionAdapter = new TranscriptionAdapter(transcriptionList, mContext);
                transcriptionRecyclerView.setAdapter(transcriptionAdapter);
            } else {
                transcriptionRecyclerView.setVisibility(View.GONE);
                txtNoDataFound.setVisibility(View.VISIBLE);
            }
        }else{
            transcriptionRecyclerView.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
        Object sentiment = recording.getSentiment();
        // Sentiment counts as missing when it is null or a String; any other type is handed to
        // SentimentalAdapter.
        if (sentiment != null&&!(sentiment instanceof String)) {
            SentimentalAdapter sentimentalAdapter = new SentimentalAdapter(sentiment, mContext);
            sentimentalRecyclerView.setAdapter(sentimentalAdapter);
        } else {
            sentimentalRecyclerView.setVisibility(View.GONE);
            txtNoDataFoundSentimental.setVisibility(View.VISIBLE);
        }
    }
}
