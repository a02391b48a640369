/*
 * Shows message templates as list rows whose body text is cut to two lines and ends in a "show
 * more" link, with an optional loading row at the end. Each row's body TextView carries its
 * adapter position as a tag. The click spans and the plain click listener read that tag to find
 * the template, the row's expand state, and what to pass to the listener's cardClicked. Expanded
 * positions are kept in selectedPosition, so a rebound row opens in the same state. The loading
 * row is an empty MsgTemplate that addLoading appends and that removeLoading or
 * addAndRemoveLoading takes off before the next page is added.
 */
package com.prinevio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.MsgChatTemplateRowBinding;
import com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MsgChatTemplateAdapter extends RecyclerView.Adapter<MsgChatTemplateAdapter.BaseViewHolder> implements RecycleViewItemclickListener{

    /**
     * Positions of rows the user has expanded, added by the "more" span and removed by the "less"
     * span. It is keyed by index, not by template, so it follows whatever template sits at that
     * index.
     */
    private HashSet<Integer> selectedPosition = new HashSet<>();
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int MAX_LINES = 2;
    /**
     * The caller's list is stored as given and changed in place by the add, remove and clear
     * methods below.
     */
    List<MsgTemplate> templates;
    /**
     * True while the last list entry is the loading placeholder; getItemViewType only reports a
     * loading row when this is set.
     */
    private boolean isLoaderVisible = false;
    private final String showMore;
    private final String showLess;
    private Context ctx;
    RecycleViewItemclickListener listener;


    public MsgChatTemplateAdapter(Context context, List<MsgTemplate> templates) {
        this.templates = templates;
        this.ctx = context;
        // Both labels are read once; their text is later searched for inside the built string to
        // place the link spans.
        showMore = ctx.getResources().getString(R.string.show_more);
        this.showLess = ctx.getResources().getString(R.string.show_less);;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                MsgChatTemplateRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_chat_template_row, parent, false);
                return new TemplateViewHolder(binding);
            case VIEW_TYPE_LOADING:
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_loading_view, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                ((TemplateViewHolder) holder).bind(templates.get(position), position);
                // A listener set after rows are bound reaches them only on their next bind.
                if(listener!=null) ((TemplateViewHolder) holder).itemRowBinding.setItemClickListener(listener);

                break;
            case VIEW_TYPE_LOADING:
                break;
        }
    }

    @Override
    public void cardClicked(Object item) {

    }

    @Override
    public int getItemViewType(int position) {
        // With the loader visible and 6 entries, index 5 is the loading row and 0 to 4 are normal
        // rows.
        return (isLoaderVisible && position == templates.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }


    @Override
    public int getItemCount() {
        return templates != null ? templates.size() : 0;
    }

    /**
     * The placeholder is removed first so that the new page lands after the real items rather than
     * after the loader.
     */
    public void addAndRemoveLoading(List<MsgTemplate> imoMsgTemps) {
        if (isLoaderVisible) {
            removeLoading();
        }
        int position = 0;
        if (templates == null) {
            templates = new ArrayList<>();
        } else {
            // Index the first appended template takes. With 5 items this is 5, and the whole
            // appended range is reported from there.
            position = templates.size();
        }

        // The incoming list must not be null, since addAll would throw.
        templates.addAll(imoMsgTemps);

        // A list that was empty gives a position of 0, so that case falls back to a full refresh.
        if (position>0) {
            notifyItemRangeInserted(position, imoMsgTemps.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Requires a non-null list. With 5 items the placeholder goes to index 5 and insertion is
     * reported there.
     */
    public void addLoading() {
        isLoaderVisible = true;
        templates.add(new MsgTemplate());
        notifyItemInserted(templates.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;
        // Takes the last entry as the placeholder, so the list must not be empty here.
        int position = templates.size() - 1;
        MsgTemplate item = getItem(position);
        if (item != null) {
            templates.remove(position);
            notifyItemRemoved(position);
        }
    }

    private MsgTemplate getItem(int position) {
        return templates.get(position);
    }

    /**
     * Only the list is emptied; selectedPosition keeps its entries.
     */
    public void clear() {
        if(templates!=null){
            this.templates.clear();
            notifyDataSetChanged();
        }
    }

    public void setListener(RecycleViewItemclickListener listener) {
        this.listener = listener;
    }

    /**
     * The separate showMore view is hidden at creation; the label appears instead as a span inside
     * the body text.
     */
    class TemplateViewHolder extends BaseViewHolder {

        public MsgChatTemplateRowBinding itemRowBinding;
        TextView body,showMore;

        public TemplateViewHolder(MsgChatTemplateRowBinding binding) {
            super(binding.getRoot());
            this.itemRowBinding = binding;
            showMore = (TextView)binding.getRoot().findViewById(R.id.showMore);
            showMore.setVisibility(View.GONE);
            body =(TextView)binding.getRoot().findViewById(R.id.body);
        }

        /**
         * executePendingBindings applies the binding now rather than on the next frame, before the
         * body text is set up below. The tag stores the position that the spans and click handlers
         * read back.
         */
        public void bind(Object obj, int position) {
            itemRowBinding.setVariable(BR.msgTemplateObj, obj);
            itemRowBinding.executePendingBindings();
            String text= ((MsgTemplate)obj).getBody();
            body.setTag(position);
            setUpLondText(body,text);
        }

        @Override
        protected void clear() {
        }

    }

    static class LoadMoreViewHolder extends BaseViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {
        }
    }

    /**
     * onBind stores the position and then calls clear, which each subclass must define.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(int position) {
            mCurrentPosition = position;
            clear();
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        abstract protected void clear();

    }



// Collapsed Text
private void setUpLondText(TextView for_showMore,String full_text) {
    // The full text is set first so the TextView can lay it out. The post defers the check until
    // after layout, because getLineCount and getLayout are only meaningful once layout has run.
    for_showMore.setText(full_text);
    for_showMore.post(()->{
        // Text longer than two lines gets the collapsed or expanded form, depending on whether the
        // user expanded this position. Shorter text stays plain, and the whole view forwards
        // clicks.
        if(for_showMore.getLineCount()>MAX_LINES){
            // The tag is an Integer, matching the boxed positions that the "more" span adds.
            if(selectedPosition.contains(for_showMore.getTag())) setupExpandedTextView(for_showMore,full_text);
            else setupCollaspedText(for_showMore,full_text);
        } else {
            Log.d("TEST","less than MaxLine"+for_showMore.getLineCount());
            for_showMore.setText(full_text);
            for_showMore.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
                if (listener != null)   listener.cardClicked(templates.get((int)view.getTag()));
          }});
      }
  });
    // Without LinkMovementMethod the ClickableSpans would not receive touches.
    for_showMore.setMovementMethod(LinkMovementMethod.getInstance());
    for_showMore.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
}

    /**
     * Removes the line limit and appends the "less" label after the full body. For "Hi" and a
     * 9-char label the text is "Hi", five spaces, then the label, so start is 7 and end is 16.
     */
    private void setupExpandedTextView(TextView for_showMore, String full_text) {
        for_showMore.setMaxLines(Integer.MAX_VALUE);
        String showLessText ="  "+ showLess;
        full_text = full_text + "   " +showLessText;
        SpannableString spannableString = new SpannableString(full_text);
        int start = full_text.indexOf(showLess);
        int end = start + showLess.length() ;
        // Text before the label forwards a card click, and the label itself collapses the row;
        // both ranges also get their own color.
        spannableString.setSpan(clickableSpanAll,0,start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanLess,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for_showMore.setText(spannableString);

    }

    /**
     * Needs a laid-out TextView, because getLayout is read here; it is only reached from the
     * posted check or from a span click. getLineVisibleEnd(1) is the character offset where the
     * second line ends.
     */
    private  void setupCollaspedText(TextView for_showMore, String full_text) {
        int endIndex = for_showMore.getLayout().getLineVisibleEnd(MAX_LINES - 1);
        for_showMore.setMaxLines(MAX_LINES);
        String showMoreText = "  "+ showMore;
        // Keeps room for "...", the two-space label and 3 extra chars. With endIndex 80 and a
        // 9-char label (11 with spaces) the cut is at 80-11-3=66. A small endIndex, from short
        // first lines, cuts at 0.
        full_text = full_text.substring(0, Math.max(0, endIndex - showMoreText.length() - 3/*Offset*/))+"..."+ showMoreText;
        SpannableString spannableString = new SpannableString(full_text);

        // In the existing example, with the cut at 66 the text is 66 chars plus "..." and two
        // spaces, so the label starts at 71.
        int start = full_text.indexOf(showMore);
        int end = start + showMore.length() ;
        spannableString.setSpan(clickableSpanAll,0,start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanMore,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for_showMore.setText(spannableString);
    }


    /**
     * One span instance is shared by all rows; the view passed to onClick is the row's TextView,
     * and its tag gives the template index.
     */
    ClickableSpan clickableSpanAll  = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (listener != null)   listener.cardClicked(templates.get((int)view.getTag()));
    }
    // Keeps the link color but drops the default underline; the other two spans do the same.
    @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Rebuilds the collapsed text from the template body in the list, then forgets the expanded
     * position.
     */
    ClickableSpan clickableSpanLess = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            setupCollaspedText((TextView) view, templates.get(position).getBody());
            selectedPosition.remove(view.getTag());
    }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Rebuilds the full text with the "less" label and records the position, so a rebind reopens
     * it expanded.
     */
    ClickableSpan clickableSpanMore = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            setupExpandedTextView((TextView) view, templates.get(position).getBody());
            selectedPosition.add((int) view.getTag());
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

}
