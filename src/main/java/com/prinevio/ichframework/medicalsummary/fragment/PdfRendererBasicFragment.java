package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

import java.io.File;
import java.io.IOException;

/**
 * This fragment has a big {@link ImageView} that shows PDF pages, and 2 {@link Button}s to move between pages.
 */

public class PdfRendererBasicFragment extends Fragment implements View.OnClickListener {

    /**
     * Key string for saving the state of current page index.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    /**
     * {@link ImageView} that shows a PDF page as a {@link Bitmap}
     */
    private ImageView mImageView;



    /**
     * {@link Button} to move to the previous page.
     */
    private Button mButtonPrevious;

    /**
     * {@link Button} to move to the next page.
     */
    private Button mButtonNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ms_fragment_pdf_renderer_basic, container, false);
    }

    /**
     * Opens the renderer before showing the restored page, so a page index saved across a
     * configuration change is shown again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retrieve the ImageView and buttons from layout.
        mImageView = (ImageView) view.findViewById(R.id.image);
        mButtonPrevious = (Button) view.findViewById(R.id.previous);
        mButtonNext = (Button) view.findViewById(R.id.next);

        // Bind events.
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);

        int index = 0;

        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            // Starts from page 0 unless a saved index exists.
            index = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        try {
            openRenderer(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        showPage(index);
    }

    /**
     * Resources are released in reverse order of opening: page, then renderer, then file
     * descriptor.
     */
    @Override
    public void onDetach() {
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index is saved only if a page has been opened.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    private void openRenderer(Context context) throws IOException {
        // Open the PDF file from external storage.
        mFileDescriptor = ParcelFileDescriptor.open(
                new File(Environment.getExternalStorageDirectory()+"/Selbevan/AlexDemo2_questions.pdf"), ParcelFileDescriptor.MODE_READ_ONLY);
        // The renderer holds the descriptor open until closeRenderer closes both.
        mPdfRenderer = new PdfRenderer(mFileDescriptor);
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     */
    private void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        // Indexes at or past the page count are ignored. Only one page may be open at a time, so
        // the previous one is closed first.
        if(mPdfRenderer!=null){
            if (mPdfRenderer.getPageCount() <= index) {
                return;
            }
            // Close the current page before opening another one.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(index);
            // Important: the destination bitmap must be ARGB (not RGB).
            Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Display the page
            mImageView.setImageBitmap(bitmap);
            updateUi();
        }else{
            Toast.makeText(getActivity(),"Pdf renderer is null",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    private void updateUi() {
        // The buttons follow the page position, e.g. page index 2 of 5 enables both buttons and
        // sets the title with 3 and 5.
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
        getActivity().setTitle(getString(R.string.patient_summary, index + 1, pageCount));
    }

    /**
     * Gets the number of pages in the PDF. This method is marked as public for testing.
     *
     * @return The number of pages.
     */
    public int getPageCount() {
        return mPdfRenderer.getPageCount();
    }

    /**
     * Any view other than the previous button counts as next. The disabled buttons keep the index
     * within range.
     */
    @Override
    public void onClick(View view) {
        if (null == mCurrentPage) {
            return;
        }
        if (view.getId() == R.id.previous) {
            // Move to the previous page
            showPage(mCurrentPage.getIndex() - 1);
        } else {
            // Move to the next page
            showPage(mCurrentPage.getIndex() + 1);
        }
    }
}
