package com.zendesk.sdk.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Zendesk Support SDK's SupportActivity, its Help Center screen (the SDK is served
 * by no registry).
 * Purpose: does the Help Center's work for the extras it is given: lists the articles of the
 * categories in "extra_category_ids" from the Help
 * Center API of the help desk ZendeskConfig was initialised with
 * (api/v2/help_center/categories/{id}/articles.json), and opens a tapped article
 * (api/v2/help_center/articles/{id}.json) with its title and body; Back returns to the list.
 */
public class SupportActivity extends AppCompatActivity {

    private final List<JSONObject> articles = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    private ListView list;
    private ScrollView article;
    private TextView articleTitle;
    private TextView articleBody;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        status.setText("Loading articles…");
        root.addView(status);
        list = new ListView(this);
        adapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_1, articles) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(articles.get(position).optString("title"));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(articles.get(position).optLong("id")));
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        article = new ScrollView(this);
        LinearLayout text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(32, 32, 32, 32);
        articleTitle = new TextView(this);
        articleTitle.setTextSize(20);
        articleBody = new TextView(this);
        text.addView(articleTitle);
        text.addView(articleBody);
        article.addView(text);
        article.setVisibility(View.GONE);
        root.addView(article, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        loadArticles();
    }

    private void loadArticles() {
        long[] categories = getIntent().getLongArrayExtra("extra_category_ids");
        List<String> paths = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length; i++) paths.add("api/v2/help_center/categories/" + categories[i] + "/articles.json");
        fetch(paths, answers -> {
            articles.clear();
            for (JSONObject answer : answers) {
                JSONArray found = answer.optJSONArray("articles");
                for (int i = 0; found != null && i < found.length(); i++) articles.add(found.optJSONObject(i));
            }
            adapter.notifyDataSetChanged();
            status.setText(articles.isEmpty() ? "No articles." : "");
            status.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void open(long id) {
        List<String> path = new ArrayList<>();
        path.add("api/v2/help_center/articles/" + id + ".json");
        fetch(path, answers -> {
            JSONObject shown = answers.get(0).optJSONObject("article");
            if (shown == null) return;
            articleTitle.setText(shown.optString("title"));
            articleBody.setText(Html.fromHtml(shown.optString("body"), Html.FROM_HTML_MODE_COMPACT));
            list.setVisibility(View.GONE);
            article.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onBackPressed() {
        if (article.getVisibility() == View.VISIBLE) {
            article.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private interface Answers {
        void received(List<JSONObject> answers);
    }

    /** GETs each path of the help desk off the main thread; hands the JSON answers back on it (none on a failure). */
    private void fetch(List<String> paths, Answers then) {
        String base = ZendeskConfig.INSTANCE.getZendeskUrl();
        Handler main = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            List<JSONObject> answers = new ArrayList<>();
            try {
                for (String path : paths) {
                    HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
                    c.setRequestProperty("Accept", "application/json");
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        answers.add(new JSONObject(out.toString("UTF-8")));
                    }
                }
            } catch (Exception e) {
                main.post(() -> status.setText("The help center cannot be reached."));
                return;
            }
            main.post(() -> {
                if (!isFinishing()) then.received(answers);
            });
        });
    }
}
