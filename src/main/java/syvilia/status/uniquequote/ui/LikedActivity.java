/*
 * Shows the quotes the user has liked and lets each row be copied, shared as an image, saved as an
 * image or removed. A background task loads the quotes from the app database into a list adapter.
 * Share and download both record the tapped card in mView and set the isForShare flag, then pass
 * through the storage permission check. The card is then rendered to a bitmap with a centred
 * watermark and written as a PNG under a folder named after the app on external storage. The file
 * is handed to the media scanner and then either sent through a share chooser or confirmed with a
 * toast, while removal deletes from the database first and only then drops the row from the
 * adapter.
 */
package syvilia.status.uniquequote.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.adapter.LikedAdapter;
import syvilia.status.uniquequote.base.BaseActivity;
import syvilia.status.uniquequote.common.AppLog;
import syvilia.status.uniquequote.database.AppDatabase;
import syvilia.status.uniquequote.database.FavouriteModel;
import syvilia.status.uniquequote.databinding.ActivityLikedBinding;
import syvilia.status.uniquequote.listener.OnClickListener;

import com.github.ybq.android.spinkit.style.ChasingDots;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LikedActivity extends BaseActivity implements View.OnClickListener, OnClickListener {

    private LikedAdapter likedAdapter;
    private ActivityLikedBinding binding;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * by checkPerm.
     */
    private final int REQ_CODE = 99;
    private String TAG = getClass().getSimpleName();
    /**
     * Set by the share and download taps and read once the image is written; it survives the
     * permission dialog because the result callback resumes through downLoadImage.
     */
    private boolean isForShare;
    /**
     * Card to render; it is never cleared, so a permission grant renders the most recently tapped
     * card.
     */
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_liked);
        // init reads views from binding, so it must run after setContentView has produced the
        // binding.
        init();
        setListener();
    }


    private void setListener() {
        binding.imgBack.setOnClickListener(this);
        binding.llBackToHome.setOnClickListener(this);
    }

    /**
     * The adapter is attached before the load task starts so the task's onPostExecute has a list
     * to fill, and the spinner keeps animating until that callback hides pbLoading.
     */
    private void init() {
        likedAdapter = new LikedAdapter(this);
        binding.rvLiked.setAdapter(likedAdapter);
        ChasingDots chasingDots = new ChasingDots();
        binding.pbLoading.setIndeterminateDrawable(chasingDots);
        chasingDots.start();
        new GetAllAsyncTask(this).execute();
        // Sets the app's default night mode to light, which applies to the whole process, not just
        // this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }


    @Override
    public void onClick(View v) {
        playSound();
        int viewId = v.getId();
        // Both the back icon and the back-to-home link simply close this screen.
        if (viewId == R.id.imgBack) {
            onBackPressed();
        } else if (viewId == R.id.llBackToHome) {
            onBackPressed();
        }
    }


    @Override
    public void onClick(View view, int pos) {
    }


    @Override
    public void onClick(View view, CardView cardView, int pos) {
        // pos is the row's index in the adapter list at the time of the tap, and cardView is the
        // card that share and download render.
        playSound();
        int viewId = view.getId();
        if (viewId == R.id.llCopy) {
            String temp_quotes = likedAdapter.getModelList().get(pos).getQuotes();
            // Appends a promotional line after a blank line before the text goes to the clipboard.
            temp_quotes = temp_quotes + " \n\nDownload awesome quotes using this app :http://play.google.com/store/apps/details?id=syvilia.status.uniquequote";
            copyToClipboard(view, temp_quotes);
        } else if (viewId == R.id.llShare) {
            // storeImage reads this flag to choose between sharing and a toast, and clears it
            // after sharing. The download branch clears it too, as a share may not have got there.
            isForShare = true;
            mView = cardView;
            // Below API 23 storage permission is granted at install, so the image is written
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPerm();
            } else {
                downLoadImage();
            }
        } else if (viewId == R.id.llDownload) {
            isForShare = false;
            mView = cardView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPerm();
            } else {
                downLoadImage();
            }
        } else if (viewId == R.id.imgFav) {
            removeFromFav(pos);
        }
    }


    private void removeFromFav(int pos) {
        // The model itself is captured rather than relying on the index alone, so the task can
        // find the row even if the list has shifted.
        FavouriteModel model = likedAdapter.getModelList().get(pos);
        // The row is looked up again after the database delete finishes, as earlier removals may
        // have moved it.
        new DeleteNoteAsyncTask(this, model, pos).execute();
    }

    private void showNoData() {
        binding.llNoData.setVisibility(View.VISIBLE);
    }


    private void hideNoData() {
        binding.llNoData.setVisibility(View.GONE);
    }


    /**
     * Method use to copy to clipboard
     */
    private void copyToClipboard(View view, String temp_quotes) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label is only a user-visible description of the clip, not part of the copied text.
        ClipData clip = ClipData.newPlainText("text label", temp_quotes);
        clipboard.setPrimaryClip(clip);
        showToast(getString(R.string.strCopyTocli));
    }


    /**
     * Method use to check the storage permission; on Marshmallow and above it is requested at runtime
     */
    private void checkPerm() {
        // When permission is missing, saving resumes in onRequestPermissionsResult; if the user
        // denies it, nothing is saved and no message is shown.
        if (hasPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            downLoadImage();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQ_CODE);
            }
        }
    }


    /**
     * @param needPermission Permission array
     * @return Method use to check permission
     */
    public boolean hasPermission(String[] needPermission) {
        //Getting the permission status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns true below API 23, for a null array and for an empty array; otherwise false
            // as soon as any entry is not granted, e.g. one of two denied gives false.
            if (needPermission != null) {
                for (String aNeedPermission : needPermission) {
                    //Check the permission status
                    int result = ActivityCompat.checkSelfPermission(this, aNeedPermission);

                    //If permission is not granted returning false
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            //If permission is granted then returning true
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE:
                // Grant state is read again through hasPermission rather than from grantResults,
                // so it reflects the state after the dialog closes.
                if (hasPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    downLoadImage();
                }
                break;
        }
    }

    /**
     * This method use to download current pic
     */
    private void downLoadImage() {
        // mView is null only before any share or download tap has happened.
        if (mView != null) {
            storeImage(viewToImage(mView));
        }
    }

    /**
     * @param v @nonNull
     * @return Converting view to image for share and download
     */
    private Bitmap viewToImage(View v) {
        // The view must already be laid out, as createBitmap throws for a zero width or height;
        // ARGB_8888 uses four bytes a pixel, so a 1000 by 600 card takes about 2.4 MB.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        // With no background drawable, white is painted so transparent parts of the card are not
        // transparent in the PNG.
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        Paint p = new Paint();
        // Text size is in pixels, so the watermark looks smaller on denser screens.
        p.setTextSize(20.0F);
        p.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? getResources().getFont(R.font.quicksand_bold)
                : ResourcesCompat.getFont(this, R.font.quicksand_bold));
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.colorWaterMark));
        p.setUnderlineText(false);
        // The card is drawn before the watermark so the text lands on top of it.
        v.draw(c);
        drawWatermark(c, p, getString(R.string.strTheQuetos));
        return bitmap;
    }


    private Rect r = new Rect();

    private void drawWatermark(Canvas c, Paint p, String textToDraw) {
        p.setTextAlign(Paint.Align.LEFT);
        // The same Rect is used first for the canvas bounds and then for the text bounds, so the
        // canvas width must be read before getTextBounds overwrites it.
        c.getClipBounds(r);
        int cWidth = r.width();
        p.getTextBounds(textToDraw, 0, textToDraw.length(), r);
        // Example: clip width 1080, text bounds width 200 and left 2 give x = 540 - 100 - 2 = 438;
        // subtracting r.left corrects for the glyphs' offset from the drawing origin so the text
        // is centred.
        float x = cWidth / 2f - r.width() / 2f - r.left;
        // y is the text baseline, 20 pixels above the bottom edge, so descenders fall inside that
        // margin.
        float y = c.getHeight() - 20;
        c.drawText(textToDraw, x, y, p);
    }

    /**
     * @param bitmap use of bitmap to the compress and write to sdcard
     */
    private void storeImage(Bitmap bitmap) {
        File pictureFile = getOutputMediaFile();
        // Null means the folder could not be created, in which case nothing is written and no
        // message is shown.
        if (pictureFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            // Scanning adds the file to the media store so gallery apps can list it; the
            // completion callback does nothing.
            callScanIntent(this, pictureFile.getAbsolutePath());
            if (isForShare) {
                isForShare = false;
                shareImage(pictureFile);
            } else {
                showToast(getString(R.string.strDownload));
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.e(TAG, e.toString());
        }
    }


    /**
     * @param file File
     *             Share image using intent and file provider
     */
    private void shareImage(File file) {
        if (file != null) {
            try {
                // NEW_TASK starts the chooser in its own task, and the read grant lets the
                // receiving app open the content URI.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the authority is not
                // configured or the file lies outside the provider's paths, which the catch turns
                // into a log entry.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
                intent.putExtra(Intent.EXTRA_TEXT, "Download awesome quotes using this app :http://play.google.com/store/apps/details?id=syvilia.status.uniquequote");
                intent.setType("image/png");
                startActivity(Intent.createChooser(intent, "Share with"));
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e(TAG, e.toString());
            }
        }
    }


    /**
     * @return path of file location
     */
    private File getOutputMediaFile() {
        // The folder is named by the app_name string and sits directly under the external storage
        // root.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Pattern is day, month, year, underscore, then hours, minutes, seconds, so two saves
        // within the same second get the same name.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String mImageName = "MI_" + timeStamp + ".png";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * @param context context
     * @param path    path of the file to scan
     */
    public void callScanIntent(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    private void checkForEmpty() {
        // Only ever shows the empty view, never hides it, and does nothing when the list is null.
        if (likedAdapter.getModelList() != null && likedAdapter.getModelList().isEmpty()) {
            showNoData();
        }
    }

    /**
     * Runs the delete on a worker thread and the adapter update on the main thread, holding a
     * strong reference to the activity until it finishes.
     */
    private static class DeleteNoteAsyncTask extends AsyncTask<FavouriteModel, Void, Void> {

        private FavouriteModel favouriteModel;
        private LikedActivity likedActivity;
        private int position;

        private DeleteNoteAsyncTask(LikedActivity activityReference, FavouriteModel favouriteModel, int pos) {
            this.favouriteModel = favouriteModel;
            this.likedActivity = activityReference;
            position = pos;
        }

        @Override
        protected Void doInBackground(FavouriteModel... favouriteModels) {
            //removing the quote from the database
            AppDatabase.getInstance(likedActivity).FavouriteDao().delete(favouriteModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //removing the quote from the list, unless an earlier tap on the same row removed it
            position = likedActivity.likedAdapter.getModelList().indexOf(favouriteModel);
            if (position >= 0) {
                likedActivity.likedAdapter.remove(position);
            }
            // Checked after every delete so the empty view appears once the last row is gone.
            likedActivity.checkForEmpty();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private static class GetAllAsyncTask extends AsyncTask<FavouriteModel, Void, Void> {

        private LikedActivity likedActivity;
        private List<FavouriteModel> modelList;
        private String TAG = getClass().getSimpleName();

        private GetAllAsyncTask(LikedActivity activityReference) {
            this.likedActivity = activityReference;
        }


        @Override
        protected Void doInBackground(FavouriteModel... models) {
            //Getting all the liked quotes that are in the database
            modelList = AppDatabase.getInstance(likedActivity)
                    .FavouriteDao()
                    .getAll();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null result and an empty result both hide the list and show the empty view.
            if (modelList != null && !modelList.isEmpty()) {
                likedActivity.hideNoData();
                likedActivity.binding.rvLiked.setVisibility(View.VISIBLE);
                likedActivity.likedAdapter.addData(modelList);
            } else {
                likedActivity.binding.rvLiked.setVisibility(View.GONE);
                likedActivity.showNoData();
            }
            // The spinner is hidden on both branches, whether or not anything was loaded.
            likedActivity.hideView(likedActivity.binding.pbLoading);
        }
    }
}
