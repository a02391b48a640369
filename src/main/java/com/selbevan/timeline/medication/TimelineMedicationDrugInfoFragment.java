/*
 * Shows a medication's special instructions, important instructions and drug monograph, all read
 * as string extras from the host activity's launching Intent. onCreate copies the extras into
 * fields, and onCreateView inflates the layout, finds a WebView and TextView pair for each block
 * and then calls bindData. For each block bindData chooses the TextView or the WebView, and
 * loadWebViewIfExist fills a WebView either by loading a URL or by rendering inline HTML. bindData
 * must run only after the view lookups, because it touches every view field.
 */
package com.selbevan.timeline.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.patientapp.R;

public class TimelineMedicationDrugInfoFragment extends Fragment {

    View view;
    WebView webviewSpecialInst, webviewImptInst, webviewDrugInfo;
    TextView txtDrugInfo, txtImpInst, txtSpecialInst;
    String specialInst, impInst, drugInfo, medName;

    public TimelineMedicationDrugInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is later dereferenced with no null check, so all four keys must be present on
        // the Intent; an empty string is accepted.
        Intent intent = getActivity().getIntent();
        specialInst = intent.getStringExtra("specialInst");
        impInst = intent.getStringExtra("impInst");
        drugInfo = intent.getStringExtra("monographMessage");
        medName = intent.getStringExtra("medName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline_medication_druginfo, container, false);
        webviewSpecialInst = (WebView)view.findViewById(R.id.webviewSpecialInst);
        webviewImptInst = (WebView) view.findViewById(R.id.webviewImptInst);
        webviewDrugInfo = (WebView)view.findViewById(R.id.webviewDrugInfo);
        txtDrugInfo = (TextView)view.findViewById(R.id.txtDrugInfo);
        txtImpInst = (TextView)view.findViewById(R.id.txtImpInst);
        txtSpecialInst = (TextView)view.findViewById(R.id.txtSpecialInst);
        bindData();

        return view;
    }



    /**
     * Special instructions always end up in the TextView, since both branches hide their WebView.
     * Text is set only when the value is non-empty; otherwise the TextView keeps its existing
     * text.
     */
    void bindData(){
        if (specialInst.equalsIgnoreCase("")){
            webviewSpecialInst.setVisibility(View.GONE);
            txtSpecialInst.setVisibility(View.VISIBLE);
        }else{
            webviewSpecialInst.setVisibility(View.GONE);
            txtSpecialInst.setVisibility(View.VISIBLE);
            txtSpecialInst.setText(specialInst);
        }

        // Important instructions fall back to the TextView when they are empty or contain the
        // localized no_important_info string. In that case the TextView's text is not changed
        // here.
        if (impInst.equalsIgnoreCase("") || impInst.contains(getActivity().getResources().getString(R.string.no_important_info))){
            webviewImptInst.setVisibility(View.GONE);
            txtImpInst.setVisibility(View.VISIBLE);
        }else{
            // A value starting with an http or https scheme is loaded as a URL; anything else is
            // rendered as inline HTML.
            if (impInst.trim().startsWith("http://") || impInst.trim().startsWith("https://")){
                loadWebViewIfExist(webviewImptInst, impInst, true);
            }else
                loadWebViewIfExist(webviewImptInst, impInst, false);
        }

        // The monograph is treated as a placeholder when it is empty or contains one of two
        // literal phrases. For example, "No monograph found for X" shows the TextView and keeps
        // the WebView hidden.
        if (drugInfo.equalsIgnoreCase("") || drugInfo.contains("No monograph found") || drugInfo.contains("No monograph available")){
            webviewDrugInfo.setVisibility(View.GONE);
            txtDrugInfo.setVisibility(View.VISIBLE);
        }else{
            if (drugInfo.trim().startsWith("http://") || drugInfo.trim().startsWith("https://")){
                loadWebViewIfExist(webviewDrugInfo, drugInfo, true);
            }else
                loadWebViewIfExist(webviewDrugInfo, drugInfo, false);
        }
    }


    /**
     * When isUrl is true, enables JavaScript, loads data as an address and installs a client that
     * opens followed links in this same WebView. When it is false, renders data as UTF-8 text/html
     * with an empty base URL. Either way, the WebView is made visible.
     */
    void loadWebViewIfExist(WebView webView, String data, boolean isUrl){
        if (isUrl){
            webView.setVisibility(View.VISIBLE);
            webView.setClickable(true);
            webView.setFocusableInTouchMode(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(data);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loading the clicked link here keeps navigation inside this WebView rather
                    // than handing it to another app.
                    view.loadUrl(url);
                    return false;
                }
            });
        }else{
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL("",data, "text/html", "UTF-8","");
        }

    }
}
